/*
 * The channel side of the plug-in: AndroidClass hands every login, purchase, progress and role call
 * here. SDKClass keeps the channel's name and id, forwards the calls to the channel's SDK and sends
 * the channel's answers back to the game through AndroidClass.OnMessage as JSON text with "cmd"
 * and "code" (0 for success).
 */
package com.elledex.a9.sdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.channel.sdk.ChannelSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKClass {
    public static String m_ClientVer = "";
    /**
     * Read by AndroidPostThread.run each time it sends a queued report, so a new value applies
     * from the next report sent after it changes.
     */
    public static String m_strPostURL = "";
    /**
     * Written only by SetSdk and SetChannelID and returned unchanged by GetSdk and GetPartnerId;
     * none of the calls to ChannelSDK below is given either value.
     */
    private static String m_strSdk = "";
    private static String m_strChannelID = "";

    public static String InitFromGame() {
        Log.d("Unity", "InitFromGame====");
        // Registers AndroidClass.mBatInfoReveiver for battery broadcasts before the channel's init
        // runs, then turns the init result into the text "true" or "false", since every method
        // here answers with a string.
        UnityPlayer.currentActivity.registerReceiver(AndroidClass.mBatInfoReveiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return ChannelSDK.init(UnityPlayer.currentActivity) ? "true" : "false";
    }

//#region 账号
    public static String Login() {
        // The channel's login is keyed by AndroidClass.DeviceGUID(); a null uid gives code 1, any
        // other uid gives code 0 with the uid under "uid".
        String uid = ChannelSDK.login(AndroidClass.DeviceGUID());
        SendResult("Login", uid != null, "uid", uid);
        // The answer is "true" whatever happened, because the outcome reaches the game only
        // through the message SendResult sends.
        return "true";
    }

    public static String Logout() {
        ChannelSDK.logout();
        SendResult("Logout", true, null, null);
        return "true";
    }

    public static String ExitSDK() {
        ChannelSDK.exit();
        SendResult("ExitSDK", true, null, null);
        return "true";
    }
//#endregion

//#region 支付
    public static String Buy(String str) {
        // The payment outcome travels in the message's code and the order text is echoed under
        // "order"; e.g. Buy("order-7") with pay returning false sends
        // {"cmd":"Buy","code":1,"order":"order-7"}.
        SendResult("Buy", ChannelSDK.pay(str), "order", str);
        return "true";
    }

    public static String MakeOrder(String str) {
        // Goes through the same pay call as Buy and differs only in the "cmd" it sends back.
        SendResult("MakeOrder", ChannelSDK.pay(str), "order", str);
        return "true";
    }
//#endregion

//#region 进度与角色上报
    public static String InitComplete() {
        // The progress events carry no data and report an empty string; the role events further
        // down pass the game's text through unchanged.
        return Report("InitComplete", "");
    }

    public static String UnzipStart() {
        return Report("UnzipStart", "");
    }

    public static String UnzipFinish() {
        return Report("UnzipFinish", "");
    }

    public static String UpdateStart() {
        return Report("UpdateStart", "");
    }

    public static String UpdateComplete() {
        return Report("UpdateComplete", "");
    }

    public static String ClickEnter() {
        return Report("ClickEnter", "");
    }

    public static String SelectServer() {
        return Report("SelectServer", "");
    }

    public static String EnterGame(String str) {
        return Report("EnterGame", str);
    }

    public static String CreateRole(String str) {
        return Report("CreateRole", str);
    }

    public static String LevelUpdate(String str) {
        return Report("LevelUpdate", str);
    }

    public static String OpenCreateRolePage(String str) {
        return Report("OpenCreateRolePage", str);
    }

    public static String ExendedFunction(String str) {
        return Report("ExendedFunction", str);
    }
//#endregion

//#region 渠道信息
    public static String GetSdk() {
        return m_strSdk;
    }

    public static String SetSdk(String str) {
        m_strSdk = str;
        return "true";
    }

    public static String SetChannelID(String str) {
        m_strChannelID = str;
        return "true";
    }

    public static String GetPartnerId() {
        return m_strChannelID;
    }

    public static String ThirdPlatform() {
        // Comes from the channel's SDK, unlike GetSdk, which returns whatever SetSdk last stored.
        return ChannelSDK.platform();
    }

    /**
     * The "game_id" meta-data entry of the manifest's application, or "" when it is missing.
     */
    public static String GetGameId() {
        try {
            Bundle meta = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(
                    UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all, so that case is
            // checked before reading the key.
            return meta == null ? "" : meta.getString("game_id", "");
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup prints the trace and returns the same empty id as a missing entry,
            // so callers see one answer for both cases.
            e.printStackTrace();
            return "";
        }
    }
//#endregion

    static String Report(String event, String data) {
        // Logs the event and its data joined by "====", then hands both to the channel; the answer
        // is always "true" because the channel's report returns nothing.
        Log.d("Unity", event + "====" + data);
        ChannelSDK.report(event, data);
        return "true";
    }

    /**
     * Builds the message that every channel answer takes: cmd, code 0 when ok and 1 otherwise,
     * then key and value only when key is not null, as Logout and ExitSDK rely on.
     */
    static void SendResult(String cmd, boolean ok, String key, String value) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("cmd", cmd);
            msg.put("code", ok ? 0 : 1);
            if (key != null) {
                msg.put(key, value);
            }
        } catch (JSONException e) {
            // A JSONException is printed and the message is still sent with the fields already
            // put, so the game gets an answer either way.
            e.printStackTrace();
        }
        AndroidClass.OnMessage(msg.toString());
    }
}
