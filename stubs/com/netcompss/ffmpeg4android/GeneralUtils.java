/* Stand-in for ffmpeg4android's helpers (com.netcompss.ffmpeg4android). */
package com.netcompss.ffmpeg4android;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class GeneralUtils {

    static final String LICENSE_ASSET = "ffmpeg4android.lic";

    /** Copies file into folder, when it exists and is not there already. */
    public static void copyFileToFolder(String file, String folder) {
        File from = new File(file);
        File to = new File(folder, from.getName());
        if (!from.isFile() || to.exists())
            return;
        try {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the library's licence file out of the app's assets, only if the app ships one. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Activity activity, String folder) {
        File to = new File(folder, LICENSE_ASSET);
        if (to.exists())
            return;
        try (InputStream in = activity.getAssets().open(LICENSE_ASSET)) {
            to.getParentFile().mkdirs();
            Files.copy(in, to.toPath());
        } catch (IOException e) {
            // the app ships no licence file
        }
    }
}
