/*
 * Stand-in for the com.videolib.libffmpeg library, which no registry serves: the exception its
 * loader declares when the device cannot run ffmpeg.
 */
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
