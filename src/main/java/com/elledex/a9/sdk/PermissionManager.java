/*
 * Runtime permissions of the plug-in, asked through the game's activity: the microphone, and
 * this app's page of the system settings for the user to change them there.
 */
package com.elledex.a9.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionManager {
    private static final int REQUEST_RECORD_AUDIO = 1;
    private final Activity m_Activity;

    public PermissionManager(Activity activity) {
        m_Activity = activity;
    }

    public void ApplyRecordAudioPermission() {
        if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            m_Activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", m_Activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_Activity.startActivity(intent);
    }
}
