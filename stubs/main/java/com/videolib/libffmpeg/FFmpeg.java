/*
 * Stand-in for the com.videolib.libffmpeg library, which no registry serves: instead of a bundled
 * binary it runs the system's ffmpeg program (Debian's /usr/bin/ffmpeg), synchronously on the
 * calling thread.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String PROGRAM = "ffmpeg";

    private static FFmpeg instance;
    /** Outcome of "ffmpeg -version", found once per process: the first output line, or the error. */
    private static Boolean loaded;
    private static String loadMessage;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Never throws and copies no binary; it only checks, once per process, that the system ffmpeg
     * runs. The library instead installs its bundled binary and throws on an unsupported device.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        checkProgram();
        if (loaded) {
            handler.onSuccess(loadMessage);
            handler.onSuccess();
        } else {
            handler.onFailure(loadMessage);
            handler.onFailure();
        }
        handler.onFinish();
    }

    private static synchronized void checkProgram() {
        if (loaded != null) {
            return;
        }
        try {
            Process process = new ProcessBuilder(PROGRAM, "-version").redirectErrorStream(true).start();
            String first = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (first == null) {
                    first = line;
                }
            }
            int code = process.waitFor();
            loaded = code == 0;
            loadMessage = loaded ? String.valueOf(first) : PROGRAM + " -version exited with " + code;
        } catch (IOException e) {
            loaded = false;
            loadMessage = "cannot run " + PROGRAM + ": " + e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            loaded = false;
            loadMessage = "interrupted while running " + PROGRAM;
        }
    }

    /** Runs ffmpeg with the given arguments (without the program name) and reports each output line. */
    public void execute(String[] cmd, FFmpegExecuteResponseHandler handler) {
        // Blocks until ffmpeg exits, so every callback fires on the caller's thread, unlike the
        // library, which runs the command in the background and returns at once.
        handler.onStart();
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        command.addAll(Arrays.asList(cmd));
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                handler.onProgress(line);
            }
            int code = process.waitFor();
            if (code == 0) {
                handler.onSuccess(output.toString());
            } else {
                handler.onFailure(output.toString());
            }
        } catch (IOException e) {
            output.append(e.getMessage());
            handler.onFailure(output.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            output.append("interrupted");
            handler.onFailure(output.toString());
        }
        handler.onFinish();
    }
}
