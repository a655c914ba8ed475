package com.dalrodex.utils.http;

import android.os.Handler;
import android.os.Message;

/**
 * this is a contract for something that will be able to handle the API results<br>
 * Important!!! It handle only in one thread!!!<br>
 */
public interface IResponseHandler extends Handler.Callback{
	/**
	 * Null object: it keeps no listeners, and handleMessage returns false, so a Handler using it
	 * falls back to its own handleMessage.
	 */
	public static final IResponseHandler NULL = new IResponseHandler() {
		
		@Override
		public void unregisterListener(IClientAPIListener listener) {	
		}
		
		@Override
		public void registerListener(IClientAPIListener listener) {
			
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}

		@Override
		public void clear() {
			
		}
	};
	
	/** clear list listeners*/
	void clear();
	
	/**
	 * Add listener
	 * @param listener - listener that will return the result from the server
	 */
	void registerListener(IClientAPIListener listener);
	
	/**
	 * unregister the listener
	 * @param listener - listener that was added by {@link #registerListener(IClientAPIListener)}
	 */
	void unregisterListener(IClientAPIListener listener);
}
