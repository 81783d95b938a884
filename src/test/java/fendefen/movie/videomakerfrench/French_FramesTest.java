/*
 * Robolectric tests of the slideshow pipeline. setUp creates three pictures of different widths,
 * copies a bundled song to storage as the music, and records each image-progress value. The tests
 * start the preview screen, run the queued services through French_Host helpers and check the
 * frame files, progress values, seek bar, music player states, theme switching, the mask effects
 * and EXIF handling.
 */
package fendefen.movie.videomakerfrench;

import static fendefen.movie.videomakerfrench.French_Host.appFolder;
import static fendefen.movie.videomakerfrench.French_Host.device;
import static fendefen.movie.videomakerfrench.French_Host.idle;
import static fendefen.movie.videomakerfrench.French_Host.picture;
import static fendefen.movie.videomakerfrench.French_Host.runServices;
import static fendefen.movie.videomakerfrench.French_Host.start;
import static fendefen.movie.videomakerfrench.French_Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.application.French_OnProgressReceiver;
import fendefen.movie.videomakerfrench.effects.French_FinalMaskBitmap;
import fendefen.movie.videomakerfrench.effects.French_THEMES;
import fendefen.movie.videomakerfrench.model.French_MusicData;
import fendefen.movie.videomakerfrench.util.French_ScalingUtilities;
import fendefen.movie.videomakerfrench.webservice.French_ImageCreatorService;

