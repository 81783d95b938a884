/*
 * Stand-in for the com.videolib.libffmpeg library, which no registry serves: the callbacks
 * FFmpeg.execute reports through.
 */
package com.videolib.libffmpeg;

public interface FFmpegExecuteResponseHandler {

    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
