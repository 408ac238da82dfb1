/*
 * Stand-in for the channel's own SDK (its sign-in and billing services), which is an outside
 * service and not available here. It holds only the calls SDKClass makes: sign-in gives a guest
 * account made from the device id, billing always answers unpaid, and reported events are kept.
 */
package com.channel.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ChannelSDK {
    public static final List<String> events = new ArrayList<String>();
    private static String user = null;

    public static boolean init(Context context) {
        return context != null;
    }

    public static String login(String deviceId) {
        user = "guest_" + deviceId;
        return user;
    }

    public static void logout() {
        user = null;
    }

    public static void exit() {
        user = null;
    }

    public static boolean pay(String order) {
        return false;
    }

    public static String platform() {
        return "guest";
    }

    public static void report(String event, String data) {
        events.add(event + ":" + data);
    }
}
