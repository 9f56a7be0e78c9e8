/*
 * Maps an id to a file in the cache folder, turns a picked Uri into a readable file path by
 * copying content it cannot reach directly, and creates empty picture files for the camera. Read
 * and create failures give null instead of exceptions.
 */
package com.zalverex.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.zalverex.sdk.cvdframework.CVDManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths of cached, picked and captured files.
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    private FileUtil() {
    }

    /**
     * Where the image with this id is kept in the app's cache folder.
     */
    public static String getCacheFilePath(String uuid) {
        // The + "" turns a null uuid into the file name "null".
        return new File(CVDManager.getInstance().getContext().getCacheDir(), uuid + "").getAbsolutePath();
    }

    public static String getImageFilePath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    /**
     * A file: Uri gives its path; any other Uri is copied into the cache folder, and the copy's
     * path is given. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Copies of Uris with the same last segment share a name, so a later pick overwrites the
        // earlier copy.
        File copy = new File(context.getCacheDir(), "picked_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A new empty file in the shared pictures folder for the camera to write, or null.
     */
    public static File getTempFile(FileType type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, type.name() + "_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            // Returns null when a file of that name already exists, as createNewFile then answers
            // false.
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
