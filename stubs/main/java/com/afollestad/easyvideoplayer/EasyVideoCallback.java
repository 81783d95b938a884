/*
 * Stand-in for the com.afollestad:easyvideoplayer library, which no registry serves: the events
 * EasyVideoPlayer reports to its host.
 */
package com.afollestad.easyvideoplayer;

import android.net.Uri;
import android.widget.ImageButton;

public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player, ImageButton btnRestart, ImageButton btnNext, ImageButton btnPrevious);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onClickVideoFrame(EasyVideoPlayer player);

    void onCustomBackPressed();

    void onNextClick(ImageButton mBtnPrevious, ImageButton mBtnNext);

    void onPreviousClick(ImageButton mBtnNext);
}
