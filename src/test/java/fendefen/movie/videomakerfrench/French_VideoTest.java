/*
 * Robolectric tests for building the video and for the screens that show saved videos. The export
 * tests run the started services through runServices, inspect progress by wrapping the
 * application's progress receiver in a Proxy, and measure the produced mp4 by running the external
 * ffprobe tool. The My Creation and final video tests write small Video_<i>.mp4 files into
 * appFolder(). They then move the main looper clock forward with after(), because the screens act
 * on delays. Shared state lives in the French_MyApplication singleton and its static fields.
 */
package fendefen.movie.videomakerfrench;

import static fendefen.movie.videomakerfrench.French_Host.appFolder;
import static fendefen.movie.videomakerfrench.French_Host.device;
import static fendefen.movie.videomakerfrench.French_Host.follow;
import static fendefen.movie.videomakerfrench.French_Host.idle;
import static fendefen.movie.videomakerfrench.French_Host.picture;
import static fendefen.movie.videomakerfrench.French_Host.runServices;
import static fendefen.movie.videomakerfrench.French_Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import fendefen.movie.videomakerfrench.activities.French_FinalVideoActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.application.French_OnProgressReceiver;
import fendefen.movie.videomakerfrench.effects.French_FinalMaskBitmap;
import fendefen.movie.videomakerfrench.webservice.French_CreateVideoService;
import fendefen.movie.videomakerfrench.webservice.French_ImageCreatorService;
import fendefen.movie.videomakerfrench.webservice.French_SaveAssetsToInternal;

@RunWith(RobolectricTestRunner.class)
public class French_VideoTest {
    private Application app;
    /**
     * The application singleton, which holds the frame list, the seconds per picture and the
     * progress receiver.
     */
    private French_MyApplication application;

    @Before
    public void setUp() {
        app = device();
        application = French_MyApplication.getInstance();
    }

