/*
 * Receives the broadcast fired when a notification is tapped and rebuilds the Message from the
 * JSON carried in the intent. A usable message goes to the push manager's onNotificationClicked;
 * any other is only logged as an error.
 */
package com.dalrodex.utils.gcm.handlers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.ServiceProvider;
import com.dalrodex.utils.L;
import com.dalrodex.utils.gcm.data.Message;
import com.dalrodex.utils.tools.MetadataAdapterTool;

public class NotificationActionListener extends BroadcastReceiver {

    public static final String PARAM_MSG = "param_msg";

    public static final String ACTION = "com.dalrodex.utils.intent.NOTIFICATIONACTION";

	/**
	 * Extras do not count when Android matches pending intents, so with request code 0 and
	 * FLAG_CANCEL_CURRENT each call replaces the previously created intent of this action with one
	 * carrying the new JSON.
	 */
	public static PendingIntent createIntent(Context context, String jsonMsg) {
	    Intent intent = new Intent(ACTION);
	    intent.putExtra(PARAM_MSG, jsonMsg);
	    return PendingIntent.getBroadcast(context, 0, intent,
	            PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    Bundle extras = intent.getExtras();
	    String jsonMsg = extras.getString(PARAM_MSG);
	    // isEmpty rejects messages missing a campaign ID, text or a usable execution, so only
	    // messages with these reach onNotificationClicked.
	    Message message = MetadataAdapterTool.toObject(jsonMsg, Message.class);
	    
	    if (message != null && (!message.isEmpty())) {
	        // As in the retry receiver, the provider is initialized before the lookup, since a tap
	        // can be the first code run in its process.
	        ServiceProvider.init(context);
	        ServiceProvider.getInstance(IPushManager.class).onNotificationClicked(message);
	    } else {
	        L.e("GcmIntentService.onHandleIntent: the message is empty");
	    }
	}
}
