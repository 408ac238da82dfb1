/*
 * Does the Unity host's part, under Robolectric: builds and resumes the game's activity, makes it
 * UnityPlayer.currentActivity before AndroidClass is first touched, gives the app a launcher
 * activity, then runs the calls file named by -Dcalls. Each line holds the name of a public static
 * method of AndroidClass and its string arguments, separated by tabs; the method is called by name,
 * as Unity's AndroidJavaClass.CallStatic does, and the method, arguments and result are printed.
 */
package com.elledex.a9.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    static Activity startHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName launcher = new ComponentName(activity, Activity.class);
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        return activity;
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        assertNotNull("give the calls file with -Dcalls=FILE", calls);
        startHost();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split("\t", -1);
            Object[] args = Arrays.copyOfRange(parts, 1, parts.length);
            Method method = null;
            for (Method m : AndroidClass.class.getMethods()) {
                if (m.getName().equals(parts[0]) && m.getParameterCount() == args.length
                        && Modifier.isStatic(m.getModifiers())) {
                    method = m;
                }
            }
            assertNotNull("no public static method " + parts[0] + " with " + args.length + " arguments", method);
            Object res = method.invoke(null, args);
            System.out.println(parts[0] + Arrays.toString(args) + " -> " + res);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (AndroidClass.thread != null) {
            Thread.sleep(1000);
        }
    }
}
