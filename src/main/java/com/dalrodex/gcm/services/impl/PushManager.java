/*
 * Connects GCM push messaging to the app by registering the device, posting its registration id to
 * a server, and filtering, showing and logging incoming push messages. The constructor sets this
 * object as the GcmHelper's delegate, so after onStartup asks the helper to register, the helper's
 * callbacks drive the rest. The push repository is shared state: it keeps the campaign-id history,
 * the activation and display times, and the last registration error time that sizes each retry.
 */
package com.dalrodex.gcm.services.impl;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrodex.gcm.services.IAnalytics;
import com.dalrodex.gcm.services.IAndroidServiceProvider;
import com.dalrodex.gcm.services.IAppProvider;
import com.dalrodex.gcm.services.IClientDataProvider;
import com.dalrodex.gcm.services.IGCMInitializer;
import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.IPushMsgReporisotry;
import com.dalrodex.utils.L;
import com.dalrodex.utils.gcm.GcmHelper;
import com.dalrodex.utils.gcm.data.Message;
import com.dalrodex.utils.gcm.data.MessageExecution;
import com.dalrodex.utils.gcm.handlers.AutomaticRetryExponentialBackOff;
import com.dalrodex.utils.gcm.handlers.MessageExecutor;
import com.dalrodex.utils.gcm.handlers.NotificationLogInfo;
import com.dalrodex.utils.http.APIClient;
import com.dalrodex.utils.http.IClient;
import com.dalrodex.utils.http.RequestType;
import com.dalrodex.utils.http.ResponseHandlerAPI;
import com.dalrodex.utils.http.rest.HttpRESTFactory;
import com.dalrodex.utils.http.rest.data.request.RequestBuilder;

import java.io.IOException;

public class PushManager implements IPushManager, IGCMInitializer.IGCMDelegate {

	/**
	 * The first retry after a registration error waits 5 * 60 * 1000 = 300000 ms, which is five
	 * minutes. Later retries take their delay from the gap between errors.
	 */
	private static final long DEFAULT_RETRY_TIME = 5 * 60 * 1000L;

    private Context mContext;
    private IAnalytics mAnalytics;
    private IPushMsgReporisotry mPushRepo;
    private IClientDataProvider mClientDataProvider;
    private IClient mAPIClient;
    private IClient.IClientSetting mSettings;
    private IAppProvider mAppProvider;
    private IAndroidServiceProvider mAndroidServiceProvider;
    private IGCMInitializer mGcmHelper;

    public PushManager(Context context,
                       IPushMsgReporisotry pushRepo,
                       String googleSenderId,
                       IClientDataProvider clientDataProvider,
                       IClient.IClientSetting settings,
                       IAppProvider appProvider,
                       IAndroidServiceProvider androidServiceProvider,
                       IAnalytics analytics) {
        mContext = context;
        mPushRepo = pushRepo;
        mClientDataProvider = clientDataProvider;
        mSettings = settings;
        mAppProvider = appProvider;
        mAndroidServiceProvider = androidServiceProvider;
        // The delegate is set right away, so every helper callback reaches this object.
        mGcmHelper = new GcmHelper(mContext, googleSenderId, mAppProvider);
        mGcmHelper.setGCMDelegate(this);
        APIClient.Builder builderClientAPI = new APIClient.Builder(mContext);
        builderClientAPI.setRESTSettings(new HttpRESTFactory(mContext), new ResponseHandlerAPI());
        // Responses to the registration request are delivered on the main thread's looper.
        builderClientAPI.setHandleLoop(Looper.getMainLooper());
        builderClientAPI.setAPISetting(mSettings);
        mAPIClient = builderClientAPI.build();
        mAnalytics = analytics;
    }

    @Override
    public void onStartup() {
        mPushRepo.setActivationTime(System.currentTimeMillis());
        mGcmHelper.registerIfNeeded();
    }

    @Override
    public void onNewGCMRegistration(String gcmRegId) {
        L.d("GCM: onObtainRegistrationId=%s", gcmRegId);
        //notify server that this device has a new registration Id
        if (!TextUtils.isEmpty(gcmRegId)) {
            // The registration worked, so a later error backs off from the first delay again.
            mPushRepo.setLastRegisterGCMErrorTime(0);
            // The request reads the id back from the helper through getGCMId, not from this
            // callback's argument.
            gcmRegister();
        }
    }

    @Override
    public void onErrorRegistration(boolean isRecoverable) {
        // Recoverable and unrecoverable errors take the same retry path, and the flag is only
        // logged.
        L.e("PushNotificationCampaign.onErrorRegistration: isRecoverable=%b", isRecoverable);
        // Exponential backoff
        scheduleRetryExponentialBackOff();
    }

