package com.solbera.womantalk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files for the profile photo taken with the camera.
 */
public class ImageTools {

    private Context context;
    private String timeStamp;

    public ImageTools(Context context, String timeStamp) {
        this.context = context;
        this.timeStamp = timeStamp;
    }

    /**
     * A new empty file in the app's external Pictures folder, which the FileProvider shares.
     */
    public File createImageFile() throws IOException {
        // Null when external storage is not available. createTempFile then falls back to the
        // system temporary folder, which the FileProvider does not share.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Random digits are added between prefix and suffix, so each call makes a new file. With
        // timeStamp "abc" the name looks like "JPEG_abc_123456.jpg".
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
