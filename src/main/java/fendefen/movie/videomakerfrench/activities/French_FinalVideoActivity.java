/*
 * Plays a saved video with EasyVideoPlayer and lets the user share it, delete it, or step through
 * a list of videos. The launching intent gives either "videourl" with a "pos" index and a
 * "videoArray" list, or only an EXTRA_TEXT path. fre_url and fre_pos track the current item and
 * are read by share, delete and the next/previous callbacks. Deleting removes the file and its
 * MediaStore row, shows a progress dialog, then a delayed runnable returns to
 * French_MyCreationActivity. Rotation switches between a fullscreen landscape layout and the
 * portrait size measured after the first layout pass, and pause/resume save and restore the
 * playback position.
 */
package fendefen.movie.videomakerfrench.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import fendefen.movie.videomakerfrench.French_MyCreationActivity;
import fendefen.movie.videomakerfrench.R;

import java.io.File;
import java.util.ArrayList;

public class French_FinalVideoActivity extends AppCompatActivity implements EasyVideoCallback {

    String fre_url;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume.
     */
    int stopPosition;
    private EasyVideoPlayer fre_player;
    private ArrayList<String> fre_videoList;
    /**
     * The initial width and height are the portrait player size recorded by init(); fre_pos is the
     * index of fre_url in fre_videoList.
     */
    private int fre_initialWidth, fre_initialHeight, fre_pos;
    private RelativeLayout fre_toolbar_relative;
    ProgressDialog fre_pd = null;
    /**
     * Created on the UI thread when the activity is constructed, so the delayed runnable also runs
     * on the main thread.
     */
    Handler fre_handler = new Handler();
    private ImageView fre_btn_share, fre_btn_delete, fre_btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.french_activity_final_video);

        fre_player = (EasyVideoPlayer) findViewById(R.id.player);
        assert fre_player != null;
        fre_player.setCallback(this);

        Intent i = getIntent();
        // With "videourl", the player can page through videoArray starting at pos; without it,
        // only the EXTRA_TEXT path is played and fre_videoList stays null.
        if (i.hasExtra("videourl")) {
            fre_url = i.getStringExtra("videourl");
            fre_pos = getIntent().getIntExtra("pos", 0);
            fre_videoList = i.getStringArrayListExtra("videoArray");
        } else {
            fre_url = i.getStringExtra(Intent.EXTRA_TEXT);
            // Forcing 0 here makes the first branch of the check below match, so
            // fre_videoList.size() is not reached while the list is null.
            fre_pos = 0;
        }

        fre_player.setSource(Uri.parse(fre_url));

        fre_toolbar_relative = (RelativeLayout) findViewById(R.id.layoutToolbar);
        fre_btn_share = (ImageView) findViewById(R.id.ivBtnSave);
        fre_btn_share.setOnClickListener(onclickShare);

        fre_btn_delete = (ImageView) findViewById(R.id.imgDeleteVideo);
        fre_btn_delete.setOnClickListener(onclickDelete);

        fre_btn_back = (ImageView) findViewById(R.id.ivBtnBack);
        fre_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Hides the previous button on the first item and the next button on the last; for
        // example, with three videos and pos 2 only next is hidden.
        if (fre_pos == 0) {
            fre_player.gonePrevious();
        } else if (fre_pos == fre_videoList.size() - 1) {
            fre_player.goneNext();
        }
        // A single video from EXTRA_TEXT has no list to page through, so both buttons are hidden.
        if (!i.hasExtra("videourl")) {
            fre_player.goneNext();
            fre_player.gonePrevious();
        }

        ViewTreeObserver observer = fre_player.getViewTreeObserver();
        // The player has no size until it is laid out, so init() waits for the first global
        // layout; removing the listener afterwards keeps later layouts, such as landscape, from
        // overwriting the stored portrait size.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                fre_player.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    View.OnClickListener onclickShare = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // Pauses playback so it does not keep running behind the share chooser.
            if (fre_player != null && fre_player.isPlaying()) {
                fre_player.pause();
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            try {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ fre_url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            shareIntent.setType("video/*");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.final_video_activity_share_via)));

        }
    };

    View.OnClickListener onclickDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fre_player != null && fre_player.isPlaying()) {
                fre_player.pause();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(French_FinalVideoActivity.this, R.style.AppDialogTheme1);
            builder.setMessage(R.string.cheese_dynamic_adapter_delete_msg);

            builder.setPositiveButton(R.string.cheese_dynamic_adapter_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Runs only after the user confirms; the file, its MediaStore row and the list
                    // adapter are updated only if the file still exists.
                    File videoFile = new File(fre_url);
                    if (videoFile.exists()) {
                        try {
                            videoFile.delete();
                            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            // Deletes the MediaStore video row whose DATA column equals this path,
                            // so media queries stop listing the removed file.
                            getContentResolver().delete(uri, MediaStore.Video.Media.DATA + "=?", new String[]{fre_url});

                            // Notifies the static adapter held by French_MyCreationActivity. Any
                            // exception is swallowed, so the progress dialog and return below
                            // still happen.
                            French_MyCreationActivity.fre_mAdapter.notifyItemRemoved(fre_pos);
                            French_MyCreationActivity.fre_mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }

                    fre_pd = new ProgressDialog(French_FinalVideoActivity.this);
                    fre_pd.setMessage(French_FinalVideoActivity.this.getResources().getString(R.string.final_video_activity_deleting_video));
                    fre_pd.setCancelable(false);
                    fre_pd.show();
                    dialog.dismiss();
                    // The progress dialog stays up for 2000 ms before the runnable closes it and
                    // leaves.
                    fre_handler.postDelayed(runnable, 2000);
                }
            });

            builder.setNegativeButton(R.string.cheese_dynamic_adapter_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            Dialog alertDialog = builder.create();
            alertDialog.show();
        }
    };
    /**
     * Closes the deleting dialog and returns to French_MyCreationActivity. CLEAR_TOP removes
     * activities above an existing instance of that screen, and finish() closes this one.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (fre_pd != null && fre_pd.isShowing()) {
                fre_pd.dismiss();

            }
            fre_handler.removeCallbacks(runnable);

            Intent in = new Intent(French_FinalVideoActivity.this, French_MyCreationActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }
    };


    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    /**
     * Controls are enabled only once the source is prepared.
     */
    @Override
    public void onPrepared(EasyVideoPlayer player) {
        player.enableControls(true);
        player.showControls();

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    /**
     * Clears the player's static controls-disabled flag and swaps in the restart icon so the user
     * can replay from the shown controls.
     */
    @Override
    public void onCompletion(EasyVideoPlayer player, ImageButton btnRestart, ImageButton btnNext, ImageButton btnPrevious) {
        fre_player = player;
        EasyVideoPlayer.mControlsDisabled = false;
        btnRestart.setImageResource(R.drawable.ic_restart_svg);
        player.showControls();
    }


    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {

    }

    @Override
    public void onCustomBackPressed() {
        onBackPressed();
    }

    /**
     * Moves one item forward. For example, with three videos at pos 1, it loads item 2, shows
     * previous and hides next because 2 equals size - 1. On the last item it only hides the next
     * button.
     */
    @Override
    public void onNextClick(ImageButton mBtnPrevious, ImageButton mBtnNext) {
        if (fre_pos != fre_videoList.size() - 1) {
            fre_pos++;
            if (fre_pos < fre_videoList.size()) {
                // Share and delete act on fre_url, the video now playing.
                fre_url = fre_videoList.get(fre_pos);
                fre_player.setSource(Uri.parse(fre_url));
            }
            mBtnPrevious.setVisibility(View.VISIBLE);
            if (fre_pos == fre_videoList.size() - 1) {
                fre_player.goneNext();
            }
        } else {
            mBtnNext.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves one item back. The index is decremented first, and the bounds check keeps get() from
     * running below 0. For example, from pos 1 it loads item 0, hides previous, and shows next
     * again when the list holds more than one video.
     */
    @Override
    public void onPreviousClick(ImageButton mBtnNext) {
        fre_pos--;
        if (fre_pos >= 0) {
            fre_url = fre_videoList.get(fre_pos);
            fre_player.setSource(Uri.parse(fre_url));
        }
        if (!getIntent().hasExtra("videourl")) {
            mBtnNext.setVisibility(View.VISIBLE);
        }
        if (fre_pos == 0) {
            fre_player.gonePrevious();
        }
        if (fre_pos != fre_videoList.size() - 1) {
            fre_player.ShowNext();
        }
    }

    /**
     * In landscape, hides the toolbar, goes fullscreen and stretches the player to its parent. In
     * portrait, restores the toolbar and the window flags, then recentres the player at the size
     * recorded by init().
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fre_toolbar_relative.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            fre_player.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            fre_toolbar_relative.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(fre_initialWidth, fre_initialHeight);
            lp.gravity = Gravity.CENTER;
            fre_player.setLayoutParams(lp);

        }
    }

    protected void init() {
        fre_initialHeight = fre_player.getHeight();
        fre_initialWidth = fre_player.getWidth();
    }

    /**
     * In landscape, the first back press only forces portrait; a press in portrait stops the
     * player and returns to the creations screen.
     */
    @Override
    public void onBackPressed() {
        if (_getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // The player is paused and released only if it is playing at that moment.
            if (fre_player != null && fre_player.isPlaying()) {
                fre_player.pause();
                fre_player.release();
            }
            Intent in = new Intent(this, French_MyCreationActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            finish();
            startActivity(in);
        }
    }

    private int _getScreenOrientation() {
        return (getResources().getConfiguration().orientation);
    }

    /**
     * Records where playback stopped so onResume can continue from the same point.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fre_player != null) {
            stopPosition = fre_player.getCurrentPosition();
            fre_player.pause();
        }
    }

    /**
     * Starts playback again whether or not it was playing before the pause; on first launch
     * stopPosition is 0, so it starts from the beginning.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fre_player != null) {
            fre_player.seekTo(stopPosition);
            fre_player.start();
        }
    }

}
