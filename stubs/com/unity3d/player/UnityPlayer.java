/*
 * Stand-in for the Unity engine, which hosts this plug-in and is not available here: it holds only
 * what AndroidClass uses, the current activity and UnitySendMessage, which prints the message.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
