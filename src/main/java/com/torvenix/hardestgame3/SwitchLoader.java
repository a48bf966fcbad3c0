/*
 * Fetches a remote on/off flag over HTTP on a worker thread while the caller blocks on join, then
 * returns the flag from a static field. The field is never set back to true, so once a response
 * reads "close", every later call returns false.
 */
package com.torvenix.hardestgame3;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SwitchLoader {
    static boolean switchState = true;
    public static boolean switchState(final String url){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL httpUrl = new URL(url);
                    //获取连接对象
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    //设置超时
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);//设置超时时间
                    conn.getResponseMessage();
                    conn.connect();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"gb2312"));
                    Log.i("Unity","switchState1:"+switchState);
                    String str = reader.readLine();
                    // Only the first response line counts, in any letter case. Any other text, an
                    // empty body or a failed request leaves the flag unchanged.
                    if (str!=null && "close".equalsIgnoreCase(str)) {
                        switchState = false;
                        Log.i("Unity","switchState2:"+switchState);
                    }

                } catch (Exception e) {
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
        try {
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
        }
        return switchState;
    }
}
