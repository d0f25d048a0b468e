// Stand-in for the Dana analytics SDK (com.dana.analytics.android.sdk, served by no registry):
// one shared instance per process that records each tracked event (name, distinct id, properties)
// and logs it under the tag "DanaDataAPI"; flush logs and clears the events not yet flushed.
// Nothing is sent: the server URL is only kept and logged.
package com.dana.analytics.android.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dana.analytics.android.sdk.exceptions.InvalidDataException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DanaDataAPI {

    public static final String TAG = "DanaDataAPI";

    public enum DebugMode { DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK }

    private static DanaDataAPI instance;

    private final String serverUrl;
    private final DebugMode debugMode;
    private String distinctId = "";
    private String loginId = "";
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> unflushed = new ArrayList<>();

    private DanaDataAPI(String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
        Log.i(TAG, "init server=" + serverUrl + " mode=" + debugMode);
    }

    public static synchronized DanaDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new DanaDataAPI(serverUrl, debugMode);
        }
        return instance;
    }

    /** The instance made by the three-argument call; before it, one with no server URL. */
    public static synchronized DanaDataAPI sharedInstance(Context context) {
        return sharedInstance(context, null, DebugMode.DEBUG_OFF);
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId == null ? "" : distinctId;
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    public synchronized void track(String eventName, JSONObject properties, boolean immediately) throws InvalidDataException {
        if (TextUtils.isEmpty(eventName)) {
            throw new InvalidDataException("event name is empty");
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", TextUtils.isEmpty(loginId) ? distinctId : loginId);
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (JSONException e) {
            throw new InvalidDataException(e.getMessage());
        }
        events.add(event);
        unflushed.add(event);
        Log.i(TAG, "track " + event);
        if (immediately) {
            flush();
        }
    }

    public synchronized void flush() {
        for (JSONObject event : unflushed) {
            Log.i(TAG, "flush to " + serverUrl + ": " + event.optString("event"));
        }
        unflushed.clear();
    }

    /** Every event tracked so far, oldest first (what a run or a test reads back). */
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