@RunWith(RobolectricTestRunner.class)
public class French_FramesTest {
    private French_MyApplication application;
    /**
     * Filled by onImageProgressFrameUpdate, one value per reported frame.
     */
    private final ArrayList<Float> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        device();
        application = French_MyApplication.getInstance();
        for (int i = 0; i < 3; i++) {
            // Widths 200, 300 and 400 at height 300 give three aspect ratios, and three pictures
            // make two transitions.
            French_MyApplication.fre_selectedImages.add(picture("DCIM/p" + i + ".jpg", 200 + 100 * i, 300).getPath());
        }
        French_MyApplication.fre_selectedImages_early.addAll(French_MyApplication.fre_selectedImages);
        French_MusicData song = new French_MusicData();
        File file = new File(French_Host.storage(), "Music/song.mp3");
        file.getParentFile().mkdirs();
        // The asset is copied to a real file, since the music data holds a path.
        java.nio.file.Files.copy(application.getAssets().open("newyearmusic/newyear.mp3"), file.toPath());
        song.fre_track_data = file.getPath();
        application.setMusicData(song);
        // Only image progress is recorded; finish and video progress are ignored.
        application.setOnProgressReceiver(new French_OnProgressReceiver() {
            @Override
            public void onProgressFinish(String outputPath) {
            }

            @Override
            public void onImageProgressFrameUpdate(float value) {
                progress.add(value);
            }

            @Override
            public void onVideoProgressFrameUpdate(float value) {
            }
        });
    }

    @Test
    public void serviceWritesTwentyFramesPerTransitionInOrder() {
        French_PreviewActivityNew preview = start(French_PreviewActivityNew.class);
        // Starting the preview must queue exactly one service, the image creator.
        assertEquals(Collections.singletonList(French_ImageCreatorService.class), runServices());
        ArrayList<String> expected = new ArrayList<>();
        // Each transition t has fre_TOTAL_FRAME files named like tmp/IMG_000/img00.jpg; each must
        // be non-empty, and the list must match in that order.
        for (int t = 0; t < 2; t++) {
            for (int j = 0; j < French_FinalMaskBitmap.fre_TOTAL_FRAME; j++) {
                File frame = new File(appFolder(), String.format("tmp/IMG_%03d/img%02d.jpg", t, j));
                assertTrue(frame.getPath(), frame.length() > 0);
                expected.add(frame.getAbsolutePath());
            }
        }
        assertEquals(expected, application.fre_videoImages);
        // Two transitions of 20 frames give one progress value per frame; the last is 100 and the
        // values rise.
        assertEquals(40, progress.size());
        assertEquals(100f, progress.get(39), 0.001f);
        assertTrue(progress.get(0) < progress.get(1));
        assertTrue(French_ImageCreatorService.fre_isImageComplate);
        // The seek bar has one step per frame.
        assertEquals(40, ((SeekBar) preview.findViewById(R.id.sbPlayTime)).getMax());
    }

    @Test
    public void serviceStopsWhenTheProjectIsAbandoned() {
        start(French_PreviewActivityNew.class);
        // Set before the services run, so the service stops before writing frames yet still
        // reports itself complete.
        French_MyApplication.fre_isBreak = true;
        runServices();
        assertTrue(application.fre_videoImages.isEmpty());
        assertTrue(progress.isEmpty());
        assertTrue(French_ImageCreatorService.fre_isImageComplate);
    }

    @Test
    public void everyEffectStartsEmptyAndEndsFull() {
        // At 64 x 48, each effect's mask must be fully transparent on the first frame and fully
        // opaque on the last.
        for (French_FinalMaskBitmap.EFFECT effect : French_FinalMaskBitmap.EFFECT.values()) {
            assertEquals(effect + " at the first frame", 0, alpha(effect.getMask(64, 48, 0)));
            assertEquals(effect + " at the last frame", 255, alpha(effect.getMask(64, 48, French_FinalMaskBitmap.fre_TOTAL_FRAME - 1)));
        }
    }

    /** The alpha that every pixel of the mask has, or -1 where they differ. */
    private static int alpha(Bitmap mask) {
        // Compares every pixel's alpha with the first pixel's alpha.
        int[] pixels = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != Color.alpha(pixels[0])) {
                return -1;
            }
        }
        return Color.alpha(pixels[0]);
    }

    @Test
    public void picturesComeSampledAndUpright() throws Exception {
        // The assertions expect a sample size of 2: decoded at 1400 x 700, then the 90-degree tag
        // turns it to 700 x 1400.
        File file = picture("DCIM/turned.jpg", 2800, 1400);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = French_ScalingUtilities.checkBitmap(file.getPath());
        assertEquals(700, upright.getWidth());
        assertEquals(1400, upright.getHeight());
    }

    @Test
    public void previewPlaysPausesAndSeeks() {
        French_PreviewActivityNew preview = start(French_PreviewActivityNew.class);
        runServices();
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        // The first tap on the preview starts playback; the second tap further down pauses it.
        preview.findViewById(R.id.image_preview).performClick();
        waitUntil("playback", () -> bar.getProgress() > 0);
        int first = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One frame per 50 ms x getSecond(), 10 a second at 2 s a picture (two tick chains show
        // twice as many). Each drawn frame also moves Robolectric's clock on by its 15 ms screen
        // refresh, so a frame or two fewer show here.
        int shown = bar.getProgress() - first;
        assertTrue(shown + " frames in 1 s", shown > 5 && shown <= Math.round(1000 / (50 * application.getSecond())));
        // Two transitions of 2 s each give a 4 s end time.
        assertEquals("00:04", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());
        assertFalse(preview.findViewById(R.id.flLoader).isShown());
        // Reads the screen's private player field by reflection.
        MediaPlayer player = ReflectionHelpers.getField(preview, "fre_mPlayer");
        assertTrue(player.isPlaying());

        preview.findViewById(R.id.image_preview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After pausing, the bar must not move over the next 500 ms and the player must be
        // stopped.
        int paused = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(paused, bar.getProgress());
        assertFalse(player.isPlaying());

        // Imitates a drag: start tracking, move to the first frame of the second transition,
        // release.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(French_FinalMaskBitmap.fre_TOTAL_FRAME);
        listener.onStopTrackingTouch(bar);
        idle();
        assertEquals(French_FinalMaskBitmap.fre_TOTAL_FRAME, bar.getProgress());
        // one picture's getSecond() in; the frame shown moves the position on to 21 / 20 x 2 s
        assertEquals("00:02", ((TextView) preview.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(2100, player.getCurrentPosition());

        // past a minute the whole length is kept: 8 transitions of 9 s
        application.setSecond(9);
        // Six copies of the first path bring the count from three to nine pictures, which makes
        // the eight transitions.
        for (int i = 0; i < 6; i++) {
            French_MyApplication.fre_selectedImages.add(French_MyApplication.fre_selectedImages.get(0));
        }
        start(French_PreviewActivityNew.class);
        assertEquals(72000, French_MyApplication.fre_track_duration);
    }

    @Test
    public void choosingAnotherThemeMakesTheFramesAgain() {
        // The controller is kept so the screen can later be paused, stopped and destroyed.
        ActivityController<French_PreviewActivityNew> screen = Robolectric.buildActivity(French_PreviewActivityNew.class).setup();
        French_PreviewActivityNew preview = screen.get();
        runServices();
        preview.findViewById(R.id.image_preview).performClick();
        // Waits until the screen has created its music player.
        waitUntil("music", () -> ReflectionHelpers.getField(preview, "fre_mPlayer") != null);
        MediaPlayer first = ReflectionHelpers.getField(preview, "fre_mPlayer");
        preview.findViewById(R.id.btn_theme).performClick();
        // Idling lets the theme list lay out, so its view holders exist.
        idle();
        RecyclerView strip = preview.findViewById(R.id.recycler_theme);
        // The test takes the adapter position from the enum order of French_THEMES.
        int circle = Arrays.asList(French_THEMES.values()).indexOf(French_THEMES.CIRCLE_THEME);
        strip.findViewHolderForAdapterPosition(circle).itemView.findViewById(R.id.image_effect).performClick();
        assertEquals(French_THEMES.CIRCLE_THEME, French_MyApplication.fre_selectedTheme);
        // Choosing a theme clears the old frames at once and queues the image creator again.
        assertTrue(application.fre_videoImages.isEmpty());
        assertEquals(Collections.singletonList(French_ImageCreatorService.class), runServices());
        assertEquals(40, application.fre_videoImages.size());
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        waitUntil("playback with the new theme", () -> bar.getProgress() > 0);
        // each new player replaces a released one, and the last goes with the screen
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer last = ReflectionHelpers.getField(preview, "fre_mPlayer");
        // Driving the screen to destroy must release the player in use at that point.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
