package com.branozo.online.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a JSON file of the assets as UTF-8 text.
 */
public class AppJsonFileReader {

    /**
     * Any failure, including a missing asset, returns "", so callers cannot tell a missing file
     * from an empty one.
     */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // Decoding only after all reads keeps a multi-byte character that spans two 4096-byte
            // chunks intact.
            return out.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
