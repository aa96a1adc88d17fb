/*
 * Performs a plain HTTP GET on a URL, after passing it through ServerOrigin.apply, and returns the
 * whole response body as one string. Any exception while connecting or reading is logged and
 * swallowed, so callers get an empty string instead of an error. Closing the stream in the finally
 * block can still throw IOException to the caller.
 */
package com.jalrera.travelizepremiumplus.services;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jalrera.travelizepremiumplus.retrofitapi.ServerOrigin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {


    @SuppressLint("LongLogTag")
    public String readUrl(String mapsApiDirectionsUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(ServerOrigin.apply(mapsApiDirectionsUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sBuffer = new StringBuffer();
            String line = "";
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = bReader.readLine()) != null) {
                sBuffer.append(line);
            }
            // Assigned only after a complete read, so a failure partway through returns "".
            data = sBuffer.toString();
            bReader.close();
        } catch (Exception e) {
            Log.d("Exception while reading url", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
}
