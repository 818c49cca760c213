/*
 * Reads an asset into a string by copying its stream through a 4 KB buffer and decoding the
 * collected bytes as UTF-8 at the end.
 */
package com.garvebex.huishopping.support.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtils {

    /** The text of an asset file (UTF-8), or "" when it can't be read. */
    public static String getJson(Context context, String asset) {
        try {
            InputStream in = context.getAssets().open(asset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Decoding only after all reads keeps multibyte characters that span two reads intact;
            // the loop stops once read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            AppLogger.e("asset " + asset + " " + e);
            return "";
        }
    }
}
