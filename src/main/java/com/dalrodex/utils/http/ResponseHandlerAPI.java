/*
 * Turns finished REST commands into parsed responses and passes them to the registered listeners.
 * HttpRESTFactory builds a Handler with this object as its callback, so handleMessage runs on that
 * Handler's looper once HttpRESTManager posts a completed JSONRESTCommand as the message object.
 * The command's JSON body and error are parsed by its RequestType's parsing module. Every listener
 * then gets the tag and the Response, and any filtering by tag is left to the listener.
 */
package com.dalrodex.utils.http;

import android.os.Message;

import com.dalrodex.utils.http.rest.JSONRESTCommand;
import com.dalrodex.utils.http.rest.data.response.Response;
import com.dalrodex.utils.http.rest.exception.RestError;
import com.dalrodex.utils.tools.MetadataAdapterTool;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** handle response that arrived from the server, {@link Response} */
public class ResponseHandlerAPI implements IResponseHandler {

    private Set<IClientAPIListener> mListeners;

    /** constructor */
    public ResponseHandlerAPI() {
        super();
        // Listeners are kept in a set built over a ConcurrentHashMap with initial capacity 5, so
        // registering the same listener twice keeps one entry and it is notified once.
        mListeners = MetadataAdapterTool
                .<IClientAPIListener, Boolean> newSetFromMap(
                        new ConcurrentHashMap<IClientAPIListener, Boolean>(5));
    }

    //============================================================
    // IResponseHandler Implements
    //============================================================

    @Override
    public final void registerListener(IClientAPIListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        mListeners.add(listener);
    }

    @Override
    public final void unregisterListener(IClientAPIListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        mListeners.remove(listener);
    }

    /**
     * notify listeners on the response
     *
     * @param tag    the tag associated with the request
     * @param result
     */
    protected final void notifiListeners(String tag, Response result) {
        for (IClientAPIListener listener : mListeners) {
            listener.onResponse(tag, result);
        }
    }

    @Override
    public final void clear() {
        mListeners.clear();
    }

    //============================================================
    // Handler Callback
    //============================================================

    @Override
    public boolean handleMessage(Message msg) {
        // A message whose object is not a JSONRESTCommand is skipped, but the true return below
        // still reports it as handled.
        if (msg.obj instanceof JSONRESTCommand) {
            JSONRESTCommand restCommand = (JSONRESTCommand) msg.obj;
            JSONObject responseJSON = restCommand.getResponse();
            RestError restError = restCommand.getError();
            String tag = restCommand.getTag();
            RequestType requestType = restCommand.getRequestType();

            // parse response
            Response response = requestType.parsingModule.parse(requestType,
                    responseJSON, restError);
            // The request type is set on the parsed response so a listener can tell which call it
            // answers, not only which tag.
            response.setRequestType(requestType);

            // notify listeners
            notifiListeners(tag, response);
        }
        return true;
    }
}
