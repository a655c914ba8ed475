/*
 * Turns an IRESTCommand into a Volley JSON request and sends its outcome back. createRequest
 * builds a wrapper that serves as both the success and the error listener of a
 * CustomJsonObjectRequest, whose method, URL, body, headers and tag come from the command. Each
 * callback first hands the result to the command, then logs, then notifies the delegate if the
 * weak reference still holds it. CustomJsonObjectRequest adds custom headers, an optional user
 * agent and optional gzip. It decodes the body as UTF-8, inflating it when gzip is enabled and the
 * response says gzip, and parses it into a JSONObject.
 */
package com.dalrodex.utils.http.rest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.dalrodex.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper JSONObject request for {@link IRESTCommand} 
 */
public class RequestWrapper implements Response.ErrorListener, Response.Listener<JSONObject> {

	/**
	 * When true, each response or error logs the request description and the command's result; the
	 * request's toString adds body and headers only when L is enabled.
	 */
	public static final boolean SHOW_FULL_LOG = true;
	/**
	 * The key for enable Array wrap
	 */
	public static final String KEY_WRAP_ARRAY = "wrap_array";
	
	/**
	 * Delegate interface for listening to request complete
	 *
	 */
	public static interface RequesManagerDelegate {
		
		/**
		 * This method fired when {@link RequestWrapper} request is complete
		 * @param restCommand - {@link IRESTCommand} instance
		 */
		public void onRequestComplete(IRESTCommand<JSONObject> restCommand);
	}
		
	private IRESTCommand<JSONObject> mRestCommand; 
	private JsonRequest<JSONObject> mJsonRequest;
	/**
	 * Held weakly, so a pending request does not keep the delegate alive; a collected delegate is
	 * skipped on completion.
	 */
	private WeakReference<RequesManagerDelegate> mListenerReference;
	
	
	/* package */static JsonRequest<JSONObject> createRequest(IRESTCommand<JSONObject> restCommand, RequesManagerDelegate listener) {
			// Only the request is returned; the wrapper stays reachable because the request holds
			// it as both of its listeners.
			return new RequestWrapper(restCommand,listener).mJsonRequest;
	}
	
	
	private RequestWrapper(IRESTCommand<JSONObject> restCommand, RequesManagerDelegate listener) {
		mRestCommand = restCommand;
		mListenerReference = new WeakReference<RequestWrapper.RequesManagerDelegate>(listener);
		// Must run after mRestCommand is set, since createJsonObjectRequest reads the method, URL,
		// payload and headers from it.
		mJsonRequest = createJsonObjectRequest(this);
	}
	
	
	@Override
	public void onResponse(JSONObject response) {
		// The command must store the response first, because getResponse() is logged next and the
		// delegate reads the command afterwards.
		mRestCommand.onResponse(response);
		if (SHOW_FULL_LOG) L.d(mJsonRequest.toString());
		if (SHOW_FULL_LOG) L.d(mRestCommand.getResponse().toString());
		sendResultToHandlerTarget();
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Stores the error in the command first, so getError() below and the delegate see it.
		mRestCommand.onErrorResponse(volleyError);
		if (SHOW_FULL_LOG) L.w(mJsonRequest.toString());
		if (SHOW_FULL_LOG) L.w(mRestCommand.getError().getErrorMsg());
		sendResultToHandlerTarget();
	}
	
	
	private final void sendResultToHandlerTarget() {	
		// If the delegate was collected, the result stays only in the command and nobody is
		// notified.
		RequesManagerDelegate delegate = mListenerReference.get();
		if (delegate != null) {
			delegate.onRequestComplete(mRestCommand);
		}
	}
	
	
	private static final JsonRequest<JSONObject> createJsonObjectRequest(RequestWrapper wrapper) {
		CustomJsonObjectRequest jsonRequest = new CustomJsonObjectRequest(wrapper.mRestCommand.getMethodType(), wrapper.mRestCommand.getUrl(), wrapper.mRestCommand.getPayload(), wrapper, wrapper);
		jsonRequest.setHeaders(wrapper.mRestCommand.getHeaders());
		// Tagging with the command lets a Volley queue cancel this request by passing the same
		// command object as the tag.
		jsonRequest.setTag(wrapper.mRestCommand);
		// Volley adds timeout × multiplier to the timeout after each retry, so the four attempts
		// wait about 10 s, 20 s, 40 s and 80 s. The policy counts the retries, so each request
		// gets its own.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0F));
		return jsonRequest;
	}
	
	
	/**
	 * Support JSON parsing (support GZip)
	 *
	 */
	public static class CustomJsonObjectRequest extends JsonRequest<JSONObject> {	
		