    @Test
    public void nextExportsThePicturesWithMusicAndOpensTheFinalVideo() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The three pictures are 300 x 400, 400 x 400 and 500 x 400. Despite the different
            // sizes, the video must come out 660 x 660.
            French_MyApplication.fre_selectedImages.add(picture("DCIM/p" + i + ".jpg", 300 + 100 * i, 400).getPath());
        }
        // The birthday asset is stored first so the export has music. runServices runs the service
        // that was started.
        app.startService(new Intent(app, French_SaveAssetsToInternal.class).putExtra("asset_name", "birthday"));
        runServices();
        French_PreviewActivityNew preview = start(French_PreviewActivityNew.class);
        // Opening the preview must start exactly one ImageCreatorService, and running it prepares
        // the frames before Next.
        assertEquals(Arrays.asList(French_ImageCreatorService.class), runServices());
        preview.findViewById(R.id.ivBtnNext).performClick();
        French_ProgressActivityNew progress = follow(French_ProgressActivityNew.class);

        // Records what the progress screen receives, passing every call on to it.
        French_OnProgressReceiver screen = application.getOnProgressReceiver();
        // The progress screen registers itself as the receiver, so the proxy below wraps that
        // screen.
        assertSame(progress, screen);
        ArrayList<Object> got = new ArrayList<>();
        // Each call's first argument is recorded, then the call is forwarded to the screen so the
        // flow carries on as before.
        application.setOnProgressReceiver((French_OnProgressReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{French_OnProgressReceiver.class}, (proxy, method, args) -> {
                    got.add(args[0]);
                    return method.invoke(screen, args);
                }));
        assertEquals(Arrays.asList(French_CreateVideoService.class), runServices());

        // The last recorded value is the finished video's path. The rest are Float progress
        // values, which must rise from first to last, never drop, and end within 3 of 100.
        String path = (String) got.remove(got.size() - 1);
        assertTrue(got.toString(), got.size() > 1 && (Float) got.get(0) < (Float) got.get(got.size() - 1));
        for (int i = 1; i < got.size(); i++) {
            assertTrue(got.toString(), (Float) got.get(i) >= (Float) got.get(i - 1));
        }
        assertEquals(100f, (Float) got.get(got.size() - 1), 3f);
        // There must be exactly one mp4 in the app folder, it must match the reported path, and it
        // must have been handed to the media scanner.
        File[] mp4s = appFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, mp4s.length);
        assertEquals(mp4s[0].getPath(), path);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        String probe = probe(path);
        // With -of default=nw=1, ffprobe prints one key=value per line: the video stream, then the
        // audio stream, then the format duration. An audio stream is present because music was
        // set.
        assertTrue(probe, probe.startsWith("codec_type=video\nwidth=660\nheight=660\ncodec_type=audio\nduration="));
        // The measured length must be twice getSecond(), within 0.25 seconds.
        assertEquals(2 * application.getSecond(), Float.parseFloat(probe.substring(probe.indexOf("duration=") + 9)), 0.25f);

        French_FinalVideoActivity finalVideo = follow(French_FinalVideoActivity.class);
        assertTrue(progress.isFinishing());
        // The final video opens with the path in EXTRA_TEXT. With a single video, Next and
        // Previous are hidden.
        assertEquals(path, finalVideo.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        EasyVideoPlayer player = finalVideo.findViewById(R.id.player);
        idle();
        assertTrue(player.isPlaying());
        assertPlays(player, path);
        assertEquals(View.GONE, button(player, "Next").getVisibility());
        assertEquals(View.GONE, button(player, "Previous").getVisibility());
    }

    @Test
    public void withoutMusicTheVideoIsSilentAndAFailedRunFinishesNothing() throws Exception {
        // A 660 x 660 frame repeated fre_TOTAL_FRAME times fills fre_videoImages directly,
        // skipping the preview and ImageCreatorService.
        String frame = picture("frame.jpg", 660, 660).getPath();
        for (int i = 0; i < French_FinalMaskBitmap.fre_TOTAL_FRAME; i++) {
            application.fre_videoImages.add(frame);
        }
        start(French_ProgressActivityNew.class);
        app.startService(new Intent(app, French_CreateVideoService.class));
        runServices();
        String probe = probe(follow(French_FinalVideoActivity.class).getIntent().getStringExtra(Intent.EXTRA_TEXT));
        // With no music there is no audio stream, so duration comes right after height.
        assertTrue(probe, probe.startsWith("codec_type=video\nwidth=660\nheight=660\nduration="));

        // With an empty frame list the service still runs, but nothing may start and the progress
        // screen must not finish.
        application.fre_videoImages.clear();
        French_ProgressActivityNew progress = start(French_ProgressActivityNew.class);
        app.startService(new Intent(app, French_CreateVideoService.class));
        runServices();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(progress.isFinishing());
    }

    @Test
    public void durationPickedInTheCustomPreviewIsEachPicturesSecondsInTheVideo() throws Exception {
        // The custom theme is what makes the duration button visible.
        French_MyApplication.fre_selectedThemeName = "custom";
        for (int i = 0; i < 3; i++) {
            French_MyApplication.fre_selectedImages.add(picture("DCIM/p" + i + ".jpg", 300, 400).getPath());
        }
        French_PreviewActivityNew preview = start(French_PreviewActivityNew.class);
        runServices();
        View duration = preview.findViewById(R.id.btn_duration);
        assertEquals(View.VISIBLE, duration.getVisibility());
        duration.performClick();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 3 reads 4s, and clicking it sets 4 seconds per picture.
        assertEquals("4s", items.getItemAtPosition(3));
        items.performItemClick(null, 3, 3);
        assertEquals(4f, application.getSecond(), 0f);
        // The end time reads 00:08, which is 2 x 4 s, the same length the probe later measures.
        assertEquals("00:08", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());

        preview.findViewById(R.id.ivBtnNext).performClick();
        follow(French_ProgressActivityNew.class);
        runServices();
        String probe = probe(follow(French_FinalVideoActivity.class).getIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2 * 4f, Float.parseFloat(probe.substring(probe.indexOf("duration=") + 9)), 0.25f);
    }

    @Test
    public void myCreationListsTheAppFoldersVideosAfterThreeSecondsOrShowsEmpty() throws Exception {
        French_MyCreationActivity empty = start(French_MyCreationActivity.class);
        RecyclerView grid = empty.findViewById(R.id.gridView);
        // The grid is filled only after a 3000 ms delay: at 2900 there is no adapter, and at 3000
        // there is an empty one with the empty image shown.
        after(2900);
        assertNull(grid.getAdapter());
        after(100);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nullimg).getVisibility());

        picture("DCIM/clip.mp4", 1, 1); // outside the app folder: not listed
        // videos(2) returns Video_1 before Video_0, which is the order the screen lists them in.
        ArrayList<String> paths = videos(2);
        French_MyCreationActivity list = myCreation();
        assertEquals(View.GONE, list.findViewById(R.id.nullimg).getVisibility());
        assertEquals(Arrays.asList("Video_1", "Video_0"), French_Host.texts(list));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.gridView)).getAdapter().getItemCount());

        // call_Edit with a path and position asks for confirmation, and the positive button
        // deletes both the file and its row.
        list.call_Edit(paths.get(0), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(paths.get(0)).exists());
        assertEquals(Arrays.asList("Video_0"), French_Host.texts(list));
        assertEquals(View.GONE, list.findViewById(R.id.nullimg).getVisibility());
    }

    @Test
    public void myCreationRowSharesItsFileAndDeletesItOnlyWhenConfirmed() throws Exception {
        ArrayList<String> videos = videos(2);
        RecyclerView grid = myCreation().findViewById(R.id.gridView);
        row(grid, 0, R.id.ivShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + videos.get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative answer keeps the file. The positive answer deletes it, leaving one row with
        // the empty image still hidden.
        row(grid, 0, R.id.ivBtnDelete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(videos.get(0)).exists());
        row(grid, 0, R.id.ivBtnDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(videos.get(0)).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        View nullimg = ((View) grid.getParent()).findViewById(R.id.nullimg);
        assertEquals(View.GONE, nullimg.getVisibility());
        // After a delete, the thumbnail passes only the remaining paths in videoArray.
        row(grid, 0, R.id.ivVideoThumb).performClick();
        assertEquals(videos.subList(1, 2), shadowOf(app).getNextStartedActivity().getStringArrayListExtra("videoArray"));

        // Deleting the last row shows the empty image.
        row(grid, 0, R.id.ivBtnDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(videos.get(1)).exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, nullimg.getVisibility());
    }

    @Test
    public void thumbnailOpensTheFinalVideoWhichStepsThroughTheListAndGoesBack() throws Exception {
        ArrayList<String> videos = videos(3);
        RecyclerView grid = myCreation().findViewById(R.id.gridView);
        // The thumbnail at position 1 opens the final video with the whole list and pos set to 1.
        row(grid, 1, R.id.ivVideoThumb).performClick();
        French_FinalVideoActivity finalVideo = follow(French_FinalVideoActivity.class);
        assertEquals(videos, finalVideo.getIntent().getStringArrayListExtra("videoArray"));
        assertEquals(1, finalVideo.getIntent().getIntExtra("pos", -1));
        EasyVideoPlayer player = finalVideo.findViewById(R.id.player);
        idle();
        assertPlays(player, videos.get(1));
        View next = button(player, "Next");
        View previous = button(player, "Previous");
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());

        // Next moves to index 2, the last one, so Next hides. Two Previous taps reach index 0,
        // where Previous hides and Next shows again.
        next.performClick();
        idle();
        assertPlays(player, videos.get(2));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        previous.performClick();
        idle();
        assertPlays(player, videos.get(0));
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Back finishes the final video screen and returns to My Creation.
        finalVideo.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(finalVideo.isFinishing());
        follow(French_MyCreationActivity.class);
    }

    @Test
    public void finalVideoSharesAndDeletesTheVideoNowPlaying() throws Exception {
        ArrayList<String> videos = videos(3);
        RecyclerView grid = myCreation().findViewById(R.id.gridView);
        row(grid, 0, R.id.ivVideoThumb).performClick();
        French_FinalVideoActivity finalVideo = follow(French_FinalVideoActivity.class);
        idle();
        // Next moves playback to videos.get(1), so share and delete must act on that video rather
        // than the one opened.
        button(finalVideo.findViewById(R.id.player), "Next").performClick();
        finalVideo.findViewById(R.id.ivBtnSave).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + videos.get(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The chooser goes through leaveApp, so it gets the same checks it would get when leaving
        // the process.
        leaveApp(chooser);

        finalVideo.findViewById(R.id.imgDeleteVideo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(videos.get(1)).exists());
        assertTrue(new File(videos.get(0)).exists());
    }

    /**
     * What a device does as the intent leaves the app: from targetSdkVersion 24 on, a file:// Uri
     * in it throws FileUriExposedException.
     */
    private void leaveApp(Intent intent) {
        if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        // migrateExtraStreamToClipData copies EXTRA_STREAM into the intent's ClipData.
        // prepareToLeaveProcess then checks the intent's Uris under the StrictMode policy in
        // force.
        ReflectionHelpers.callInstanceMethod(intent, "migrateExtraStreamToClipData", ReflectionHelpers.ClassParameter.from(Context.class, app));
        ReflectionHelpers.callInstanceMethod(intent, "prepareToLeaveProcess", ReflectionHelpers.ClassParameter.from(Context.class, app));
    }

    @Test
    public void finalVideoDeleteRemovesTheFileAndReturnsToMyCreationAfter2s() throws Exception {
        String path = videos(1).get(0);
        French_FinalVideoActivity finalVideo = start(French_FinalVideoActivity.class,
                new Intent(app, French_FinalVideoActivity.class).putExtra(Intent.EXTRA_TEXT, path));
        finalVideo.findViewById(R.id.imgDeleteVideo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        // 1900 ms after the delete nothing has started yet. At 2000 ms the screen finishes and My
        // Creation opens.
        after(1900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        after(100);
        assertTrue(finalVideo.isFinishing());
        follow(French_MyCreationActivity.class);
    }

    /** Saved videos (1-byte stand-ins) in the app folder, in My Creation's order: newest first. */
    private static ArrayList<String> videos(int n) throws Exception {
        // Each new path is inserted at index 0, so Video_<n-1> comes first. Each file holds one
        // byte.
        ArrayList<String> paths = new ArrayList<>();
        appFolder().mkdirs();
        for (int i = 0; i < n; i++) {
            File file = new File(appFolder(), "Video_" + i + ".mp4");
            Files.write(file.toPath(), new byte[1]);
            paths.add(0, file.getPath());
        }
        return paths;
    }

    private static French_MyCreationActivity myCreation() {
        // Waits out the 3000 ms delay before My Creation fills its grid.
        French_MyCreationActivity screen = start(French_MyCreationActivity.class);
        after(3000);
        return screen;
    }

    private static View row(RecyclerView grid, int position, int id) {
        // Idles so the grid has laid out its rows before the view holder lookup.
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    /** The player's control with this description; the stand-in builds them in code. */
    private static View button(View view, String description) {
        // A depth-first search that stops at the first view whose content description equals the
        // text. String.valueOf turns a missing description into "null", so such a view never
        // matches these names.
        View found = description.contentEquals(String.valueOf(view.getContentDescription())) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = button(((ViewGroup) view).getChildAt(i), description);
        }
        return found;
    }

    private static void assertPlays(EasyVideoPlayer player, String path) {
        // Reads EasyVideoPlayer's private mPlayer by reflection. Its shadow's data source must be
        // this path.
        MediaPlayer media = ReflectionHelpers.getField(player, "mPlayer");
        assertEquals(DataSource.toDataSource(path), shadowOf(media).getDataSource());
    }

    private static void after(long millis) {
        // Advances the main looper clock by millis and runs every task that falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String probe(String path) throws Exception {
        // Runs the external ffprobe tool, which must be on the PATH. Errors are merged into the
        // output so they appear in the failure message, and a non-zero exit fails the test.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", path).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
