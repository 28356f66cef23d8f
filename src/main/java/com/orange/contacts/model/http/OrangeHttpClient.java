/*
 * Wraps Apache HttpClient to run one configured request: createInstance captures type, URL, form
 * values and headers, and execute or executePostCookies sends it. execute sends only REQ_TYPE_POST
 * as a form-encoded POST; every other type, REQ_TYPE_POST_COOKIES included, becomes a GET with the
 * values in the query string, so cookie-capturing POSTs are run by calling executePostCookies
 * directly. Each send builds a fresh DefaultHttpClient, so no connection or cookie carries over
 * between calls. Failures, including non-2xx statuses rejected by BasicResponseHandler, are logged
 * and become a null result or an incomplete map rather than an exception.
 */
package com.orange.contacts.model.http;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class OrangeHttpClient {

    private static final String TAG = OrangeHttpClient.class.getName();

    public static final int REQ_TYPE_GET = 0;
    public static final int REQ_TYPE_POST = 1;
    /**
     * Not checked by execute; callers pair this type with executePostCookies.
     */
    public static final int REQ_TYPE_POST_COOKIES = 2;

    private int mType;
    private String mUrl;
    /**
     * Form fields for POST or query parameters for GET; null or empty sends none.
     */
    private Map<String, String> mValues;
    /**
     * Extra headers added to every method; null when created through the three-argument factory.
     */
    private Map<String, String> mHeaders;

    /**
     * Private, so instances come only from createInstance; the maps are stored by reference.
     */
    private OrangeHttpClient(int type, String url, Map<String, String> values, Map<String, String> headers) {
        mType = type;
        mUrl = url;
        mValues = values;
        mHeaders = headers;
    }

    /**
     * Synchronized on the instance, so concurrent calls on one client run one at a time; returns
     * the body text, or null on any failure.
     */
    public synchronized String execute() {
        String result;
        if (mType == REQ_TYPE_POST) {
            result = executePost();
        } else {
            result = executeGet();
        }
        return result;
    }

    private String executePost() {
        String response = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(mUrl);
            // Form pairs follow the map's iteration order, which a HashMap does not fix.
            if (mValues != null && mValues.size() > 0) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(mValues.size());
                for (String key : mValues.keySet()) {
                    String value = mValues.get(key);
                    nameValuePairs.add(new BasicNameValuePair(key, value));
                }
                // The body is sent form-urlencoded, e.g. {grant_type=password} is sent as
                // grant_type=password.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            if (mHeaders != null && mHeaders.size() > 0) {
                for (String key : mHeaders.keySet()) {
                    String value = mHeaders.get(key);
                    httppost.addHeader(key, value);
                }
            }
            HttpResponse httpResponse = httpclient.execute(httppost);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body for 2xx and throws for status 300 or above,
            // which the catch turns into a null result.
            response = responseHandler.handleResponse(httpResponse);
        } catch (Exception e) {
            Log.w(TAG, "-- executePost " + e.getMessage());
        }
        return response;
    }

    /**
     * Sends the same POST as executePost, but runs it with a per-request cookie store so the
     * PHPSESSID cookie set by the server can be read back. The map may hold "json" with the body
     * and "php_session_id" with the cookie value. It is empty if the request or the status check
     * fails, and lacks the session key when no such cookie arrives. It is never null.
     */
    public Map<String, String> executePostCookies() {
        Map<String, String> response = new HashMap<String, String>();
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(mUrl);
            if (mValues != null && mValues.size() > 0) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(mValues.size());
                for (String key : mValues.keySet()) {
                    String value = mValues.get(key);
                    nameValuePairs.add(new BasicNameValuePair(key, value));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            if (mHeaders != null && mHeaders.size() > 0) {
                for (String key : mHeaders.keySet()) {
                    String value = mHeaders.get(key);
                    httppost.addHeader(key, value);
                }
            }

            // A fresh store bound through the context collects only cookies from this exchange.
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            HttpResponse httpResponse = httpclient.execute(httppost, localContext);
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // Throws on a non-2xx status before the put, so an error status leaves the map empty.
            String json = responseHandler.handleResponse(httpResponse);
            response.put("json", json);

            // pick up the PHP session cookie, if any
            List<Cookie> cookies = cookieStore.getCookies();
            if (cookies != null && cookies.size() > 0) {
                for (Cookie cookie : cookies) {
                    if (cookie != null) {
                        String cName = cookie.getName();
                        if (cName.equals("PHPSESSID")) {
                            String value = cookie.getValue();
                            response.put("php_session_id", value);
                            // Stops at the first PHPSESSID match.
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.w(TAG, "-- executePostCookies " + e.getMessage());
        }
        return response;
    }

    /**
     * Builds the query from mValues, URL-encoding each key and value as UTF-8 and joining pairs
     * with '&'. For example, {q=a b, n=1} gives url?q=a+b&n=1, in map iteration order. The joined
     * string is written back into mUrl, so after a call the field holds the full query URL.
     */
    private String executeGet() {
        String result = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            if (mValues != null && mValues.size() > 0) {
                StringBuilder sb = new StringBuilder();
                String value;
                for (String key : mValues.keySet()) {
                    value = mValues.get(key);

                    // Adds the separator only between pairs, never before the first.
                    if (sb.toString().length() > 0) {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                }
                mUrl += "?" + sb.toString();
            }

            HttpGet httpget = new HttpGet(mUrl);
            if (mHeaders != null && mHeaders.size() > 0) {
                String value;
                for (String key : mHeaders.keySet()) {
                    value = mHeaders.get(key);
                    httpget.addHeader(key, value);
                }
            }
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // This execute overload applies the handler itself, returning the body for 2xx and
            // throwing otherwise.
            result = httpclient.execute(httpget, responseHandler);
        } catch (Exception e) {
            Log.w(TAG, "-- executeGet" + e.getMessage());
        }
        return result;
    }

    /**
     * The three-argument form sends no extra headers.
     */
    public synchronized static OrangeHttpClient createInstance(int type, String url, Map<String, String> values) {
        OrangeHttpClient instance = new OrangeHttpClient(type, url, values, null);
        return instance;
    }

    public synchronized static OrangeHttpClient createInstance(int type, String url, Map<String, String> values, Map<String, String> headers) {
        OrangeHttpClient instance = new OrangeHttpClient(type, url, values, headers);
        return instance;
    }
}
