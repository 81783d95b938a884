/*
 * Plays a preview of the selected pictures as a slideshow of transition frames and keeps a looping
 * music track in step with it, while French_ImageCreatorService runs in the background. A Handler
 * posts PlaybackRunnable ticks, and each tick calls displayImage, which shows the frame at fre_i
 * and moves the seek bar. The seek bar's secondary progress is the number of frames in
 * fre_videoImages, so playback and touch seeking never go past the frames that exist so far. The
 * theme, music, duration and sticker controls change the shared French_MyApplication state, then
 * restart frame generation or rebuild the player. The next button polls every 100 ms until the
 * frame list holds (pictures - 1) * fre_TOTAL_FRAME entries, then starts French_CreateVideoService
 * and the progress screen.
 */
package fendefen.movie.videomakerfrench;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;

import fendefen.movie.videomakerfrench.activities.French_FrameActivity;
import fendefen.movie.videomakerfrench.activities.French_SongEditActivity;
import fendefen.movie.videomakerfrench.adapter.French_EffectAdapter;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.effects.French_FinalMaskBitmap;
import fendefen.movie.videomakerfrench.fragments.French_EditPicFragment;
import fendefen.movie.videomakerfrench.fragments.French_MusicFragment;
import fendefen.movie.videomakerfrench.fragments.French_ThemesFragment;
import fendefen.movie.videomakerfrench.model.French_MusicData;
import fendefen.movie.videomakerfrench.util.French_Utils;
import fendefen.movie.videomakerfrench.webservice.French_CreateVideoService;
import fendefen.movie.videomakerfrench.webservice.French_ImageCreatorService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class French_PreviewActivityNew extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Shared by reset and the next button. run_theme or run_next dismisses it once every frame
     * exists.
     */
    ProgressDialog fre_dialog_video;
    /**
     * Created on the UI thread with the activity, so playback ticks and the 100 ms polls all run
     * on the main thread.
     */
    private Handler fre_handler = new Handler();
    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult.
     */
    public static final int fre_REQUEST_PICK_AUDIO = 101;
    private final int fre_REQUEST_PICK_IMAGES = 102;
    private final int fre_REQUEST_PICK_EDIT = 103;
    public final static int fre_RESULT_FROM_STICKER = 104;

    private ImageView fre_ivPlayPause;
    private ImageView fre_ivPreview;
    private SeekBar fre_seekBar;
    private TextView fre_tvTime, fre_tvEndTime;
    private ImageView fre_ivBtnBack, fre_btn_theme, fre_btn_music,
            fre_btn_edit, fre_btn_duration, fre_btn_sticker,
            fre_btn_create_video;
    private RequestManager fre_glide;

    private FragmentManager fre_manager;

    /**
     * Selected picture paths. With n pictures there are n - 1 transitions, so a full preview has
     * (n - 1) * fre_TOTAL_FRAME frames.
     */
    private ArrayList<String> fre_arrayList;
    private MediaPlayer fre_mPlayer;
    /**
     * Seconds per picture. Turns a frame index into a time, and 50 * this value is the tick delay
     * in milliseconds.
     */
    private float fre_seconds;
    /**
     * Loading overlay. While it shows, playMusic does not start the player; displayImage hides it
     * and starts the music on the first frame past 0.
     */
    private LinearLayout fre_flLoader;
    private PlaybackRunnable fre_playbackRunnable = new PlaybackRunnable();
    /**
     * Current frame index. The seek bar, displayImage and seekMediaPlayer all share it, and it is
     * rewound to 0 whenever music or frames are rebuilt.
     */
    int fre_i = 0;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While true, a drag shows frames and
     * seeks the music, and displayImage leaves the bar's progress alone.
     */
    boolean fre_isFromTouch = false;
    /**
     * Running total of File.length() over every file and folder that deleteFile removes. It is
     * static, so it carries across activity instances.
     */
    public static long fre_mDeleteFileCount=0;
    private ArrayList<String> fre_editArray = new ArrayList<>();
