package com.dalrodex.utils.http;

import android.content.Context;
import android.os.Looper;

import com.dalrodex.utils.http.rest.CommandsAPIFactory;
import com.dalrodex.utils.http.rest.IRESTCommand;
import com.dalrodex.utils.http.rest.IRESTFactory;
import com.dalrodex.utils.http.rest.IRESTManager;
import com.dalrodex.utils.http.rest.data.request.APIRequest;

import org.json.JSONObject;

/**
 * class that have API client operations.<br>
 * 1. request on API<br>
 * 2. receiving on API<br>
 */
public class APIClient implements IClient {

	/** class ths is use for create and instance of IClient */
	public static final class Builder {
		
		/**
		 * The builder fills this one instance directly, so build() hands back the same object the
		 * setters changed.
		 */
		private APIClient mClient;
		private Looper mLooper;

		/**
		 * set the API environment by using {@link IClient.IClientSetting}
		 * 
		 * @param apiSetting
		 *            see {@link IClient.IClientSetting}
		 * @return this as fluent pattern
		 */
		public Builder setAPISetting(IClient.IClientSetting apiSetting) {
			mClient.mCommandsAPIFactory = new CommandsAPIFactory(apiSetting);
			return this;
		}

		/**
		 * set the HTTP implements and the handle loop type<br>
		 * By default loop is {@link Looper#myLooper()}<br>
		 * 
		 * @param restFactory
		 *            - the HTTP implements, must not be null
		 * @param responseHandlerAPI
		 *            - handle all the API result NEVER{@link IResponseHandler#NULL}
		 * @return this as fluent pattern
		 */
		public Builder setRESTSettings(
				IRESTFactory<JSONObject> restFactory,
				IResponseHandler responseHandlerAPI) {
			if (restFactory == null) {
				throw new NullPointerException("restFactory == null");
			} else if (responseHandlerAPI == null) {
				throw new NullPointerException("responseHandlerAPI == null");
			}

			mClient.mResponseHandlerAPI = responseHandlerAPI;
			// The manager takes the looper held at this moment, so setHandleLoop must come before
			// setRESTSettings to have any effect.
			mClient.mRestManager = restFactory.createRESTmanager(mLooper,
					responseHandlerAPI);
			return this;
		}

		/**
		 * set te loop type
		 * 
		 * @param looper
		 *            the handler loop to use the default is
		 *            {@link Looper#myLooper()}
		 * @return this as fluent pattern
		 */
		public Builder setHandleLoop(Looper looper) {
			if (looper == null) {
				throw new NullPointerException("looper == null");
			}
			mLooper = looper;
			return this;
		}

		public Builder(Context context) {
			super();
			mClient = new APIClient();
			// myLooper() is null on a thread without a Looper; there, call setHandleLoop before
			// setRESTSettings.
			mLooper = Looper.myLooper();
		}

		/**
		 * build the IClient instance by the params it retrieved from previous call of this object.
		 * 
		 * @return new IClient
		 */
		public final APIClient build() {
			// Only the API setting is checked; without setRESTSettings mRestManager stays null and
			// request() or release() throws NullPointerException.
			if (mClient.mCommandsAPIFactory == null) {
				throw new NullPointerException("You should set APISetting!");
			}
			return mClient;
		}
	}

	private CommandsAPIFactory mCommandsAPIFactory;

	private IRESTManager<JSONObject> mRestManager;
	/**
	 * Starts as the no-op handler, so listener calls made before setRESTSettings are silently
	 * dropped.
	 */
	private IResponseHandler mResponseHandlerAPI = IResponseHandler.NULL;
	
	//============================================================
	// IClient implements
	//============================================================

	@Override
	public void request(RequestType requestType, APIRequest request) {
		// Requests without a tag are delivered with the tag "IClient"; tag-filtering listeners
		// must subscribe to that string to see them.
		sendRestCommand(mCommandsAPIFactory.createCommand("IClient", requestType, request));
	}

	@Override
	public void request(RequestType requestType, APIRequest request, final String tag) {
		sendRestCommand(mCommandsAPIFactory.createCommand(tag, requestType, request));
	}

	@Override
	public void registerListener(IClientAPIListener listener) {
		mResponseHandlerAPI.registerListener(listener);
	}

	@Override
	public void unregisterListener(IClientAPIListener listener) {
		mResponseHandlerAPI.unregisterListener(listener);
	}

	@Override
	public final void release() {
		mResponseHandlerAPI.clear();
		mRestManager.close();
		// After release, request() and a second release() throw NullPointerException.
		mRestManager = null;
	}

	//=================================
	// construction
	//=================================

	/** constructor */
	private APIClient() {
		super();
	}

	//=================================
	// private methods
	//=================================

	private final void sendRestCommand(IRESTCommand<JSONObject> restCommand) {
		mRestManager.performRestComand(restCommand);
	}
}
