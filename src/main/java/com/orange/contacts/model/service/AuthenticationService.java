/*
 * Handles login and the locally stored session state. authenticate posts a password-grant form to
 * the token endpoint, parses the JSON reply into AuthData and attaches the PHPSESSID cookie.
 * saveAuthSessionData then writes the token, an absolute expiry and connection details to shared
 * preferences. hasSessionExpired and isUserAuthenticated read those preferences back, so both
 * depend on saveAuthSessionData having run first. One lazily created instance is shared through
 * getInstance.
 */
package com.orange.contacts.model.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orange.contacts.ContactsAppGlobals;
import com.orange.contacts.model.entity.AuthData;
import com.orange.contacts.model.http.OrangeHttpClient;
import com.orange.contacts.utility.StringUtilities;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationService {
    private static final String TAG = AuthenticationService.class.getName();

    /**
     * All keys below live in the preference file named by ContactsAppGlobals.
     */
    private static final String PREFS_NAME = ContactsAppGlobals.SHRD_PREF_FILE_NAME;
    private static final String PREF_KEY_AUTH_STATUS = "auth_status";
    /**
     * Stored as an absolute epoch-second value in string form, not as the server's relative
     * lifetime.
     */
    private static final String PREF_KEY_EXPIRES_IN = "expires_in";
    private static final String PREF_KEY_ACCESS_TOKEN = "access_token";
    private static AuthenticationService mInstance;

    private AuthenticationService() {
    }

    public boolean isUserAuthenticated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREF_KEY_AUTH_STATUS, false);
    }

    public void setUserAuthenticated(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PREF_KEY_AUTH_STATUS, value);
        // commit writes synchronously before returning; each setter here follows the same pattern.
        ed.commit();
    }

    public String getAccessToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null when no token has been saved.
        return settings.getString(PREF_KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(PREF_KEY_ACCESS_TOKEN, value);
        ed.commit();
    }

    public String getExpiresIn(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREF_KEY_EXPIRES_IN, null);
    }

    public void setExpiresIn(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(PREF_KEY_EXPIRES_IN, value);
        ed.commit();
    }

    /**
     * Treats the session as expired unless a stored expiry exists, parses as a long and lies
     * strictly after the current epoch second. For example, with 4600 stored, the session is valid
     * at 4599 and expired at 4600; a missing or non-numeric value also counts as expired.
     */
    public boolean hasSessionExpired(Context context) {
        boolean status = true;

        String val = getExpiresIn(context);
        long tsLong = System.currentTimeMillis() / 1000;
        long et;

        // validating auth session
        if (val != null) {
            try {
                et = Long.parseLong(val);
                if (tsLong < et) {
                    // session still ok
                    status = false;
                }
            } catch (NumberFormatException nfe) {
                Log.d(TAG, "-- hasSessionExpired " + nfe.getMessage());
            }
        }

        return status;
    }

    // authentication web service
    public AuthData authenticate(String instanceUrl, String username, String password) {
        String url = StringUtilities.getWsOAuthUrl(instanceUrl, ContactsAppGlobals.URL_WS_TOKEN);
        Map<String, String> values = new HashMap<String, String>();
        values.put("grant_type", "password");
        values.put("client_id", ContactsAppGlobals.ANDROID_APP_CLIENT_ID);
        values.put("username", username);
        values.put("password", password);

        AuthData authData = null;
        // Calls the cookie variant directly, since execute would send this type as a GET.
        OrangeHttpClient ornClient = OrangeHttpClient.createInstance(OrangeHttpClient.REQ_TYPE_POST_COOKIES, url, values);
        Map<String, String> responseMap = ornClient.executePostCookies();
        String result = responseMap.get("json");
        String sessionId = responseMap.get("php_session_id");
        if (result != null && result.length() > 0) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // The anonymous TypeReference keeps the generic type, so Jackson yields a HashMap
                // of JSON values.
                final Map<String, Object> map = mapper.readValue(result, new TypeReference<HashMap<String, Object>>() {
                });
                authData = new AuthData();
                String accessToken = StringUtilities.getStringField(map, "access_token");
                int expiresIn = StringUtilities.getIntField(map, "expires_in");
                String tokenType = StringUtilities.getStringField(map, "token_type");
                String refreshToken = StringUtilities.getStringField(map, "refresh_token");
                String error = StringUtilities.getStringField(map, "error");
                String errorDesc = StringUtilities.getStringField(map, "error_description");

                authData.setAccessToken(accessToken);
                authData.setExpiresIn(expiresIn);
                authData.setTokenType(tokenType);
                authData.setRefreshToken(refreshToken);
                authData.setError(error);
                authData.setErrorDescription(errorDesc);
                authData.setPhpSessionId(sessionId);
            } catch (Exception e) {
                Log.w(TAG, "-- authenticate " + e.getMessage());
            }
        }

        return authData;
    }

    /**
     * Ignores null input. Sets the authenticated flag to true without looking at the error fields,
     * so callers pass only successful results. The relative lifetime becomes an absolute time:
     * expires_in 3600 saved at second 1000 stores "4600".
     */
    public void saveAuthSessionData(Context context, AuthData authData) {
        if (authData != null) {
            // save to preferences
            setAccessToken(context, authData.getAccessToken());
            setUserAuthenticated(context, true);
            long tsLong = System.currentTimeMillis() / 1000;
            long et = tsLong + authData.getExpiresIn();
            String ts = String.valueOf(et);
            setExpiresIn(context, ts);

            String instanceUrl = authData.getInstanceUrl();
            if (instanceUrl != null) {
                String sesInstanceUrl;
                if (!instanceUrl.startsWith("http:") && !instanceUrl.startsWith("https:")) {
                    sesInstanceUrl = "http://" + instanceUrl;
                } else {
                    sesInstanceUrl = instanceUrl;
                }
                if (!instanceUrl.endsWith("/")) {
                    sesInstanceUrl = sesInstanceUrl + "/";
                }
                ContactsAppGlobals.setSpInstanceUrl(context, sesInstanceUrl);
            }
            ContactsAppGlobals.setSpUsername(context, authData.getUsername());
            ContactsAppGlobals.setSpPassword(context, authData.getPassword());
            ContactsAppGlobals.setSpPhpSessionId(context, authData.getPhpSessionId());
        }
    }

    public void clearAuthSessionData(Context context) {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance.
     */
    public synchronized static AuthenticationService getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenticationService();
        }
        return mInstance;
    }
}
