/*
 * Robolectric tests of the device and app queries that the game reaches through
 * AndroidClass.CallMethod by name, each run on a new activity made current by
 * UnityHostExample.startHost. Shadows set the brand, model, memory, disk stats or active network
 * before a call, and each test compares the text that comes back. Brightness is read from the
 * window after the main looper has run. File and URL calls are checked through the files they
 * write and the activities they start.
 */
package com.elledex.a9.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A new activity for each test, also made UnityPlayer.currentActivity; the shadows below
        // are set on this activity's system services.
        activity = UnityHostExample.startHost();
    }

    @Test
    public void deviceAndAppFacts() {
        ShadowBuild.setBrand("B");
        ShadowBuild.setModel("M");
        // The expected model text is the brand and the model joined by a colon, so B and M give
        // "B:M".
        assertEquals("B:M", AndroidClass.CallMethod("GetDeviceModel", ""));
        assertEquals("com.elledex.a9.sdk", AndroidClass.CallMethod("GetPackageName", ""));
        assertEquals("com.elledex.a9.sdk", AndroidClass.CallMethod("PackageName", ""));
        assertEquals("1.0", AndroidClass.CallMethod("GetAppVersion", ""));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 536870912 bytes of available memory are expected back as "512", that is 536870912 /
        // 1048576, the amount in MiB.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("512", AndroidClass.CallMethod("AvailMemory", ""));

        // A trailing slash is expected so that file names can be appended directly, as
        // assetsAndFiles does with "saves/new/".
        assertTrue(AndroidClass.CallMethod("DataPath", "").endsWith("/"));
        // With 1000 available blocks and the shadow's 4096-byte block size, the expected free
        // space is 4096000 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1000, 1000);
        assertEquals(String.valueOf(1000L * 4096), AndroidClass.CallMethod("GetDeviceFreeSpace", ""));
        // The expected GUID here is "unknow", spelled as shown; SdkJobsTest relies on the same
        // value when login builds "guest_unknow".
        assertEquals("unknow", AndroidClass.CallMethod("DeviceGUID", ""));
    }

    @Test
    public void networkTypeIsWifiOrMobile() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type is varied: Wi-Fi is expected as "1" and mobile as "2".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", AndroidClass.CallMethod("GetNetWorkType", ""));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("2", AndroidClass.CallMethod("GetNetWorkType", ""));
    }

    @Test
    public void clipboardGivesTheCopiedTextBack() {
        AndroidClass.CallMethod("ClipBoardCopy", "code-42");
        // Whatever ClipBoardCopy stores, ClipBoardPaste is expected to return unchanged.
        assertEquals("code-42", AndroidClass.CallMethod("ClipBoardPaste", ""));
    }

    private float brightness(String value) {
        assertEquals("true", AndroidClass.CallMethod("SetBrightness", value));
        // The window attribute is read only after the main looper has run its queued work,
        // although SetBrightness has already answered "true".
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightnessRules() {
        // 0.5 and -1 (the window's value for following the system setting) are expected to be
        // kept, while 0 is expected to be raised to 1/255 = 0.003921569.
        assertEquals(0.5f, brightness("0.5"), 0f);
        assertEquals(-1f, brightness("-1"), 0f);
        assertEquals(0.003921569f, brightness("0"), 0f);
    }

    @Test
    public void assetsAndFiles() {
        // A missing asset is expected to give an empty string rather than an error, and
        // GetGameCfg's expected text keeps its trailing newline.
        assertEquals("", AndroidClass.CallMethod("GetFileFromAsset", "missing"));
        assertEquals("{}\n", AndroidClass.CallMethod("GetGameCfg", ""));

        String dir = AndroidClass.DataPath() + "saves/new/";
        // writeToXML is expected to create the missing saves/new/ directory; readFromXML is
        // expected to drop \r and \n, so "<a>\r\n<b>\n" reads back as "<a><b>", and a file that
        // does not exist reads back as an empty string.
        assertTrue(AndroidClass.writeToXML(dir, "a.xml", "<a>\r\n<b>\n"));
        assertEquals("<a><b>", AndroidClass.readFromXML(dir + "a.xml"));
        assertEquals("", AndroidClass.readFromXML(dir + "none.xml"));
    }

    @Test
    public void openUrlStartsTheViewOrTheNamedClass() {
        // A plain URL is expected to start an ACTION_VIEW intent with that URL as its data.
        AndroidClass.CallMethod("OpenURL", "https://example.org/x");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/x", view.getDataString());

        AndroidClass.CallMethod("OpenURL", "game://open,com.other,com.other.Main");
        assertEquals("com.other.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With a package but no class, no activity is expected to start at all.
        AndroidClass.CallMethod("OpenURL", "game://open,com.other");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void assetManagerReachesTheNatives() {
        // Only the "true" answer is checked here.
        assertEquals("true", AndroidClass.CallMethod("InitAssetManager", ""));
    }
}
