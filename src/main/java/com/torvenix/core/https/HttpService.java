/*
 * Static helpers that check for a connected network and fetch a URL over HttpURLConnection,
 * returning the raw response stream, the first body line, or every body line. Each fetch uses a 15
 * second connect timeout and a 30 second read timeout, and logs failures instead of throwing them.
 */
package com.torvenix.core.https;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HttpService {

    /**
     * Returns true only when an active network exists and reports itself connected; any exception
     * during the lookup yields false.
     */
    public static boolean internet(Activity activity) {
        boolean available = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if ((info != null) && info.isConnected()) {
                available = true;
            }
        } catch (Exception e) {
        }
        return available;
    }

    /**
     * The connection is not disconnected here, so the caller owns the returned stream and must
     * close it; a malformed URL, a timeout or an error status that makes getInputStream throw all
     * give null.
     */
    public static InputStream requestInputStream(String strUrl) {
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(30000);
            urlConn.connect();
            return  urlConn.getInputStream();
        } catch (Exception e) {
            Log.e("zx", "HttpService : " + e);
        }
        return null;
    }

    public static String request(String strUrl) {
        String responseString = null;
        HttpURLConnection urlConn = null;
        try {
            Log.i("zx", "WTF　　　 " + strUrl);
            URL url = new URL(strUrl);
            urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(30000);
            // getResponseMessage already sends the request and reads the status line, so the later
            // connect() does nothing; if the body is empty, this status text (for example OK) is
            // what gets returned.
            responseString = urlConn.getResponseMessage();
            urlConn.connect();
            // Only the first line is read, decoded as GB2312 and trimmed, so a body of "
            // 42\nmore" returns "42".
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    urlConn.getInputStream(), "gb2312"));
            String input = in.readLine();
            if (input != null) {
                responseString = input.trim();
            }
        } catch (Exception e) {
            Log.i("zx", "WTF　　　 " + e);
            e.printStackTrace();
            responseString = null;
        } finally {
            // Closes the response stream and its socket, whether or not the read succeeded.
            if (urlConn != null) urlConn.disconnect();
        }
        return responseString;
    }

    public static ArrayList<String> requestBatch(String strUrl) {
        ArrayList<String> results = new ArrayList<String>();
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(strUrl);
            urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(30000);
            urlConn.getResponseMessage();
            urlConn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    urlConn.getInputStream(), "UTF-8"));
            String input;
            // Every line is trimmed and kept, blank lines as empty strings; a failure partway
            // returns the lines read so far, so the result is never null.
            while ((input = in.readLine()) != null) {
                results.add(input.trim());
            }
        } catch (Exception e) {
            Log.i("zx", "Net Exception ： " + e);
        } finally {
            if (urlConn != null) urlConn.disconnect();
        }
        return results;
    }

}
