package com.jalrera.travelizepremiumplus.retrofitapi;

import androidx.annotation.Keep;

/**
 * The server setting: when the JVM property "server.origin" (e.g. http://127.0.0.1:8080) is set,
 * a URL keeps its path and query but goes to that origin; unset, the URL is left as it is.
 */
@Keep
public class ServerOrigin {

    private ServerOrigin() {
    }

    public static String apply(String url) {
        String origin = System.getProperty("server.origin");
        if (origin == null || origin.isEmpty() || url == null) {
            return url;
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return origin.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
