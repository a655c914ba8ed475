/*
 * Decides whether a queued message may be shown by testing its execution conditions in a fixed
 * order: required apps, forbidden apps, the delay since the last displayed message, then the delay
 * since activation. It returns the Reason of the first failed test, or null when every test passes
 * or the message has no conditions. The installed-app list is read once in the constructor, so
 * apps installed later are not seen by the same instance. The two stored times are read from the
 * repository on each check.
 */
package com.dalrodex.utils.gcm.handlers;

import android.text.TextUtils;

import com.dalrodex.gcm.services.IAppProvider;
import com.dalrodex.gcm.services.IPushMsgReporisotry;
import com.dalrodex.utils.gcm.data.Message;
import com.dalrodex.utils.gcm.data.MessageExecution;
import com.dalrodex.utils.gcm.data.MessageExecutionConditions;
import com.dalrodex.utils.gcm.handlers.NotificationLogInfo.Reason;

import java.util.List;

public class MessageExecutor {

    /**
     * A long constant, so hours times it is computed in long: 24 hours gives 86,400,000 ms without
     * int overflow.
     */
    private static final long MILLISECONDS_IN_HOUR = 60 * 60 * 1000;
    private List<String> mInstalledAppList;
    private IPushMsgReporisotry mStorage;
    
    public MessageExecutor(IAppProvider appProvider, IPushMsgReporisotry storage) {
        mStorage = storage;
        mInstalledAppList = appProvider.getInstalledApps();
    }

    /**
     * @param message - The message waiting in line
     * @return null if the message does not have any conditions or if all the conditions were met, otherwise the reason of the first missed condition
     */
    public Reason checkMesageExecution(Message message) {
        MessageExecution execution = message.getExecution();
        if (execution == null) {
            return null;
        }

        MessageExecutionConditions conditions = execution.getExecutionConditions();
        if (conditions == null) {
            return null;
        }

        Reason result = checkApps(conditions.getInstalled(), conditions.getNotInstalled());
        if (result != null) return result;

        result = checkDelayBetweenNotificationsHours(conditions.getDelayBetweenNotificationsHours());
        if (result != null) return result;

        result = checkMinimumDelayHours(conditions.getMinimumDelayHours());
        if (result != null) return result;

        return null;
    }

    private Reason checkMinimumDelayHours(int minimumDelayHours) {

        return System.currentTimeMillis() > (minimumDelayHours * MILLISECONDS_IN_HOUR) + mStorage.getActivationTime() ? null :
                Reason.MIN_DELAY_FROM_ACTIVATION;
    }

    private Reason checkDelayBetweenNotificationsHours(int delayBetweenNotificationsHours) {
        // Passes only once now is strictly later than the last display plus the delay; with a
        // delay of 2 and a last display at 10:00, a check at 11:59 returns
        // MIN_DELAY_FROM_NOTIFICATION.
        return System.currentTimeMillis() > (delayBetweenNotificationsHours * MILLISECONDS_IN_HOUR) + mStorage.getLastDisplayedMsgDate() ? null :
               Reason.MIN_DELAY_FROM_NOTIFICATION;

    }

    /**
     * A null or empty list skips its test, and required apps are checked before forbidden ones.
     */
    private Reason checkApps(List<String> mustBeInstalledList, List<String> mustNotBeInstalledList) {

        Reason result = null;
        if ((mustBeInstalledList != null) && (!mustBeInstalledList.isEmpty())) {
            result = checkInstalledApp(mustBeInstalledList);
            if (result != null) return result;
        }
        
        if ((mustNotBeInstalledList != null) && (!mustNotBeInstalledList.isEmpty())) {
            result = checkNotInstalledApp(mustNotBeInstalledList);
            if (result != null) return result;
        }

        return null;
    }
    
    private Reason checkInstalledApp(List<String> mustBeInstalledList) {
        // Counts matching pairs and compares the count with the number of required apps; required
        // [a, b] against installed [a, c] gives 1 of 2, so APP_MISSING.
        int appFoundCount = 0;
        for (String requiredApp : mustBeInstalledList) {
            for (String installedApp : mInstalledAppList) {
                if (TextUtils.equals(requiredApp, installedApp)) {
                    appFoundCount++;                }
            }
        }
        return appFoundCount == mustBeInstalledList.size() ? null : Reason.APP_MISSING;
    }
    
    private Reason checkNotInstalledApp(List<String> mustNotBeInstalledList) {
        // Returns at the first forbidden name found among the installed apps.
        for (String forbiddenApp : mustNotBeInstalledList) {
            for (String installedApp : mInstalledAppList) {
                if (TextUtils.equals(forbiddenApp, installedApp)) {
                    return Reason.APP_INSTALLED;
                }
            }
        }
        return null;
    }
 
    
}
