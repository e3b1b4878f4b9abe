/*
 * Opens a connection for the URL, counts any status but 200 as failure, and copies the whole body
 * into memory before decoding it. Every failure comes back as null rather than an exception, and
 * the connection is closed on every path.
 */
package com.norlevex.company.lowcarbrecipes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them off the UI thread.
 */
public class WebRequest {
    public final static int GET = 1;

    /**
     * Returns the response body of url, or null when the request fails. Method GET (1) is the
     * only one used.
     */
    public String makeWebServiceCall(String url, int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Reading the status sends the request, so an unreachable host throws here and ends in
            // the catch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoding only once all bytes are in keeps a UTF-8 character that is split across two
            // 4096-byte reads whole.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
