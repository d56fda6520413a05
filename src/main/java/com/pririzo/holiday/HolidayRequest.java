/*
 * Builds a request that carries an app id, a year, a Unix timestamp in seconds and a signature.
 * create() stamps the current time, and Sign() then serializes the object with Gson. Sign() takes
 * the values of the keys listed by params() in sorted order, joins them without separators and
 * stores their SHA-1 hex digest as sign. Subclasses can widen params() so that more fields enter
 * the signature.
 */
package com.pririzo.holiday;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HolidayRequest {

    protected String app;

    protected Long timestamp;

    protected String sign;

    protected String year;

    public HolidayRequest(String app, String year) {
        this.app = app;
        this.year = year;
    }

    public void create() throws NoSuchAlgorithmException {
        this.timestamp = System.currentTimeMillis() / 1000;
        this.sign = "xxx";
    }

    protected String sha1(String str) throws NoSuchAlgorithmException {
        Log.d("sha1", str);
        // "SHA" names SHA-1 in the standard Java providers, and each of its 20 digest bytes
        // becomes two lowercase hex digits, giving 40 characters.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA");
        byte[] digest = messageDigest.digest(str.getBytes());
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    protected void Sign() throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();

        // Gson leaves out null fields by default, so a key whose field is unset fails has() and
        // adds nothing. With app "a1" and timestamp 100, the joined string is "a1100".
        JsonObject jsonObject = new Gson().toJsonTree(this).getAsJsonObject();
        String[] params = this.params();
        Arrays.sort(params);
        for (String key : params) {
            if (jsonObject.has(key)) {
                sb.append(jsonObject.get(key).getAsString());
            }
        }
        this.sign = this.sha1(sb.toString());
    }

    protected String[] params() {
        return new String[]{"app", "timestamp"};
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
