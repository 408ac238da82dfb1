/*
 * Bridges a Unity game to Android: the game calls the static CallMethod with a method name and one
 * string argument, and it dispatches to a static helper that returns a string such as "true",
 * "false", a number, a path or file text. Device queries (memory, storage, battery, network, IP
 * address, model, clipboard, assets) are answered here through Android services reached via
 * UnityPlayer.currentActivity. Login, purchase, role, update and similar calls are handed straight
 * to SDKClass. Shared static state includes a cached device id, battery values fed by a broadcast
 * receiver, and a lazily started post thread that receives the JSON device reports built by
 * PostInfo. Text goes back to the game through OnMessage.
 */
package com.elledex.a9.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidClass extends Activity {
    static {
        System.loadLibrary("lzma");
        System.loadLibrary("tolua");
    }

    /**
     * Battery level and scale as last reported by mBatInfoReveiver; starting at 0 of 100 makes
     * GetBattery report "0.0" until the first ACTION_BATTERY_CHANGED broadcast arrives.
     */
    private static int curBattery = 0;
    private static int maxBattery = 100;
    /**
     * Built during class initialization with whatever activity UnityPlayer holds at that moment,
     * so the Unity activity should already exist when this class is first touched.
     */
    public static PermissionManager _permissionManager = new PermissionManager(UnityPlayer.currentActivity);
	/**
	 * Sent unchanged as "uuid" and "is_first" in every PostInfo payload.
	 */
	public static String appuuid = "";
	public static int isfirst = 1;
	/**
	 * Created and started by the first PostInfo call, then reused for every later report.
	 */
	static AndroidPostThread thread = null;

    //可用内存
    public static String AvailMemory(String arg) {
        ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        //返回当前系统的可用内存
        return String.valueOf(memInfo.availMem/1024/1024);
    }

//#region 数据转发
    public static String CallMethod(String method,String str) {
        String res = "false";
        switch (method) {
            case "InitAssetManager": res = InitAssetManager();break;
            case "Init": res = Init(str);break;
            case "SetClientVer": res = SetClientVer(str);break;
            case "DataPath": res = DataPath();break;
            case "SetPostURL": res = SetPostURL(str);break;
            case "SetChannelID": res = SetChannelID(str);break;
            case "AvailMemory": res = AvailMemory(str);break;
            case "DeviceGUID": res = DeviceGUID();break;
            case "PackageName": res = PackageName(str);break;
            case "OpenURL": res = OpenURL(str);break;
            case "PostInfo": res = PostInfo(str);break;
            case "Login": res = Login();break;
            case "Logout": res = Logout();break;
            case "ExitAndRestart": res = ExitAndRestart(str);break;
            case "InitComplete": res = InitComplete(str);break;
            case "Buy": res = Buy(str);break;
            case "GetSdk": res = GetSdk();break;
            case "SetSdk": res = SetSdk(str);break;
            case "UnzipStart": res = UnzipStart(str); break;
            case "UnzipFinish": res = UnzipFinish(str); break;
            case "UpdateStart": res = UpdateStart(str); break;
            case "UpdateComplete": res = UpdateComplete(str); break;
            case "MakeOrder": res = MakeOrder(str); break;
            case "EnterGame": res = EnterGame(str); break;
            case "CreateRole": res = CreateRole(str); break;
            case "LevelUpdate": res = LevelUpdate(str); break;
            case "ClickEnter": res = ClickEnter(str); break;
            case "SelectServer": res = SelectServer(str); break;
            case "OpenCreateRolePage": res = OpenCreateRolePage(str); break;
            case "ExitSDK": res = ExitSDK(); break;
            case "ThirdPlatform": res = ThirdPlatform(); break;
            case "GetBattery": res = GetBattery(); break;
            case "SetBrightness": res = SetBrightness(str); break;
            case "GetGameCfg": res = GetGameCfg(); break;
            case "GetFileFromAsset": res = GetFileFromAsset(str); break;
            case "GetDeviceFreeSpace": res = GetDeviceFreeSpace(); break;
            case "GetSDCardFreeSpace": res = GetSDCardFreeSpace(); break;
            case "GetNetWorkType": res = GetNetWorkType(); break;
            case "GetDeviceModel": res = GetDeviceModel(); break;
            case "Device": res = Device(); break;
            case "GotoPermissionManager": res = GotoPermissionManager(); break;
            case "GetPartnerId": res = GetPartnerId(); break;
            case "GetPackageName": res = GetPackageName(); break;
            case "GetGameIsTiShen": res = GetGameIsTiShen(); break;
            case "ExendedFunction": res = ExendedFunction(str); break;
            case "ClipBoardPaste": res = ClipBoardPaste(str); break;
            case "ClipBoardCopy": res = ClipBoardCopy(str); break;
            case "GetAppVersion": res = GetAppVersion(); break;
            // Reports "true" as soon as the permission call returns, whatever the user later
            // decides.
            case "ApplyRecordAudioPermission":_permissionManager.ApplyRecordAudioPermission();res="true";break;
            // Raw build properties returned as they are, without the brand prefix that
            // GetDeviceModel adds.
            case "GetDeviceMODEL":res= Build.MODEL;break;
            case "GetDeviceFINGERPRINT":res= Build.FINGERPRINT;break;
        }
        return res;
    }
//#endregion

    public static String DeviceGUID() {
        if (imei == "unknow") {
            try {
                TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE);
                String device_unique_id = "unknow";
                if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                {
                    device_unique_id = tm.getDeviceId();
                }
                if (device_unique_id == null || device_unique_id.length() == 0) {
                    return imei;
                }
                imei = device_unique_id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    /**
     * Always returns "false"; no state is consulted.
     */
    public static String GetGameIsTiShen() {
        return "false";
    }
//#region SDK对外接口
    public static String Init(String str) {
        return SDKClass.InitFromGame();
    }

    public static String Login() {
        return SDKClass.Login();
    }

    public static String Logout() {
        return SDKClass.Logout();
    }

    public static String Buy(String str) {
        return SDKClass.Buy(str);
    }

    /**
     * The argument is ignored here too, as it is by the unzip, update, ClickEnter and SelectServer
     * wrappers below.
     */
    public static String InitComplete(String str) {
        return SDKClass.InitComplete();
    }

    /**
     * Restarts the app: schedules the package's launch intent 100 ms in the future through
     * AlarmManager, then ends the process. The alarm must be set before System.exit, since nothing
     * in this process runs afterwards, and the returned "true" never reaches the caller.
     */
    public static String ExitAndRestart(String str) {
        //创建启动Activity的Intent
        Intent intent = UnityPlayer.currentActivity.getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(UnityPlayer.currentActivity.getBaseContext().getPackageName());
        //创建PendingIntent
        PendingIntent restartIntent = PendingIntent.getActivity(
                UnityPlayer.currentActivity, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100ms后重启应用

        //退出程序
        System.exit(0);
        return "true";
    }

    public static String UnzipStart(String str) {
        return SDKClass.UnzipStart();
    }

    public static String UnzipFinish(String str) {
        return SDKClass.UnzipFinish();
    }

    public static String UpdateStart(String str) {
        return SDKClass.UpdateStart();
    }

    public static String UpdateComplete(String str) {
        return SDKClass.UpdateComplete();
    }


    public static String MakeOrder(String str) {
        return SDKClass.MakeOrder(str);
    }

    public static String EnterGame(String str) {
        return SDKClass.EnterGame(str);
    }

    public static String CreateRole(String str) {
        return SDKClass.CreateRole(str);
    }

    public static String LevelUpdate(String str) {
        return SDKClass.LevelUpdate(str);
    }

    public static String ClickEnter(String str) {
        return SDKClass.ClickEnter();
    }

    public static String SelectServer(String str) {
        return SDKClass.SelectServer();
    }

    public static String OpenCreateRolePage(String str) {
        return SDKClass.OpenCreateRolePage(str);
    }


    public static String GetSdk() {
        return SDKClass.GetSdk();
    }

    public static String SetSdk(String str) {
        return SDKClass.SetSdk(str);
    }

    public static String ExitSDK() {
        return SDKClass.ExitSDK();
    }

//#endregion SDK对外接口
//#region 方法简述
    public static String InitAssetManager() {
        // Passes the activity's AssetManager to both native setters declared at the end of this
        // class; always reports "true".
        AssetManager assetManager = UnityPlayer.currentActivity.getAssets();
        SetAssetManager(assetManager);
        LuaSetAssetManager(assetManager);
        return "true";
    }

    /* System */
    public static String DataPath() {
        Log.d("Unity", "Get DataPath====");
        if (UnityPlayer.currentActivity != null) {
            String _path = "";
            if (UnityPlayer.currentActivity.getExternalFilesDir(null) != null) {
                _path = UnityPlayer.currentActivity.getExternalFilesDir(null).getAbsolutePath();
            } else {
                _path = UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
            }

            if (!(_path.endsWith("/") || _path.endsWith("\\"))) {
                _path += "/";
            }

            return _path;
        } else {
            return "";
        }
    }

    /**
     * Returns the constant "1" regardless of the device.
     */
    public static String Device() {
        return "1";
    }

    /**
     * The argument is ignored; this gives the same value as GetPackageName but reads it through
     * the base context.
     */
    public static String PackageName(String str) {
        Context c = UnityPlayer.currentActivity.getBaseContext();
        return c.getPackageName();
    }

    /**
     * Strings starting with "http" are opened with a VIEW intent so the system picks a handler.
     * Anything else must be "uri,packageName,className"; exactly three comma-separated parts open
     * that specific activity, and any other count does nothing. The result is "true" in every
     * case, and a missing handler surfaces as an exception from startActivity.
     */
    public static String OpenURL(String str) {
        if (str.startsWith("http")) {
            Uri uri = Uri.parse(str);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UnityPlayer.currentActivity.startActivity(it);
        } else {
            String[] args = str.split(",");
            if (args.length == 3) {
                Uri uri = Uri.parse(args[0]);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setClassName(args[1], args[2]);
                UnityPlayer.currentActivity.startActivity(it);
            }
        }
        return "true";
    }

	/* SDK */

    public static String SetClientVer(String str) {
        // Stores the value directly in a static SDKClass field; nothing is validated.
        Log.d("Unity", "SetClientVer====" + str);
        SDKClass.m_ClientVer = str;
        return "true";
    }

    public static String SetPostURL(String str) {
        Log.d("Unity", "SetPostURL====" + str);
        SDKClass.m_strPostURL = str;
        return "true";
    }

    public static String SetChannelID(String str) {
        Log.d("Unity", "SetChannelID: " + str);
        return SDKClass.SetChannelID(str);
    }

	/* screen */
    public static String SetBrightness(String str) {

        // Parsed on the calling thread, so a non-numeric string throws NumberFormatException back
        // to CallMethod before anything is posted.
        final float value = Float.parseFloat(str);

        // Window attributes may only be changed from the UI thread, so the update is posted there
        // and this method returns before it is applied.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Window window = UnityPlayer.currentActivity.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // -1 restores the system's preferred brightness; zero and negatives are
                    // replaced by a small positive constant instead of 0, and positive values pass
                    // through unchanged, e.g. "0.5" sets 0.5 and "-3" sets the constant.
                    if (value == -1.0F) {
                        layoutParams.screenBrightness = -1.0F;
                    } else {
                        if (value <= 0.0F) {
                            layoutParams.screenBrightness = 0.003921569F;
                        } else {
                            layoutParams.screenBrightness = value;
                        }
                    }
                    window.setAttributes(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return "true";
    }

    /* battery */
    public static BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                curBattery = intent.getIntExtra("level", 0);
                maxBattery = intent.getIntExtra("scale", 100);
            }
        }

    };

    /* wifi */
    public static String GetNetWorkString() {
        String type = AndroidClass.GetNetWorkType();
        String wireType = "unknow";

        switch (type) {
            case "1":
                wireType = "wifi";
                break;
            case "2":
                wireType = "4G";
                break;
            default:
                wireType = "unknow";
        }

        return wireType;
    }

    /**
     * Creates the directory and any missing parents; the mkdirs result is not checked, so a
     * failure shows up only when a file is written there.
     */
    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns "1" only when the active network is connected and is Wi-Fi; returns "2" for no
     * network, a disconnected one, any other transport, or an exception while querying.
     */
    public static String GetNetWorkType() {
        String netWorkType = "2";
        //获取手机所有连接管理对象
        try {
            ConnectivityManager manager = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isConnected()) {
                netWorkType = "2";
            } else {
                if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netWorkType = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netWorkType;
    }

    public static String GetPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    /**
     * Joins brand and model with a colon, e.g. brand "B" and model "M" give "B:M"; returns
     * "unknow" only if formatting throws.
     */
    public static String GetDeviceModel() {
        String retStr = "unknow";
        try {
            retStr = String.format("%s:%s", Build.BRAND, Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * Reads the "game_cfg" asset as text; returns "" when the asset cannot be opened.
     */
    public static String GetGameCfg() {
        Log.d("Unity", "GetGameCfg======================");
        return GetFileFromAsset("game_cfg");
    }


    /**
     * Returns the whole asset as text, or "" on an IOException such as an unknown asset name.
     */
    public static String GetFileFromAsset(String path) {
        String ret = "";
        try {
            InputStream in = UnityPlayer.currentActivity.getAssets().open(path);
            ret = InputStreamToString(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads line by line and appends "\n" after every line, so line endings are normalised and a
     * newline follows the last line, e.g. "a\r\nb" becomes "a\nb\n". A read error keeps the text
     * gathered so far, and the stream is closed here in every case.
     */
    static String InputStreamToString(InputStream in) {
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total.toString();
    }

    /**
     * Free bytes on the data partition are available blocks times block size, e.g. 1,000,000
     * blocks of 4096 bytes give "4096000000". API 18 and later use the long getters, and "0" is
     * returned on any error.
     */
    public static String GetDeviceFreeSpace() {
        long freeSpace = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            freeSpace = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(freeSpace);
    }

    /**
     * The same calculation, applied to the primary external storage directory.
     */
    public static String GetSDCardFreeSpace() {
        long freeSpace = 0;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            freeSpace = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(freeSpace);
    }

    /**
     * Fraction of charge as text, e.g. level 45 on scale 100 gives "0.45"; the float cast keeps
     * the division from truncating to 0.
     */
    public static String GetBattery() {
        return String.valueOf((float) curBattery / maxBattery);
    }

    public static String GetPartnerId() {
        return SDKClass.GetPartnerId();
    }

    /**
     * Sends text back to the game: the Unity object "GameMainLoop" receives it through its
     * "OnPlatformMessage" method.
     */
    public static void OnMessage(String str) {
        Log.d("OnMessage", str);
        UnityPlayer.UnitySendMessage("GameMainLoop", "OnPlatformMessage", str);
    }

    public static String ThirdPlatform() {
        return SDKClass.ThirdPlatform();
    }


    /**
     * Returns the installed versionName of this package, or "1.0.0" when the package lookup fails.
     */
    public static String GetAppVersion() {
        String ver;
        try {
            // 通过包管理器获得指定包名的包信息
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(GetPackageName(), 0);
            // 获取版本信息
            ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ver = "1.0.0";
        }

        return ver;
    }

    /**
     * Writes content to filePath + fileName, creating parent directories first and replacing any
     * existing content. The two parts are joined directly, so filePath must end with a separator,
     * as DataPath results do. Returns false on an IOException.
     */
    public static boolean writeToXML(String filePath, String fileName, String content) {
        BufferedWriter writer = null;
        createDirectory(filePath);
        File file = new File(filePath + fileName);
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            writer.write(content);
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a text file and joins its lines with no separator, e.g. lines "<a>" and "<b>" give
     * "<a><b>". A missing file yields "", while open or read errors yield null, so callers must
     * handle both.
     */
    public static String readFromXML(String filePath) {
        BufferedReader reader = null;
        StringBuilder read = new StringBuilder();
        File file = new File(filePath);
        Log.e("Untiy", "check file.exists=====: true");
        if (file.exists()) {
            Log.e("Untiy", "file.exists=====: true");
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(fileInputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        read.append(line);
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return read.toString();
    }

    /**
     * Replaces the clipboard with a plain-text clip whose label is null.
     */
    public static String ClipBoardCopy(String str) {
        ClipboardManager cmb = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, str));
        return "true";
    }

    /**
     * The argument is ignored. Returns the text of the first clip item, or "" for an empty
     * clipboard or an item without text.
     */
    public static String ClipBoardPaste(String str) {
        ClipboardManager cmb = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            // 非文本内容（如 URI）没有文本
            CharSequence text = item.getText();
            return text != null ? text.toString() : "";
        }
        return "";
    }

    public static String ExendedFunction(String str) {
        return SDKClass.ExendedFunction(str);
    }

    /**
     * Opens the permission page through the shared PermissionManager and reports "true".
     */
    public static String GotoPermissionManager() {
        _permissionManager.jumpPermissionPage();
        return "true";
    }

    /**
     * Builds one device report and hands it to the post thread; the first call starts that thread.
     */
    public static String PostInfo(String str) {
        Log.d("Unity", "Send Post: " + str);
        if (thread == null) {
            thread = new AndroidPostThread();
            thread.start();
        }

        // Device fields are filled first, so caller-supplied pairs below can override them.
        JSONObject sendData = new JSONObject();

        try {
            sendData.put("model", Build.MODEL);
            sendData.put("mac", getWifiMac());
            sendData.put("os", Build.VERSION.RELEASE);
            sendData.put("simoperator", "unkonw");
            sendData.put("network", GetNetWorkString());
            sendData.put("ip", getLocalIpAddress());
            sendData.put("imei", DeviceGUID());
            sendData.put("gid", SDKClass.GetGameId());
            sendData.put("appid", GetPackageName());
            sendData.put("time_c", System.currentTimeMillis());
            sendData.put("uuid", appuuid);
            sendData.put("is_first", isfirst);
            sendData.put("package", GetPackageName());


            // Extra fields come as "key:value" pairs separated by ";", split at the first colon so
            // values may contain colons: "stage:2;time:12:30" adds stage="2" and time="12:30".
            // Entries without a colon, or starting with one, are skipped, and a key equal to a
            // built-in field replaces it.
            String[] args = str.split(";");
            for (int i = 0; i < args.length; i++) {
                int pos = args[i].indexOf(":");
                if (pos > 0) {
                    sendData.put(args[i].substring(0, pos), args[i].substring(pos + 1));
                }
            }

        } catch (JSONException e) {
            // A JSONException leaves the object partly filled, and it is still handed to the
            // thread.
            e.printStackTrace();
        }

        thread.AddPostInfo(sendData);

        return "true";

    }

    /**
     * Cache for DeviceGUID; "unknow" marks that no id has been read yet.
     */
    private static String imei = "unknow";

    /**
     * Returns the MAC reported for the current Wi-Fi connection, or "" when none is reported.
     */
    public static String getWifiMac() {
        WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();

        String mac = info.getMacAddress();

        return mac == null ? "" : mac;
    }

    public static String int2ip(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * On Wi-Fi, converts the WifiInfo integer address, and returns an error text if that throws.
     * Otherwise it scans all interfaces and returns the first non-loopback address, which may be
     * IPv6. Returns "unknow" when nothing is found or the scan throws.
     */
    public static String getLocalIpAddress() {
        Context context = UnityPlayer.currentActivity.getBaseContext();

        String netType = GetNetWorkType();
        if (netType == "1") {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return int2ip(ipAddress);
            } catch (Exception ex) {
                return "Get Wifi Ip Error:" + ex.getMessage();
            }
        } else if (netType == "2") {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("Wifi IpAddress", ex.toString());
            }
        }

        return "unknow";
    }

    /** lua manager **/
    public static synchronized native void LuaSetAssetManager(AssetManager mr);
    public static synchronized native void SetAssetManager(AssetManager mr);
//#endregion

}
