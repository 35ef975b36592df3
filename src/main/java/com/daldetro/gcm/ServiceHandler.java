/*
 * Opens an HTTP connection to the URL, reads the whole response body into memory in 1 KB chunks
 * and decodes it as UTF-8.
 */
package com.daldetro.gcm;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a URL of the server and returns the body of its answer ("" when the call fails).
 */
public class ServiceHandler {

    public final static int GET = 1;

    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any method value other than GET sends a POST, though no request body is written.
            connection.setRequestMethod(method == GET ? "GET" : "POST");
            // getInputStream throws an IOException for error statuses such as 404, so those also
            // end in "".
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                body.write(data, 0, count);
            }
            input.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ServiceHandler", "" + e.getMessage());
            return "";
        }
    }
}
