package com.dalrodex.utils.gcm.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.ServiceProvider;
import com.dalrodex.utils.L;
import com.dalrodex.utils.gcm.data.Message;
import com.dalrodex.utils.tools.MetadataAdapterTool;

/**
 * Receives the push messages GCM broadcasts (com.google.android.c2dm.intent.RECEIVE) and hands
 * each one to the push manager. The message JSON comes in the extra
 * {@link NotificationActionListener#PARAM_MSG}, the same form the notification tap carries.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    String jsonMsg = intent.getStringExtra(NotificationActionListener.PARAM_MSG);
	    Message message = MetadataAdapterTool.toObject(jsonMsg, Message.class);

	    // A payload that fails to parse or lacks required fields is logged and dropped, as
	    // NotificationActionListener does.
	    if (message != null && (!message.isEmpty())) {
	        message.setReceivedDate(System.currentTimeMillis());
	        ServiceProvider.getInstance(IPushManager.class).onMsgReceived(message);
	    } else {
	        L.e("GcmMessageReceiver.onReceive: the message is empty");
	    }
	}
}
