/*
 * Sets up the app outside the SDK service process: it runs the Dalrodex start-up, routes purchase
 * events to native logging, initialises the service provider and then starts push handling.
 */
package com.dalrodex.playscapeapp;

import android.app.Application;
import android.content.Context;

import com.adience.sdk.SdkService;
import com.dalrodex.automaticreports.iap.AndroidRemoteLoggerAspect;
import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.ServiceProvider;

public class DalrodexApp extends Application {
    public static Context context;
    public AutomatedEventLoger mAutomatedEventLoger;

    @Override
    public void onCreate() {

        // don't continue inside the SDK service process.
        if (SdkService.isServiceProcess(this)) {
            // In the service process the static context stays unset, and none of the setup below
            // runs.
            return;
        }
        context = this;

        DalrodexStartup.getInstance().onCreate(this);
        mAutomatedEventLoger = new AutomatedEventLoger();
        AndroidRemoteLoggerAspect.initListener(mAutomatedEventLoger);

        // The service provider must be initialised before getInstance is asked for IPushManager.
        ServiceProvider.init(context);
        // service provider initialized - ask only interfaces
        
		IPushManager pushManager = ServiceProvider.getInstance(IPushManager.class);
		pushManager.onStartup();
		
    }
}