		private static final String  HEADER_ENCODING = "Content-Encoding";
		private static final String  ENCODING_GZIP = "gzip";
		private static final String  HEADER_ACCEPT_ENCODING = "Accept-Encoding";
		private static final String HEADER_USER_AGENT = "User-Agent";
		
				
		protected Map<String, String> mParams;
		protected Map<String, String> mHeadersResponse;
		protected Map<String, String> mHeaders;
		
		private String mRequestBody;
		
		private String mUserAgent;
		private boolean mGzipEnabled;

		
		public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			// The superclass gets the JSON text as the body to send; mRequestBody keeps a copy
			// only for toString.
			super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
					errorListener);
			mRequestBody = (jsonRequest != null) ? jsonRequest.toString() : null;
			mHeaders = new HashMap<String, String>(4);
		}

	
		
		/**
		 * Set request headers
		 * @param headers
		 */
		public final void setHeaders(Map<String, String> headers) {
			// A null or empty map leaves the headers unchanged; otherwise entries are merged, and
			// a repeated key overwrites the earlier value.
			if (headers != null && headers.size() > 0) {
				mHeaders.putAll(headers);
			}
		}


		@Override
		final protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			String jsonString = null;
			// Kept so that toString can print the response headers after parsing.
			mHeadersResponse = response.headers;
			final String charset = "UTF-8";
					
			// Gzip is inflated only when enableGzip was called and Content-Encoding equals gzip in
			// any case; if inflating throws, the raw bytes are decoded as text instead.
			if (mGzipEnabled && isGzipped(mHeadersResponse)) {
				try {
					jsonString = new String(decompressResponse(response.data), charset);
				} catch(IOException ex) {
					jsonString = null;
				}
			}
			if (jsonString == null) {
				try {
					jsonString = new String(response.data, charset);
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
			
			Response<JSONObject> result;
			try {
				
				JSONObject responseObject;
				
				// An empty body becomes an empty JSONObject instead of a ParseError; malformed
				// text still fails below.
				if (TextUtils.isEmpty(jsonString)) {
					responseObject = new JSONObject();
				} else {
					responseObject = new JSONObject(jsonString);
				}
				// Cache metadata is derived from the response headers by Volley's
				// HttpHeaderParser.
				result = Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
			} catch (JSONException je) {
				result = Response.error(new ParseError(je));
			}
			return result;
		}
		
		
		/**
		 * Set the request parameters
		 * @param params
		 */
		public final void setParams(Map<String, String> params) {
			mParams = params;
		}
		
		
		/**
		 * Add param to request
		 * @param key
		 * @param value
		 */
		public final void addParam(String key, Object value) {
			// Creates the map on first use; values are stored via String.valueOf, so a null value
			// becomes the text "null".
			if (mParams == null) {
				mParams = new HashMap<String, String>();
			}
			mParams.put(key, String.valueOf(value));
		}
	
				
		/* (non-Javadoc)
		 * @see com.android.volley.toolbox.JsonRequest#getParams()
		 */
		@Override
		protected final Map<String, String> getParams() throws AuthFailureError {
			return mParams;
		}
		
				
		/* (non-Javadoc)
		 * @see com.android.volley.Request#getHeaders()
		 */
		@Override
		public final Map<String, String> getHeaders() throws AuthFailureError {
			// Both headers are written into mHeaders on every call, so after Volley reads them
			// they also appear in toString.
			if (!TextUtils.isEmpty(mUserAgent)) {
				mHeaders.put(HEADER_USER_AGENT, mUserAgent);
			}
			if (mGzipEnabled) {
				mHeaders.put(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
			}
			return mHeaders;
		}
		
		
		/**
		 * Set the User agent header
		 * @param userAgent
		 */
		public final void setUserAgent(String userAgent) {
			mUserAgent = userAgent; 
		}
		
		
		/**
		 * Enable gzip compress header and decompress response body mode
		 */
		public final void enableGzip() {
			mGzipEnabled = true;
		}
		
		
		private final boolean isGzipped(Map<String, String> headers) {
			// The header name is looked up case-sensitively as "Content-Encoding"; only the value
			// is compared ignoring case.
			return !(headers == null || headers.isEmpty()) && headers.containsKey(HEADER_ENCODING) && headers.get(HEADER_ENCODING).equalsIgnoreCase(ENCODING_GZIP);
		}
	
		
		private static final byte [] decompressResponse(final byte[] binarySource) throws IOException {
			GZIPInputStream  gzip = null;
			ByteArrayOutputStream  baos = null;
			
			try {
				ByteArrayInputStream memstream = new ByteArrayInputStream(binarySource);
				gzip = new GZIPInputStream(memstream);
				// Reads in 8 KB chunks and appends each until read returns -1 at the end of the
				// gzip stream.
				byte[] tempBuffer = new byte [8192];
				int size = 0;
				baos = new ByteArrayOutputStream();
				while ((size = gzip.read(tempBuffer, 0, tempBuffer.length)) != -1) {
					baos.write(tempBuffer, 0, size);
				}
				return baos.toByteArray();
			} finally {
				if (gzip != null) {
					gzip.close();
				}
				if (baos != null) {
					baos.close();
				}
			}
		}
		
		
		private static void appendMap(StringBuilder builder, Map<String, String> map) {
			Set<Map.Entry<String, String>> entrySet = map.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				builder.append('\n').append(entry.getKey()).append(':').append(' ').append(entry.getValue());
			}
		}
		
		
		@Override
		public String toString() {
			String methodTypeStr;
			// Any method code outside the listed cases is printed as GET.
			switch (getMethod()) {
				case Method.GET:
					methodTypeStr = "GET ";
					break;
				case Method.POST:
					methodTypeStr = "POST ";
					break;
				case Method.PUT:
					methodTypeStr = "PUT ";
					break;
				case Method.DELETE:
					methodTypeStr = "DELETE ";
					break;
				case Method.HEAD:
					methodTypeStr = "HEAD ";
					break;
				case Method.OPTIONS:
					methodTypeStr = "OPTIONS ";
					break;
				case Method.TRACE:
					methodTypeStr = "TRACE ";
					break;
				case Method.PATCH:
					methodTypeStr = "PATCH ";
					break;
				default:
					methodTypeStr = "GET ";
			}
			StringBuilder builder = new StringBuilder(methodTypeStr);
			builder.append(getUrl());
			if (L.isEnabled()) {
				// The body is shown only when it is non-empty and not the empty object "{}".
				if (mRequestBody != null && mRequestBody.length() > 0 && !"{}".equals(mRequestBody)) {
					builder.append('\n').append(mRequestBody);
				}
				if (mHeaders != null && mHeaders.size() > 0) {
					builder.append('\n').append("===+ header custom +====");
					appendMap(builder, mHeaders);
				}
				if (mHeadersResponse != null && mHeadersResponse.size() > 0) {
					builder.append('\n').append("===+ header response +====");
					appendMap(builder, mHeadersResponse);
				}
			}
			return builder.toString();
		}
	}
}
