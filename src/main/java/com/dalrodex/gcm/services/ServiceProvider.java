/*
 * Static holder for the single push manager, which init builds from a context and its configured
 * collaborators. getInstance returns it only when asked for IPushManager.class. For any other type
 * it returns null, and before init it returns null too.
 */
package com.dalrodex.gcm.services;

import android.content.Context;

import com.dalrodex.gcm.services.impl.Analytics;
import com.dalrodex.gcm.services.impl.AndroidServiceProvider;
import com.dalrodex.gcm.services.impl.AppProvider;
import com.dalrodex.gcm.services.impl.ClientDataProvider;
import com.dalrodex.gcm.services.impl.ClientSettings;
import com.dalrodex.gcm.services.impl.FileSystemPushMsgRepo;
import com.dalrodex.gcm.services.impl.PushManager;
import com.dalrodex.playscapeapp.DalrodexConfig;

public class ServiceProvider {

	private static IPushManager sInstance;

	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> type) {
		if (type == IPushManager.class) {
			return (T) sInstance;
		}
		return null;
	}

	/**
	 * Each call replaces the previous instance; every collaborator receives the same context.
	 */
	public static void init(Context context) {
		sInstance = new PushManager(
				context,
				new FileSystemPushMsgRepo(context),
				DalrodexConfig.getInstance().getGoogleSenderId(),
				new ClientDataProvider(context),
				new ClientSettings(context),
				new AppProvider(context),
				new AndroidServiceProvider(context),
				new Analytics());
	}
}
