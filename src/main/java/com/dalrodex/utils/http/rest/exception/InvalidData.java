package com.dalrodex.utils.http.rest.exception;

/**
 * A value rejected while a request is built.
 */
public class InvalidData extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidData(String message) {
		super(message);
	}
}
