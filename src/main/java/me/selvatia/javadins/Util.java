/*
 * Static helpers: a blocking HTTP GET that returns the body as UTF-8 text, one shared
 * yyyyMMddHHmmss formatter, and lenient JSON reads that fall back to a default.
 */
package me.selvatia.javadins;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Util {

    /**
     * The formatter is public, mutable and shared, so any setTimeZone on it, as the test does,
     * affects every later user in the JVM.
     */
    public static SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    public static String httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // For error statuses such as the stub's 401, getInputStream throws IOException instead of
        // returning a body.
        try (InputStream inputStream = connection.getInputStream()) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    // the server sends some numbers as strings and some strings as numbers: opt* reads either
    public static int getJsonSafe(JSONObject jsonObject, String key, int defaultValue) {
        return jsonObject.optInt(key, defaultValue);
    }

    public static String getJsonSafe(JSONObject jsonObject, String key, String defaultValue) {
        return jsonObject.optString(key, defaultValue);
    }
}