FrameLayout fre_fragment_container;
    /**
     * Makes the first tap on the preview go through setTheme, so the music player is built before
     * playback starts.
     */
    private boolean fre_playFirstTime = true;
    private boolean fre_firstTimeThemeIsClick = true;

    private French_MyApplication fre_application;
    String[] fre_StickerFolder;
    Context fre_mContext;
LayoutInflater fre_inflater;
    LinearLayout fre_linearLayout;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Generated frames from an earlier run are dropped before the service starts again. The
        // back path sets fre_isBreak to true, so it is cleared here.
        fre_application = French_MyApplication.getInstance();
        fre_application.fre_videoImages.clear();

        French_MyApplication.fre_isBreak = false;

        // Copy of the selected picture paths taken when the screen opens.
        fre_editArray.clear();
        for (int fre_i = 0; fre_i < fre_application.getSelectedImages().size(); fre_i++) {
            fre_editArray.add(fre_application.getSelectedImages().get(fre_i));
        }


        Intent intent = new Intent(getApplicationContext(), French_ImageCreatorService.class);
        startService(intent);

        // Keeps the screen on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.french_activity_preview_new);
        fre_mContext = this;
        // bindView has to run before init, because init sets up the seek bar and text views it
        // looks up.
        bindView();
        init();
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new transaction, and only the theme case commits it.
        fre_manager = getSupportFragmentManager();
        FragmentTransaction transaction = fre_manager.beginTransaction();
        int fre_id = v.getId();
        switch (fre_id) {
            case R.id.ivBtnBack:
                onBackPressed();
                break;

            case R.id.ivBtnNext:
                // All frames are ready once the list size equals transitions times frames per
                // transition. For example, 5 pictures need 4 * fre_TOTAL_FRAME frames. If they are
                // ready the video service starts at once; otherwise playback pauses, a dialog
                // shows, and run_next polls.
                if ((fre_arrayList.size() - 1) * French_FinalMaskBitmap.fre_TOTAL_FRAME == fre_application.fre_videoImages.size()) {
                    deleteTempDir("edittmp");
// Drops the pending tick so no more frames are drawn after this screen hands off.
fre_handler.removeCallbacks(fre_playbackRunnable);
                    Intent intent = new Intent(this, French_CreateVideoService.class);
                    startService(intent);
                    Intent in1 = new Intent(fre_mContext, French_ProgressActivityNew.class);
                    // NEW_TASK together with CLEAR_TASK leaves the progress screen alone in its
                    // task, so Back cannot return to this preview.
                    in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in1);
                } else {
                    fre_playbackRunnable.pause();
                    fre_dialog_video = new ProgressDialog(this, R.style.AppDialogTheme1);
                    fre_dialog_video.setIndeterminate(true);
                    fre_dialog_video.setCancelable(false);
                    fre_dialog_video.setMessage(getResources().getString(R.string.preview_video_is_preparing));
                    fre_dialog_video.show();
                    fre_handler.postDelayed(run_next, 100);
                }
                break;
            case R.id.image_preview:

                // A tap on the preview toggles play and pause. Only the first play goes through
                // setTheme.
                if (fre_playbackRunnable.isPause()) {
                    if (fre_playFirstTime) {
                        fre_playFirstTime = false;
                        setTheme();
                    }
                    fre_playbackRunnable.play();
                } else
                    fre_playbackRunnable.pause();

                break;
            case R.id.btn_theme:
                // Stays null until openDialogvideo has run, because that method is the only place
                // it is looked up.
                if (fre_fragment_container != null)
                    fre_fragment_container.setVisibility(View.VISIBLE);
                fre_btn_music.setImageResource(R.drawable.music_unpresed);
                fre_btn_theme.setImageResource(R.drawable.frame_presed);
                French_ThemesFragment theme_fragment = new French_ThemesFragment();
                Bundle bundle_theme = new Bundle();
                // The fragment receives the listener whose reset_theme resets the seek bar and
                // restarts playback through reset.
                bundle_theme.putSerializable("listener", listener);
                theme_fragment.setArguments(bundle_theme);

                transaction.replace(R.id.fragment_container, theme_fragment, "THEME");
                transaction.commit();
                break;

            case R.id.btn_music:
                fre_btn_music.setImageResource(R.drawable.music_presed);
                fre_btn_theme.setImageResource(R.drawable.frame_unpresed);
                // Playback is paused before the music choice dialog opens.
                fre_playbackRunnable.pause();
                openDialogvideo();
                break;

            case R.id.btn_duration:
                new AlertDialog.Builder(this).setItems(French_Utils.fre_durationOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item which reads (which + 1) + "s": the seconds each picture takes.
                        fre_application.setSecond(which + 1);
                        fre_seconds = fre_application.getSecond();
                        // New end time is transitions times seconds per picture. For example, 5
                        // pictures at 3 s gives 12 s, shown as "00:12".
                        int total = (int) ((fre_arrayList.size() - 1) * fre_seconds);
                        fre_tvEndTime.setText(String.format("%02d:%02d", total / 60, total % 60));
                    }
                }).show();
                break;

            case R.id.btn_sticker:
                startActivityForResult(new Intent(this, French_FrameActivity.class), fre_RESULT_FROM_STICKER);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cleared on every return, including cancelled ones.
        fre_application.fre_isEditModeEnable = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case fre_REQUEST_PICK_AUDIO:
                    French_MusicFragment music_fragment = new French_MusicFragment();
                    Bundle bundle_music = new Bundle();
                    // The music fragment gets lisetner_music, so choosing the default track goes
                    // back through onSelect.
                    bundle_music.putSerializable("listener_music", lisetner_music);
                    music_fragment.setArguments(bundle_music);
                    fre_manager = getSupportFragmentManager();
                    FragmentTransaction transaction = fre_manager.beginTransaction();
                    transaction.replace(R.id.fragment_container, music_fragment, "MUSIC");
                    transaction.commit();


                    // With this flag set, later setTheme calls play the chosen track without
                    // rebuilding the player.
                    French_MyApplication.fre_isFromSdCardAudio = true;
                    fre_i = 0;
                    // Rebuilds the player from getMusicData and rewinds to frame 0 so picture and
                    // music start together.
                    reinitMusic();
                    break;


                case fre_REQUEST_PICK_EDIT:
                    // Only restarts frame generation when the service has set fre_isImageComplate.
                    // Then the old frames are cleared, the service restarts, and the preview
                    // rewinds to frame 0.
                    if (French_ImageCreatorService.fre_isImageComplate) {
                        fre_application.fre_videoImages.clear();
                        French_MyApplication.fre_isBreak = false;
                        Intent intent1 = new Intent(getApplicationContext(), French_ImageCreatorService.class);
                        startService(intent1);
                        fre_i = 0;
                        fre_seekBar.setProgress(0);
                    }
                    break;

                case fre_RESULT_FROM_STICKER:
                    // Same restart as the edit case, run after returning from the sticker screen.
                    if (French_ImageCreatorService.fre_isImageComplate) {

                        fre_application.fre_videoImages.clear();
                        French_MyApplication.fre_isBreak = false;
                        Intent intent1 = new Intent(getApplicationContext(), French_ImageCreatorService.class);
                        startService(intent1);
                        fre_i = 0;
                        fre_seekBar.setProgress(0);
                    }
                    break;


            }
        }
    }

    /**
     * Stops playback, drops all generated frames and Glide caches, then shows a dialog and polls
     * run_theme until a full set of frames exists again.
     */
    public void reset() {

        French_MyApplication.fre_isBreak = false;

        fre_application.fre_videoImages.clear();
        fre_handler.removeCallbacks(fre_playbackRunnable);
        // stop rewinds to frame 0 and rebuilds the music player.
        fre_playbackRunnable.stop();
        Glide.get(this).clearMemory();

        // Glide's clearDiskCache must run off the main thread, so it gets its own thread.
        new Thread() {
            public void run() {
                Glide.get(French_PreviewActivityNew.this.fre_mContext).clearDiskCache();
            }
        }.start();

        // A fresh request manager replaces the one whose memory cache was just cleared.
        fre_glide = Glide.with(this);
        fre_dialog_video = new ProgressDialog(this, R.style.AppDialogTheme1);
        fre_dialog_video.setIndeterminate(true);
        fre_dialog_video.setCancelable(false);
        fre_dialog_video.setMessage(getResources().getString(R.string.preview_applying_theme));
        fre_dialog_video.show();
        fre_handler.postDelayed(run_theme, 100);
    }

    // Polls until every preview frame has been generated, then starts playback
    Runnable run_theme = new Runnable() {
        @Override
        public void run() {
            // Same readiness test as the next button. Until it passes, this runnable posts itself
            // again every 100 ms.
            if ((fre_arrayList.size() - 1) * French_FinalMaskBitmap.fre_TOTAL_FRAME == fre_application.fre_videoImages.size()) {
                if (fre_dialog_video != null)
                    fre_dialog_video.dismiss();
                // With the overlay shown, play does not start the music; displayImage starts it on
                // the first frame past 0.
                fre_flLoader.setVisibility(View.VISIBLE);
                fre_playbackRunnable.play();
                // setTheme calls play again, either directly or through a post to the UI thread.
                // play removes the tick it posted first, so one tick chain remains.
                setTheme();
            } else {
                fre_handler.postDelayed(run_theme, 100);
            }
        }
    };

    /**
     * Starts playback. For the default track (fre_isFromSdCardAudio false) it first rebuilds the
     * player on the UI thread; a chosen track keeps its existing player.
     */
    public void setTheme() {


        if (!French_MyApplication.fre_isFromSdCardAudio) {
            new Thread() {
                @Override
                public void run() {
                    // The worker thread only posts back to the UI thread, so the player is built
                    // and playback starts on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reinitMusic();
                            fre_playbackRunnable.play();
                        }
                    });
                }
            }.start();
        } else {
            fre_playbackRunnable.play();
        }
    }

    /**
     * Used by the next button when frames are still being made. It checks every 100 ms and starts
     * video creation once the list is complete.
     */
    Runnable run_next = new Runnable() {
        @Override
        public void run() {
            if ((fre_arrayList.size() - 1) * French_FinalMaskBitmap.fre_TOTAL_FRAME == fre_application.fre_videoImages.size()) {
                if (fre_dialog_video != null)
                    fre_dialog_video.dismiss();
                deleteTempDir("edittmp");
   
                fre_handler.removeCallbacks(fre_playbackRunnable);
                Intent intent = new Intent(French_PreviewActivityNew.this, French_CreateVideoService.class);
                startService(intent);
                Intent in1 = new Intent(fre_mContext, French_ProgressActivityNew.class);
                in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in1);
            } else {
                fre_handler.postDelayed(run_next, 100);
            }
        }
    };


    /**
     * Pauses playback and asks for confirmation. On Yes it deletes both temp folders, clears the
     * selected pictures and frames, sets fre_isBreak, and opens the arrange screen before
     * finishing. On No the dialog closes and playback stays paused.
     */
    @Override
    public void onBackPressed() {
        fre_playbackRunnable.pause();

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteTempDir("edittmp");

                        deleteTempDir("tmp");
                        French_MyApplication.fre_selectedImages_early.clear();
                        French_MyApplication.fre_selectedImages.clear();
                        fre_application.fre_videoImages.clear();
                        French_MyApplication.fre_isBreak = true;
                        Intent intent = new Intent(French_PreviewActivityNew.this, French_ImageArrangeActivity.class);
                        // CLEAR_TOP and NO_HISTORY bring back an existing arrange screen and keep
                        // it out of the back stack once it is left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.preview_back_dialog_msg_txt)).setPositiveButton(R.string.cheese_dynamic_adapter_yes, dialogClickListener)
                .setNegativeButton(R.string.cheese_dynamic_adapter_no, dialogClickListener).show();
    }


    private void bindView() {
        fre_flLoader = (LinearLayout) findViewById(R.id.flLoader);
        fre_ivPreview = (ImageView) findViewById(R.id.image_preview);
        fre_seekBar = (SeekBar) findViewById(R.id.sbPlayTime);
        fre_tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        fre_tvTime = (TextView) findViewById(R.id.tvTime);
        fre_ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        fre_btn_theme = (ImageView) findViewById(R.id.btn_theme);
        fre_btn_music = (ImageView) findViewById(R.id.btn_music);
        fre_btn_duration = (ImageView) findViewById(R.id.btn_duration);
        fre_btn_create_video = (ImageView) findViewById(R.id.ivBtnNext);
        fre_btn_edit = (ImageView) findViewById(R.id.btn_edit);
        fre_btn_sticker = (ImageView) findViewById(R.id.btn_sticker);
        fre_ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        // Only the "custom" theme shows the duration and sticker buttons; the edit button is
        // hidden in both branches.
        if (French_MyApplication.fre_selectedThemeName.equals("custom")) {
            fre_btn_theme.setVisibility(View.VISIBLE);
            fre_btn_music.setVisibility(View.VISIBLE);
            fre_btn_duration.setVisibility(View.VISIBLE);
            fre_btn_edit.setVisibility(View.GONE);
            fre_btn_sticker.setVisibility(View.VISIBLE);
        } else {
            fre_btn_theme.setVisibility(View.VISIBLE);
            fre_btn_music.setVisibility(View.VISIBLE);
            fre_btn_duration.setVisibility(View.GONE);
            fre_btn_edit.setVisibility(View.GONE);
            fre_btn_sticker.setVisibility(View.GONE);
        }
        fre_btn_theme.setOnClickListener(this);
        fre_btn_edit.setOnClickListener(this);
        fre_btn_music.setOnClickListener(this);
        fre_ivPreview.setOnClickListener(this);

        fre_btn_create_video.setOnClickListener(this);
        fre_btn_duration.setOnClickListener(this);
        fre_btn_sticker.setOnClickListener(this);
        fre_ivBtnBack.setOnClickListener(this);
        fre_seekBar.setOnSeekBarChangeListener(this);
    }


    private void init() {
        // Seconds per picture is read before the first frame-to-time conversion.
        fre_seconds=fre_application.getSecond();

        fre_inflater=LayoutInflater.from(this);
        fre_glide = Glide.with(this);
        fre_application=French_MyApplication.getInstance();
        fre_arrayList=fre_application.getSelectedImages();

        // One seek bar step per frame. For example, 5 pictures give a maximum of 4 *
        // fre_TOTAL_FRAME.
        fre_seekBar.setMax((fre_arrayList.size() - 1) * French_FinalMaskBitmap.fre_TOTAL_FRAME);

        int total = (int) ((fre_arrayList.size() - 1) * fre_seconds);
        fre_tvEndTime.setText(String.format("%02d:%02d", total / 60, total % 60));
        // In milliseconds. For example, a 75 s total gives 75000.
        French_MyApplication.fre_track_duration = total * 1000;
        // Shows the first selected picture until frames play, so at least one picture must be
        // selected.
        fre_glide.load(fre_application.getSelectedImages().get(0)).into(fre_ivPreview);

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and also for the setProgress calls in displayImage and stop, so fre_i
        // always follows the bar.
        fre_i = progress;
        if (fre_isFromTouch) {
            // A drag is clamped to the frames generated so far, then that frame is shown and the
            // music seeks to match.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    private void seekMediaPlayer() {
        if (fre_mPlayer != null) {
            final int seekPosition;
            try {
                // Every fre_TOTAL_FRAME frames map to one image's fre_seconds. The result wraps by
                // track length because the player loops. For example, frame 30 at 2 s gives 3000 ms.
                seekPosition = (int) (fre_i / (float) French_FinalMaskBitmap.fre_TOTAL_FRAME * fre_seconds * 1000) % fre_mPlayer.getDuration();
                fre_mPlayer.seekTo(seekPosition);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fre_isFromTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fre_isFromTouch = false;
    }

    /**
     * Draws one frame per call, from the playback tick and from drags. The method is synchronized
     * so a tick and a drag cannot move fre_i at the same time.
     */
    private synchronized void displayImage() {
        try {
            // At the end of the preview it rewinds, and stop pauses playback so the tick stops
            // posting itself.
            if (fre_i >= fre_seekBar.getMax()) {
                fre_i = 0;
                fre_playbackRunnable.stop();
                return;
            }

            // The first frame past 0 hides the overlay and starts the music that playMusic held
            // back.
            if (fre_i > 0 && fre_flLoader.getVisibility() == View.VISIBLE) {
                fre_flLoader.setVisibility(View.GONE);
                if (fre_mPlayer != null && !fre_mPlayer.isPlaying())
                    fre_mPlayer.start();
            }

            // Secondary progress marks how many frames the service has made so far.
            fre_seekBar.setSecondaryProgress(fre_application.fre_videoImages.size());


            // When playback has caught up with generation it returns without drawing, and the next
            // tick tries the same frame again.
            if (fre_seekBar.getProgress() >= fre_seekBar.getSecondaryProgress()) {
                return;
            }
            // Keeps the index inside the frame list.
            fre_i = fre_i % (fre_application.fre_videoImages.size());

            String imageData = fre_application.fre_videoImages.get(fre_i);


            // A signature built from the current time gives each load a new cache key, so the file
            // is read again and not taken from an older cached bitmap.
            fre_glide.load(imageData).asBitmap()
                    .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new
                    SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            fre_ivPreview.setImageBitmap(resource);
                        }
                    });

            fre_i++;

            // While the user drags, the seek bar already holds the position, so only ticks write
            // progress.
            if (!fre_isFromTouch) {
                fre_seekBar.setProgress(fre_i);
            }
        } catch (Exception e) {
            // On any failure the frame is skipped and the request manager is built again for the
            // next call.
            fre_glide = Glide.with(this);
        }

        // Same fre_TOTAL_FRAME-frames-per-image mapping as seekMediaPlayer. For example, frame 60
        // at 2 s shows "00:06".
        int j = (int) ((fre_i) / (float) French_FinalMaskBitmap.fre_TOTAL_FRAME * fre_seconds);
        int mm = j / 60;
        int ss = j % 60;
        fre_tvTime.setText(String.format("%02d:%02d", mm, ss));
        // The end time is written again on every frame, so it follows any change to the seconds
        // per picture.
        int total = (int) ((fre_arrayList.size() - 1) * fre_seconds);
        fre_tvEndTime.setText(String.format("%02d:%02d", total / 60, total % 60));

    }

    /**
     * Posts itself through fre_handler. Each run draws one frame and, unless paused, schedules the
     * next run.
     */
    class PlaybackRunnable implements Runnable {
        /**
         * Starts paused, so nothing is drawn until play is called.
         */
        boolean isPause = true;
        ArrayList<String> appList = new ArrayList<>();

        public PlaybackRunnable() {
        }

        /**
         * Replaces appList with the entries of the given list.
         */
        void setAppList(ArrayList<String> list) {
            appList.clear();
            appList.addAll(list);
        }

        @Override
        public void run() {
            displayImage();
            if (!isPause) {
                // Tick delay is 50 ms per second of picture time; at 2 s per picture a frame is
                // drawn every 100 ms.
                fre_handler.postDelayed(fre_playbackRunnable, Math.round(50 * fre_application.getSecond()));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * Clears the pause flag, starts the music if the overlay is hidden, posts the first tick
         * and fades the play icon out.
         */
        public void play() {
            isPause = false;
            playMusic();
            // Posts the first tick. A pending tick is removed first, so a second play (the first
            // play and a theme change each call it twice) keeps a single tick chain.
            fre_handler.removeCallbacks(fre_playbackRunnable);
            fre_handler.postDelayed(fre_playbackRunnable, Math.round(50 * fre_application.getSecond()));

            // Fades the play/pause icon from visible to gone over 500 ms.
            Animation animation = new AlphaAnimation(1f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fre_ivPlayPause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fre_ivPlayPause.setVisibility(View.INVISIBLE);
                }
            });
            fre_ivPlayPause.startAnimation(animation);
        }

        /**
         * Sets the flag so the pending tick runs once more and then stops posting. It also pauses
         * the music and fades the icon in.
         */
        public void pause() {
            isPause = true;
            pauseMusic();
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            fre_ivPlayPause.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fre_ivPlayPause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

        }

        /**
         * Rewinds to frame 0. The stopped player is replaced through reinitMusic, since a stopped
         * MediaPlayer cannot be started again until it is prepared. Setting progress to 0 also
         * updates fre_i through onProgressChanged.
         */
        public void stop() {
            pause();
            fre_i = 0;
            if (fre_mPlayer != null)
                fre_mPlayer.stop();
            reinitMusic();
            fre_seekBar.setProgress(fre_i);
        }
    }


    /**
     * Builds a new looping player for the current music data and releases the old one first. If
     * there is no music data it does nothing.
     */
    private void reinitMusic() {
        French_MusicData MusicData = fre_application.getMusicData();

        if (MusicData != null) {
            if (fre_mPlayer != null)
                fre_mPlayer.release();
            fre_mPlayer = MediaPlayer.create(this, Uri.parse(MusicData.fre_track_data));
            // create gives null for a track the media framework cannot open. Then there is no
            // music.
            if (fre_mPlayer == null)
                return;
            // Looping lets the track repeat under long previews; seekMediaPlayer wraps its
            // position by the track length.
            fre_mPlayer.setLooping(true);

            try {
                // Exceptions from prepare are printed and the player is kept as create returned
                // it.
                fre_mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void playMusic() {
       
      // While the loading overlay shows, music waits; displayImage starts it once the first frame
      // advances.
      if(fre_flLoader.getVisibility() != View.VISIBLE){
              if (fre_mPlayer != null && !fre_mPlayer.isPlaying())
                 fre_mPlayer.start();
      }
    }

    /**
     * Pauses playback, hides the fragment area and switches to the default track through
     * lisetner_music.
     */
    public void stopMediaplayer() {
        fre_playbackRunnable.pause();
        fre_fragment_container.setVisibility(View.INVISIBLE);
        lisetner_music.onSelect();
    }

    private void pauseMusic() {
        if (fre_mPlayer != null && fre_mPlayer.isPlaying()) {
            fre_mPlayer.pause();
        }
    }

    /**
     * Asks before leaving. On confirm it deletes both temp folders, clears selections and frames,
     * sets fre_isBreak, cancels notification 1001 and runs the default back action.
     */
    private void onBackDialog() {

        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(R.string.app_folder_name)
                .setMessage(R.string.preview_back_dialog_msg_txt)
                .setPositiveButton(R.string.preview_video_go_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTempDir("edittmp");

                        deleteTempDir("tmp");
                        French_MyApplication.fre_selectedImages_early.clear();
                        French_MyApplication.fre_selectedImages.clear();

                        fre_application.fre_videoImages.clear();
                        French_MyApplication.fre_isBreak = true;

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(1001);
                        French_PreviewActivityNew.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.preview_video_stay_here, null)
                .create()
                .show();
    }

    /**
     * Starts an "rm -r" process for an existing path and returns without waiting for it. An
     * IOException from exec is ignored.
     */
    public static void deleteFiles(String path) {
        File file = new File(path);
        if (file.exists()) {
            String[] deleteCmd = {"rm", "-r", path};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {

            }
        }
    }

    /**
     * Target folder is external storage / app folder name / dirname. A missing or unreadable
     * folder lists as null and nothing happens.
     */
    public void deleteTempDir(String dirname) {
        String fre_folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + dirname;
        File f = new File(fre_folderPath);
        File[] list = f.listFiles();
        if (list == null) {
            return;
        }
        // Each entry is deleted on its own thread, so this method returns before the files are
        // gone.
        for (File child : list) {
            new Thread() {
                @Override
                public void run() {
                    deleteFile(child);
                }
            }.start();
        }


    }

    /**
     * Deletes files and folders depth first, since a folder must be empty before delete works. It
     * is synchronized on the class, so deleteTempDir's threads run one at a time. Returns false
     * for null or missing files.
     */
    public static synchronized boolean deleteFile(final File mFile) {
        boolean idDelete = false;
        if (mFile != null) {
            if (mFile.exists()) {
                if (mFile.isDirectory()) {
                    File[] children = mFile.listFiles();
                    if (children != null && children.length > 0) {
                        for (final File child : children) {
                            deleteFile(child);
                        }
                    }
                    // Adds the size before deleting, because length is 0 once the file is gone.
                    fre_mDeleteFileCount += mFile.length();
                    idDelete = mFile.delete();
                } else {
                    fre_mDeleteFileCount += mFile.length();
                    idDelete = mFile.delete();
                }
            }
        }
        return idDelete;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The music player is released with the screen.
        if (fre_mPlayer != null) {
            fre_mPlayer.release();
            // Cleared so null checks elsewhere skip the released player.
            fre_mPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick chain while the screen is hidden.
        fre_playbackRunnable.pause();
        fre_handler.removeCallbacks(fre_playbackRunnable);

        fre_manager = getSupportFragmentManager();
        FragmentTransaction transaction = fre_manager.beginTransaction();
        French_EditPicFragment pic_fragment1 = new French_EditPicFragment();

        // The fragment area is switched to the picture edit fragment whenever the screen pauses.
        transaction.replace(R.id.fragment_container, pic_fragment1, "PIC");
        transaction.commit();

    }

    /**
     * Passed to the themes fragment. reset_theme sets the seek bar maximum again and calls reset
     * to wait for new frames.
     */
    French_EffectAdapter.ResetTheme listener = new French_EffectAdapter.ResetTheme() {

        @Override
        public void reset_theme() {
            fre_seekBar.setMax((fre_arrayList.size() - 1) * French_FinalMaskBitmap.fre_TOTAL_FRAME);
            reset();

        }
    };

    /**
     * Selects the default track, shows the music fragment, clears fre_isFromSdCardAudio so
     * setTheme rebuilds the player, then rewinds and plays.
     */
    French_MusicFragment.defaultMusicSelected lisetner_music = new
            French_MusicFragment.defaultMusicSelected() {
                @Override
                public void onSelect() {

                    fre_application.setMusicData(French_MyApplication.fre_default_musicData);
                    French_MusicFragment music_fragment = new French_MusicFragment();
                    Bundle bundle_music = new Bundle();
                    bundle_music.putSerializable("listener_music", lisetner_music);
                    music_fragment.setArguments(bundle_music);
                    fre_manager = getSupportFragmentManager();
                    FragmentTransaction transaction = fre_manager.beginTransaction();
                    transaction.replace(R.id.fragment_container, music_fragment, "MUSIC");
                    transaction.commit();

                    French_MyApplication.fre_isFromSdCardAudio = false;
                    fre_i = 0;
                    setTheme();
                }
            };




    /**
     * Shows a small dialog for choosing music: the default track through lisetner_music, or a
     * track picked in French_SongEditActivity, whose result arrives as fre_REQUEST_PICK_AUDIO.
     */
    void openDialogvideo() {

        final Dialog dialog = new Dialog(French_PreviewActivityNew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing these flags lets the dialog take focus and the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.french_musicdialognew);
        // Looked up from the activity layout, not the dialog, so it keeps pointing at the fragment
        // area after the dialog closes.
        fre_fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        ImageView defaultmusic = (ImageView) dialog.findViewById(R.id.defaultmusic);
        ImageView add_musicbc = (ImageView) dialog.findViewById(R.id.add_musicbc);



        defaultmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fre_playbackRunnable.pause();
                dialog.dismiss();
                fre_fragment_container.setVisibility(View.INVISIBLE);
                lisetner_music.onSelect();
            }
        });

        add_musicbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fre_playbackRunnable.pause();
                dialog.dismiss();
                // The area stays visible so the music fragment added in onActivityResult can be
                // seen.
                fre_fragment_container.setVisibility(View.VISIBLE);
                Intent in = new Intent(French_PreviewActivityNew.this, French_SongEditActivity.class);


                startActivityForResult(in, fre_REQUEST_PICK_AUDIO);
            }
        });

        dialog.show();
    }

}
