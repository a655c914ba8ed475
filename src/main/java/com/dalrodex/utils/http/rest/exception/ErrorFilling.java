package com.dalrodex.utils.http.rest.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Every {@link InvalidData} met while a request was built; thrown by the builder instead of a
 * partly filled request.
 */
public class ErrorFilling extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final List<InvalidData> mErrors = new ArrayList<InvalidData>(3);

	public ErrorFilling(InvalidData error) {
		super(error);
		mErrors.add(error);
	}

	public void addError(InvalidData error) {
		mErrors.add(error);
	}

	/**
	 * @return the messages of all the errors, one a line
	 */
	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder();
		for (InvalidData error : mErrors) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(error.getMessage());
		}
		return builder.toString();
	}
}