    @Override
    public void onMsgReceived(Message message) {
        if (message == null) {
            return;
        }
        try {
            // The history stays open only for the duplicate check and the store. The finally block
            // releases it on the early duplicate return and on IOException too.
            IPushMsgReporisotry.IHistoryModifier repo = null;
            try {
                repo = mPushRepo.open();
                if (repo.hasId(message.getCampaignId())) {
                    mAnalytics.logAnalytics(makeLog(message, NotificationLogInfo.Event.REJECTED, NotificationLogInfo.Reason.DUPLICATE));
                    return;
                }
                // The id is stored before the executor check, so a message rejected below still
                // counts as seen, and a resend with the same campaign id is rejected as DUPLICATE.
                repo.storeId(message.getCampaignId());
            } finally {
                if (repo != null) {
                    repo.release();
                }
            }
            MessageExecutor executor = new MessageExecutor(mAppProvider, mPushRepo);
            NotificationLogInfo.Reason rejectReason = executor.checkMesageExecution(message);
            // A null reason means the message passed the check. The display time is recorded only
            // in that case.
            if (rejectReason == null) {
                mAndroidServiceProvider.sendNotification(message);
                mPushRepo.setLastDisplayedMsgDate(System.currentTimeMillis());
                mAnalytics.logAnalytics(makeLog(message, NotificationLogInfo.Event.DISPLAYED, null));
            } else {
                mAnalytics.logAnalytics(makeLog(message, NotificationLogInfo.Event.REJECTED, rejectReason));
            }
        } catch (IOException e) {
            // An IOException ends handling of this message, and the remaining steps of the try
            // block are skipped.
            L.e(e, "Severe error occurred while processing push message");
        }
    }

    /**
     * Worked example: on the first error the stored time is 0, so the wait is 300000 ms. An error
     * 300000 ms later waits 600000 ms, and one 600000 ms after that waits 1200000 ms. A successful
     * registration resets the stored time to 0, so the sequence starts over at five minutes.
     */
    private void scheduleRetryExponentialBackOff() {
        // retry interval is twice the time elapsed since the previous error
        long errorTime = System.currentTimeMillis();
        long lastTime = mPushRepo.getLastRegisterGCMErrorTime();
        long interval = DEFAULT_RETRY_TIME;
        if (lastTime != 0) {
            interval = errorTime - lastTime;
            interval = interval << 1;
        }
        long nextTime = errorTime + interval;
        // The time is saved only after the gap is measured, so the next error measures from this
        // one.
        mPushRepo.setLastRegisterGCMErrorTime(errorTime);

        // The retry is passed as an absolute time in ms, not as a delay.
        AutomaticRetryExponentialBackOff.startRetryExponentialBackOff(mContext, nextTime);
    }

    /**
     * Sends the device identifiers from IClientDataProvider together with the helper's current GCM
     * id. Nothing is awaited here, and the response goes to the API client's handler.
     */
    private void gcmRegister() {
        RequestBuilder.GCMRegisterBuilder requestBuilder = RequestBuilder.getGCMRegisterBuilder();
        requestBuilder.setAdvertisingId(mClientDataProvider.getAdvertisingID());
        requestBuilder.setAndroidId(mClientDataProvider.getAndroidID());
        requestBuilder.setIMSI(mClientDataProvider.getIMSI());
        requestBuilder.setClientId(mClientDataProvider.getDeviceUDID());
        requestBuilder.setGCMId(mGcmHelper.getGCMId());
        mAPIClient.request(RequestType.PostGCMRegister, requestBuilder.build());
    }

    @Override
    public void onNotificationClicked(Message msg) {
        MessageExecution execution = msg.getExecution();
        String action = execution.getAction();
        // Actions are compared case-sensitively. Any action other than Market or Launch, including
        // null, opens the destination as a URL.
        if ("Market".equals(action)) {
            mAndroidServiceProvider.openMarket(msg);
        } else if ("Launch".equals(action)) {
            mAndroidServiceProvider.openApp(execution.getDestination());
        } else {
            mAndroidServiceProvider.openURL(execution.getDestination());
        }
        mAnalytics.logAnalytics(makeLog(msg, NotificationLogInfo.Event.CLICKED, null));
    }

    /**
     * Builds the analytics line from the message, the app's package name and the event. A null
     * reason leaves the reason unset, as happens for DISPLAYED and CLICKED.
     */
    private String makeLog(Message message, NotificationLogInfo.Event event, NotificationLogInfo.Reason reason) {
        NotificationLogInfo.Builder logBuilder = NotificationLogInfo.buildUpon(message);
        logBuilder.setPackageName(mContext.getPackageName());
        logBuilder.setEvent(event);
        if (reason != null) {
            logBuilder.setReason(reason);
        }
        return logBuilder.build().toString();
    }
}
