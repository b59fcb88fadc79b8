/*
 * Copies a raw resource into the app's private files directory, skipping the copy when the target
 * file already exists.
 */
package com.alrira.antphone.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LinphoneMiniUtils {

    /**
     * Existence is checked at the full target path, but only the file name is passed on, so the
     * copy always lands in the private files directory.
     */
    public static void copyIfNotExist(Context context, int ressourceId,
                                      String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyFromPackage(context, ressourceId, lFileToCopy.getName());
        }
    }

    public static void copyFromPackage(Context context, int ressourceId,
                                       String target) throws IOException {
        FileOutputStream lOutputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
        InputStream lInputStream = context.getResources().openRawResource(ressourceId);
        int readByte;
        // Copies in 8048-byte chunks until read returns -1. MODE_PRIVATE replaces any existing
        // file of that name.
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }
}
