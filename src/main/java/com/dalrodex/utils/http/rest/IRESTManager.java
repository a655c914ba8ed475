package com.dalrodex.utils.http.rest;

/**
 * Sends {@link IRESTCommand}s and hands their results to its response handler.
 *
 * @param <T> the type of the payload and of the response
 */
public interface IRESTManager<T> {

	/** Sends the command. */
	void performRestComand(IRESTCommand<T> restCommand);

	/** Cancels the command if it is still pending. */
	void cancelRestComand(IRESTCommand<T> restCommand);

	/** Cancels every pending command and releases the manager. */
	void close();
}
