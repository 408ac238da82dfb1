/*
 * Robolectric tests of the channel, report, permission and restart calls that
 * AndroidClass.CallMethod dispatches, each on a new activity from UnityHostExample.startHost with
 * a PermissionManager bound to it. Answers meant for the game are caught by redirecting
 * System.out, where UnityPlayer.UnitySendMessage prints them. Reports are received by a local HTTP
 * server, while started activities, permission requests and alarms are read from Robolectric's
 * shadows. The restart test blocks the process exit with a security manager so that the alarm set
 * before the exit can still be examined.
 */
package com.elledex.a9.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = UnityHostExample.startHost();
        // Bound to this test's activity; recordAudioIsAskedOnlyWhenDenied rebinds it to a second
        // activity to cover the granted case.
        AndroidClass._permissionManager = new PermissionManager(activity);
    }

    /** What the call sends to the game through UnitySendMessage. */
    private static String sent(String name, String arg) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UnitySendMessage prints to System.out, so a buffer stream captures the message; the
        // finally restores the old stream even when the assertion fails, so later output still
        // appears.
        System.setOut(new PrintStream(out, true));
        try {
            assertEquals("true", AndroidClass.CallMethod(name, arg));
        } finally {
            System.setOut(stdout);
        }
        // trim drops the line ending that println adds.
        return out.toString().trim();
    }

    @Test
    public void loginSendsTheGuestAccount() {
        // ChannelSDK.login returns "guest_" plus the device id, here "unknow", so the message
        // carries uid guest_unknow with code 0 and is addressed to GameMainLoop.OnPlatformMessage.
        assertEquals("UnitySendMessage GameMainLoop.OnPlatformMessage: {\"cmd\":\"Login\",\"code\":0,\"uid\":\"guest_unknow\"}",
                sent("Login", ""));
    }

    @Test
    public void buySendsUnpaid() {
        // ChannelSDK.pay always returns false, so Buy is expected to send code 1 and echo the
        // order text back.
        assertEquals("UnitySendMessage GameMainLoop.OnPlatformMessage: {\"cmd\":\"Buy\",\"code\":1,\"order\":\"order-7\"}",
                sent("Buy", "order-7"));
    }

    @Test
    public void batteryFollowsTheBroadcastAfterInit() {
        assertEquals("true", AndroidClass.CallMethod("Init", ""));
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        // Init is called before the broadcast; the broadcast is delivered once the main looper
        // idles, and level 45 of scale 100 is expected as 45 / 100 = "0.45".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.45", AndroidClass.CallMethod("GetBattery", ""));
    }

    @Test
    public void postInfoReachesThePostUrl() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // post URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> body = new AtomicReference<String>();
        // The report arrives asynchronously, so the test waits up to 10 seconds on this latch,
        // which the handler counts down only after it has stored the body.
        CountDownLatch received = new CountDownLatch(1);
        server.createContext("/", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 200 with length -1 sends no response body; AndroidPostThread logs only codes
            // of 300 and above as failures.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            AndroidClass.CallMethod("SetPostURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/info");
            // The report text is key:value pairs separated by semicolons; only the first colon
            // splits a pair, so "time:12:30" is expected to give time "12:30".
            assertEquals("true", AndroidClass.CallMethod("PostInfo", "stage:2;time:12:30"));
            assertTrue(received.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        JSONObject report = new JSONObject(body.get());
        assertEquals("2", report.getString("stage"));
        assertEquals("12:30", report.getString("time"));
        // Besides the game's pairs, the report is expected to carry a model field and gid "a9".
        assertTrue(report.has("model"));
        assertEquals("a9", report.getString("gid"));
    }

    @Test
    public void recordAudioIsAskedOnlyWhenDenied() {
        assertEquals("true", AndroidClass.CallMethod("ApplyRecordAudioPermission", ""));
        // RECORD_AUDIO is not granted to this activity, so the call is expected to request it.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Activity granted = UnityHostExample.startHost();
        // PermissionManager checks the permission before asking, so once the application holds it
        // and the manager is rebound to that activity, no request is expected.
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AndroidClass._permissionManager = new PermissionManager(granted);
        AndroidClass.CallMethod("ApplyRecordAudioPermission", "");
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void permissionPageOpensThisAppsSettings() {
        assertEquals("true", AndroidClass.CallMethod("GotoPermissionManager", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data is a package: URI of this app, built by Uri.fromParts in
        // PermissionManager.jumpPermissionPage.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void exitAndRestartSetsAnImmutableLaunchAlarm() {
        // checkExit turns the exit the call attempts into a SecurityException, so the test JVM
        // survives and the alarm set before the exit can be checked; checkPermission is left empty
        // so that nothing else is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> AndroidClass.CallMethod("ExitAndRestart", ""));
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent restart = shadowOf(alarms).getNextScheduledAlarm().operation;
        // The restart PendingIntent is expected to be immutable and to wrap a launcher intent with
        // FLAG_ACTIVITY_NEW_TASK for this app's package, whose launcher activity startHost
        // registers.
        assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(restart).getFlags());
        Intent launch = shadowOf(restart).getSavedIntent();
        assertNotEquals(0, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(Intent.CATEGORY_LAUNCHER, launch.getCategories().iterator().next());
        assertEquals(activity.getPackageName(), launch.getComponent().getPackageName());
    }
}
