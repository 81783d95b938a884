/*
 * Stand-in for the com.videolib.libffmpeg library, which no registry serves: the callbacks
 * FFmpeg.loadBinary reports through.
 */
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onFinish();

    void onSuccess(String message);

    void onFailure(String message);

    void onSuccess();

    void onFailure();
}
