package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's analytics: events are not sent anywhere.
 */
public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
