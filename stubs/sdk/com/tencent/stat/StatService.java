/*
 * Only logs each event: nothing is reported, and begin and end pairs time nothing.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for Tencent MTA's StatService (com.tencent.stat): no analytics service is rebuilt; the custom events the
 * app reports are written to the log.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "begin " + eventId + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "end " + eventId + " " + properties);
    }
}
