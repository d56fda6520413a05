package com.pririzo.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads facts about the installed app: package name, version name, icon and signing certificate.
 */
public class AppInfoUtils {
    private static final String TAG = "HG-AppInfoUtils";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName of this app's package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName itself may be null when the manifest sets none.
            return packageInfo.versionName;
        } catch (Exception e) {
            Log.d(TAG, "getVersionName error: " + e.getMessage());
            return "";
        }
    }

    /**
     * The application icon drawn onto a bitmap at its own size.
     */
    public static Bitmap getIconBitmap(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Drawable drawable = packageManager.getApplicationIcon(context.getApplicationInfo());
        // A bitmap icon is returned as the drawable's own bitmap, not a copy, so callers must not
        // recycle or change it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size of their own (e.g. a plain colour) give -1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        // ARGB_8888 keeps the icon's transparency; an intrinsic size of -1 becomes 1, so
        // createBitmap never receives 0 or a negative size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * SHA-1 of the first signing certificate of the package, as upper-case hex without
     * separators (the form keytool prints, less its colons).
     */
    public static String getSign(Context context, String pkg)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        // Only the first certificate is hashed; a package with several signers gives the digest of
        // the first one.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking turns the signed byte into 0 to 255 so that it prints as two digits, e.g.
            // byte -1 gives "FF" and byte 10 gives "0A"; the 20-byte digest gives 40 characters.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
