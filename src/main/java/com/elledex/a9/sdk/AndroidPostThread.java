/*
 * Sends the JSON device reports that PostInfo builds, in the order they were added, as HTTP POSTs
 * to SDKClass.m_strPostURL. The game adds reports from its own thread while run() takes them here;
 * a report that fails to send is logged and the next one follows.
 */
package com.elledex.a9.sdk;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class AndroidPostThread extends Thread {
    private final LinkedBlockingQueue<JSONObject> m_PostList = new LinkedBlockingQueue<JSONObject>();

    public void AddPostInfo(JSONObject info) {
        m_PostList.add(info);
    }

    @Override
    public void run() {
        while (true) {
            JSONObject info;
            try {
                info = m_PostList.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                int code = Post(SDKClass.m_strPostURL, info.toString());
                if (code >= 300) {
                    Log.e("Unity", "Post failed: HTTP " + code);
                }
            } catch (Exception e) {
                Log.e("Unity", "Post failed: " + e);
            }
        }
    }

    static int Post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }
}
