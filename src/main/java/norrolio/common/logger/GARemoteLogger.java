/*
 * Builds one GoogleAnalytics instance and one tracker in the constructor, using the dispatch
 * period, tracking id, auto activity tracking and crash reporting settings read from
 * DalrodexConfig, then routes the logger interface calls to them. Activity start and stop are
 * passed straight to reportActivityStart and reportActivityStop. The one-argument sendEvent
 * funnels through the three-argument overload into the four-argument one, which checks category
 * and action and sends a single event hit.
 */
package norrolio.common.logger;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norrolio.logger.IOutsideRemoteLogger;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.L;

/**
 * Forwards events and activity start and stop to Google Analytics through one tracker configured
 * from DalrodexConfig.
 */
public class GARemoteLogger implements IOutsideRemoteLogger
{
	/**
	 * Default category used by sendEvent(String), which supplies only the action.
	 */
	private static final String CATEGORY = "DalrodexLog";

    private GoogleAnalytics     mAnalytics;
	private Tracker             mGATracker;

    public GARemoteLogger(Application app) {

        DalrodexConfig inst = DalrodexConfig.getInstance();

        // Google Analytics initialization.
        mAnalytics = GoogleAnalytics.getInstance(app);
        mAnalytics.enableAutoActivityReports(app);
        mAnalytics.setLocalDispatchPeriod(inst.getGADispatchPeriod());
        // Flushes any hits already stored locally right away instead of waiting for the first
        // dispatch period.
        mAnalytics.dispatchLocalHits();

        mGATracker = mAnalytics.newTracker(inst.getGATrackingId());
        mGATracker.enableAdvertisingIdCollection(true);
        mGATracker.enableAutoActivityTracking(inst.getGAAutoActivityTracking());
        if(inst.getGAReportUncaughtExceptions()) {
            // Wraps the handler that was the default before, so an uncaught exception is reported
            // through the tracker and then handed on to that earlier handler.
            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(mGATracker, Thread.getDefaultUncaughtExceptionHandler(), app);
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        // In dry run mode hits are still built and processed but are not sent to Google Analytics.
        mAnalytics.setDryRun(isDebug);
    }

	@Override
	public void startActivity(Activity activity) {
		L.d("GARemoteLogger::%s", "startActivity");
		mAnalytics.reportActivityStart(activity);
	}

    @Override
    public void sendEvent(String msg) {
        // Uses the fixed DalrodexLog category, with msg as the action and no label.
        sendEvent(GARemoteLogger.CATEGORY, msg, null);
    }

	@Override
	public void stopActivity(Activity activity) {
		L.d("GARemoteLogger::%s", "stopActivity");
		mAnalytics.reportActivityStop(activity);
	}
	
	/**
	 * Sends an {@code Event} hit.
	 */
	public final void sendEvent(String category, String action, String label) {
		// The event value defaults to 0 when the caller gives none.
		sendEvent(category, action, label, 0);
	}
	
   /**
    * Sends an {@code Event} hit.
    */
	public final void sendEvent(String category, String action, String label, long value) {
	    L.d("GARemoteLogger::%s %s=%s %s=%s %s=%s", "sendEvent", "category", category, "action", action, "label", label);
	    // Category and action are required and fail fast with NullPointerException; only the label
	    // may be null.
	    if(category == null) {
	        throw new NullPointerException("category == null");
	    }
	    if(action == null) {
            throw new NullPointerException("action == null");
        }
	    
	    @SuppressWarnings("deprecation") HitBuilders.EventBuilder data = new HitBuilders.EventBuilder();
        data.setCategory(category);
	    data.setAction(action);
	    data.setValue(value);
	    // label is optional
	    if(label != null) {
	        data.setLabel(label);
	    }
	    mGATracker.send(data.build());
	}
}
