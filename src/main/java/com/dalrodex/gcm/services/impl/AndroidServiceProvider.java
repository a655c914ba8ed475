/*
 * Carries out the Android side effects of push messages. It opens a market link, an installed app
 * or a URL through tryToStartActivity, and it posts a notification for a message. Every action
 * goes through the context passed to the constructor.
 */
package com.dalrodex.gcm.services.impl;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalrodex.gcm.services.IAndroidServiceProvider;
import com.dalrodex.utils.L;
import com.dalrodex.utils.gcm.data.Message;
import com.dalrodex.utils.gcm.handlers.MarketLink;
import com.dalrodex.utils.gcm.handlers.NotificationActionListener;
import com.dalrodex.utils.tools.MetadataAdapterTool;

public class AndroidServiceProvider implements IAndroidServiceProvider{
	/**
	 * One fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 19860309;
	private Context mContext;

	public AndroidServiceProvider(Context context){
		mContext = context;
	}
	
	/**
	 * Opens the market
	 */
	public void openMarket(Message message) {
		// The market URI is produced from the message by the MarketLink builder and opened with
		// ACTION_VIEW.
		MarketLink marketLink = MarketLink.buildUpon(mContext).setMessage(message).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink.toString()));
		tryToStartActivity(intent);
	}

    /**
     * Opens application by given <code>packageName</code>
     */
	public void openApp(String packageName) {
		// getLaunchIntentForPackage returns null for an unknown package or one without a launcher
		// activity; tryToStartActivity then fails inside its try block and returns false.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
		tryToStartActivity(intent);
	}

	/**
	 * Opens URL in the web browser
	 */
	public void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        tryToStartActivity(intent);
    }

	/**
	 * Try to start activity with given <code>intent</code>
	 *
	 * @param intent intent of activity
	 * @return true if started, false otherwise
	 */
	public boolean tryToStartActivity(Intent intent) {
		boolean result = false;
		try
		{
			// NEW_TASK is required when starting an activity from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			result = true;
		}
		catch (Exception e)
		{}
		// Any exception, such as a null intent or no activity to handle it, leaves the result
		// false; the open methods ignore this value.
		return result;
	}
	
	/**
	 * Sends the notification
	 */
	@SuppressLint("InlinedApi")
	public void sendNotification(Message message) {
		Log.e("GCM", "PushMsgManager : sendNotification");
		// Tapping the notification fires this pending intent, which carries the whole message
		// serialized as JSON.
		PendingIntent contentIntent = NotificationActionListener.createIntent(mContext,  MetadataAdapterTool.toJson(message));

		NotificationCompat.Builder builder =
		        new NotificationCompat.Builder(mContext)
		        .setContentTitle(message.getTitle())
		        .setSmallIcon(findIcon(message))
		        .setContentText(message.getText())
		        .setContentIntent(contentIntent)
		        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		        .setAutoCancel(true);
		
		// Priority is set only on API 16 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
		
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Finds the icon related to message
	 * @param message
	 * @return id of the drawable resource
	 */
	private int findIcon(Message message) {
		int icon = MetadataAdapterTool.getDrawableResource(mContext, message.getIcon());
		// A result of 0 means no drawable matched the message's icon name, so the system info icon
		// is used and the miss is logged.
		if (icon == 0) {
			icon = android.R.drawable.ic_dialog_info;
			L.e("PushMsgHandler.findIcon: the icon not found <%s>", message.getIcon());
		}
		
		return icon;
	}
}
