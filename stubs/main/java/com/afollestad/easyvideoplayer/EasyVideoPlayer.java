/*
 * Stand-in for the com.afollestad:easyvideoplayer library, which no registry serves: a FrameLayout
 * that plays a Uri with android.media.MediaPlayer on a SurfaceView, under a bar of back, previous,
 * play/pause, restart and next buttons (framework icons, built in code).
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class EasyVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback, View.OnClickListener {

    public static boolean mControlsDisabled;

    private EasyVideoCallback mCallback;
    private MediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    private boolean mStartRequested;
    private int mPendingSeek;

    private final SurfaceView mSurfaceView;
    private final LinearLayout mControls;
    private final ImageButton mBtnBack;
    private final ImageButton mBtnPrevious;
    private final ImageButton mBtnPlayPause;
    private final ImageButton mBtnRestart;
    private final ImageButton mBtnNext;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnClickListener(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The bar built here holds only five buttons, with no seek bar and no position or duration
        // labels, unlike the library's player, whose controls include a seek bar and time labels.
        mControls = new LinearLayout(context);
        mControls.setOrientation(LinearLayout.HORIZONTAL);
        mControls.setGravity(Gravity.CENTER);
        mControls.setBackgroundColor(0x80000000);
        mControls.setVisibility(GONE);
        mBtnBack = addButton(android.R.drawable.ic_menu_revert, "Back");
        mBtnPrevious = addButton(android.R.drawable.ic_media_previous, "Previous");
        mBtnPlayPause = addButton(android.R.drawable.ic_media_play, "Play");
        mBtnRestart = addButton(android.R.drawable.ic_menu_rotate, "Restart");
        mBtnNext = addButton(android.R.drawable.ic_media_next, "Next");
        addView(mControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private ImageButton addButton(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(description);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        mControls.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    /** Loads a new source; playback begins once it is prepared if start() was asked for. */
    public void setSource(Uri source) {
        mStartRequested = mStartRequested || isPlaying();
        mPrepared = false;
        mPendingSeek = 0;
        updatePlayButton(false);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
        } else {
            mPlayer.reset();
        }
        if (mCallback != null) {
            mCallback.onPreparing(this);
        }
        try {
            mPlayer.setDataSource(getContext(), source);
            if (mSurfaceHolder != null) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onError(this, e);
            }
        }
    }

    public void start() {
        mStartRequested = true;
        if (mPlayer == null || !mPrepared) {
            return;
        }
        mPlayer.start();
        updatePlayButton(true);
        if (mCallback != null) {
            mCallback.onStarted(this);
        }
    }

    public void pause() {
        mStartRequested = false;
        if (mPlayer == null || !mPrepared || !mPlayer.isPlaying()) {
            return;
        }
        mPlayer.pause();
        updatePlayButton(false);
        if (mCallback != null) {
            mCallback.onPaused(this);
        }
    }

    public void seekTo(int position) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(position);
        } else {
            mPendingSeek = position;
        }
    }

    public int getCurrentPosition() {
        if (mPlayer != null && mPrepared) {
            return mPlayer.getCurrentPosition();
        }
        return mPendingSeek;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void release() {
        mPrepared = false;
        mStartRequested = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        updatePlayButton(false);
    }

    public void enableControls(boolean enable) {
        mControlsDisabled = !enable;
        mBtnBack.setEnabled(enable);
        mBtnPrevious.setEnabled(enable);
        mBtnPlayPause.setEnabled(enable);
        mBtnRestart.setEnabled(enable);
        mBtnNext.setEnabled(enable);
    }

    public void showControls() {
        if (!mControlsDisabled) {
            mControls.setVisibility(VISIBLE);
        }
    }

    public void goneNext() {
        mBtnNext.setVisibility(GONE);
    }

    public void gonePrevious() {
        mBtnPrevious.setVisibility(GONE);
    }

    public void ShowNext() {
        mBtnNext.setVisibility(VISIBLE);
    }

    private void updatePlayButton(boolean playing) {
        mBtnPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mBtnPlayPause.setContentDescription(playing ? "Pause" : "Play");
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPlayPause) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (v == mBtnRestart) {
            seekTo(0);
            start();
        } else if (v == mSurfaceView) {
            if (mControls.getVisibility() == VISIBLE) {
                mControls.setVisibility(GONE);
            } else {
                showControls();
            }
            if (mCallback != null) {
                mCallback.onClickVideoFrame(this);
            }
        } else if (mCallback == null) {
            return;
        } else if (v == mBtnNext) {
            mCallback.onNextClick(mBtnPrevious, mBtnNext);
        } else if (v == mBtnPrevious) {
            mCallback.onPreviousClick(mBtnNext);
        } else if (v == mBtnBack) {
            mCallback.onCustomBackPressed();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mPendingSeek > 0) {
            mp.seekTo(mPendingSeek);
            mPendingSeek = 0;
        }
        if (mCallback != null) {
            mCallback.onPrepared(this);
        }
        if (mStartRequested) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mStartRequested = false;
        updatePlayButton(false);
        if (mCallback != null) {
            mCallback.onCompletion(this, mBtnRestart, mBtnNext, mBtnPrevious);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        mStartRequested = false;
        updatePlayButton(false);
        if (mCallback != null) {
            mCallback.onError(this, new Exception("MediaPlayer error " + what + " (" + extra + ")"));
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCallback != null) {
            mCallback.onBuffering(percent);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
