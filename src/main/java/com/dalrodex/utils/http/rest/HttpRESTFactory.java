package com.dalrodex.utils.http.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrodex.utils.http.IResponseHandler;

import org.json.JSONObject;

/**
 * The classic implements of the HTTP protocol.<br>
 */
public class HttpRESTFactory implements IRESTFactory<JSONObject> {

	private Context mContext;

	/**
	 * constructor
	 * @param context just to have something is enough! you can use this context is something equals to the application context
	 */
	public HttpRESTFactory(Context context) {
		super();
		mContext = context;
	}

	@Override
	public IRESTManager<JSONObject> createRESTmanager(Looper handlerLooper, IResponseHandler responseHandler) {
		// responseHandler becomes the Handler callback, so parsing and listener calls run on
		// handlerLooper's thread.
		Handler handlerTarget = new Handler(handlerLooper, responseHandler);
		return new HttpRESTManager(mContext, handlerTarget);
	}

}
