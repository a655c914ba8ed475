/*
 * Sends REST commands through a Volley request queue and hands each finished command back to a
 * Handler. performRestComand records the command in a pending set and enqueues a RequestWrapper
 * request with this manager as its delegate. onRequestComplete then posts the command to the
 * Handler, whose callback runs on the Handler's looper. close cancels and stops the queue and
 * nulls the fields, after which new commands are refused with IllegalStateException.
 */
package com.dalrodex.utils.http.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * This is the {@link IRESTManager} implements JSON the classical HTTP implements Volley.<br>
 * Volley already handles creating worker threads.<br>
 */
public class HttpRESTManager implements IRESTManager<JSONObject>, RequestWrapper.RequesManagerDelegate {

    // ===========================================================
    // Fields
    // ===========================================================
    private RequestQueue mRequestQueue;
    private Handler mHandlerTarget;
    private HashSet<IRESTCommand<JSONObject>> mPendingCommands;

    // ===========================================================
    // Construction
    // ===========================================================

    /**
     * constructor
     */
    public HttpRESTManager(Context context, Handler responseHandler) {
        super();
        if (responseHandler == null) {
            throw new NullPointerException("HandlerTarget == NULL!!");
        } else if (context == null) {
            throw new NullPointerException("context == NULL!!");
        }

        mHandlerTarget = responseHandler;
        // Volley.newRequestQueue creates and starts the queue; it is given the application context
        // rather than the passed context.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mPendingCommands = new HashSet<IRESTCommand<JSONObject>>(10);
    }

    // ============================================================
    // IRestManager implements
    // ============================================================

    @Override
    public final void performRestComand(IRESTCommand<JSONObject> restCommand) {
        if (isClosed()) {
            throw new IllegalStateException("JSONRestManager is closed");
        } else if (restCommand == null) {
            throw new NullPointerException("restCommand == NULL!!");
        }

        // add returns false for a command equal to one still pending, and that command is not
        // sent. For JSONRESTCommand, equality means the same URL, so a second request to the same
        // URL with a different payload is dropped until the first completes.
        if (mPendingCommands.add(restCommand)) {
            mRequestQueue.add(RequestWrapper.createRequest(restCommand, this));
        }
    }

    @Override
    public final void onRequestComplete(IRESTCommand<JSONObject> restCommand) {
        if (!isClosed()) {
            // pass response back to the response handler
            Message.obtain(mHandlerTarget, restCommand.getRestID(), restCommand).sendToTarget();
            mPendingCommands.remove(restCommand);
        }
    }

    @Override
    public final void cancelRestComand(IRESTCommand<JSONObject> restCommand) {
        // Volley cancels the queued requests whose tag object equals this command, so only
        // requests tagged with it are affected.
        mRequestQueue.cancelAll(restCommand);
    }

    @Override
    public final void close() {
        // cancel all request, then stop the queue's worker threads
        mRequestQueue.cancelAll(new CancelAllRequest());
        mRequestQueue.stop();

        // release the memory
        mRequestQueue = null;
        mHandlerTarget = null;
        mPendingCommands = null;
    }

    // =====================================================
    // Private Methods
    // =====================================================

    /** define if this manager was closed */
    private final boolean isClosed() {
        // Any single null field counts as closed; close nulls all three.
        return mHandlerTarget == null || mRequestQueue == null || mPendingCommands == null;
    }

    // =====================================================
    // inner classes
    // =====================================================

    /** class that allow to cancel all requests. */
    private final static class CancelAllRequest implements RequestQueue.RequestFilter {
        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    }
}
