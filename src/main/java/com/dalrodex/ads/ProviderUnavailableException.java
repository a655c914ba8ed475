package com.dalrodex.ads;

/**
 * Thrown when a provider is unavailable
 */
public class ProviderUnavailableException extends Exception {
	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -1685115784355697207L;

	/**
	 * Create a provider unavailable exception with the specified reason
	 *
	 * @param message the detail message
	 */
	public ProviderUnavailableException(String message) {
		// Checked exception, so callers must catch or declare it; it carries only a message.
		super(message);
	}
}
