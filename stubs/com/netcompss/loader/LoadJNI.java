/* Stand-in for ffmpeg4android's loader (com.netcompss.loader): hands the command to the machine's ffmpeg. */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

    /**
     * Runs command (its first word is "ffmpeg") and waits for it; its output goes to vk.log in
     * workFolder. Throws when it fails.
     */
    public void run(String[] command, String workFolder, Context context) throws IOException, InterruptedException {
        File log = new File(workFolder, "vk.log");
        log.getParentFile().mkdirs();
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(log).redirectInput(new File("/dev/null")).start();
        int exit = process.waitFor();
        if (exit != 0)
            throw new IOException("ffmpeg exited with " + exit + ", see " + log);
    }
}
