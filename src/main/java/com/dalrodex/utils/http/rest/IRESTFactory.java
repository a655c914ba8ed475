package com.dalrodex.utils.http.rest;

import android.os.Looper;

import com.dalrodex.utils.http.IResponseHandler;

/**
 * Creates the {@link IRESTManager} of a client.
 *
 * @param <T> the type of the payload and of the response
 */
public interface IRESTFactory<T> {

	/**
	 * @param handlerLooper the looper the responses are handled on
	 * @param responseHandler handles every completed command
	 * @return a new manager
	 */
	IRESTManager<T> createRESTmanager(Looper handlerLooper, IResponseHandler responseHandler);
}
