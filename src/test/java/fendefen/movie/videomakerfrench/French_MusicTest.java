/*
 * Robolectric tests for three flows that start from the preview screen: choosing music, listing
 * device audio on the audio select screen, and applying frames to the chosen pictures. setUp
 * writes two pictures and stores the love asset. The tests expect that asset to be the default
 * music and to read "Default (love)". The helpers must run in a fixed order, because each one uses
 * the screens the previous one left behind: openPreview, then addMusic, then songs, then pick.
 * Shared state lives in static fields of French_MyApplication, French_Extend and
 * French_ImageCreatorService, which the tests set or check directly.
 */
package fendefen.movie.videomakerfrench;

import static fendefen.movie.videomakerfrench.French_Host.appFolder;
import static fendefen.movie.videomakerfrench.French_Host.device;
import static fendefen.movie.videomakerfrench.French_Host.follow;
import static fendefen.movie.videomakerfrench.French_Host.idle;
import static fendefen.movie.videomakerfrench.French_Host.picture;
import static fendefen.movie.videomakerfrench.French_Host.returnResult;
import static fendefen.movie.videomakerfrench.French_Host.runServices;
import static fendefen.movie.videomakerfrench.French_Host.start;
import static fendefen.movie.videomakerfrench.French_Host.storage;
import static fendefen.movie.videomakerfrench.French_Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fendefen.movie.videomakerfrench.activities.French_FrameActivity;
import fendefen.movie.videomakerfrench.activities.French_SongEditActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.tablayout.French_MusicSelection;
import fendefen.movie.videomakerfrench.webservice.French_ImageCreatorService;
import fendefen.movie.videomakerfrench.webservice.French_SaveAssetsToInternal;

@RunWith(RobolectricTestRunner.class)
public class French_MusicTest {
    private Application app;
    /**
     * The screens of the current flow. Each addMusic call replaces edit and selection, so a second
     * call makes the helpers act on the newer screens.
     */
    private French_PreviewActivityNew preview;
    private French_SongEditActivity edit;
    private French_MusicSelection selection;
    /**
     * The two picture paths written by setUp, sized 120 x 80 and 80 x 80. The frame tests depend
     * on these sizes.
     */
    private List<String> pictures;

    @Before
    public void setUp() throws Exception {
        app = device();
        pictures = Arrays.asList(picture("DCIM/p1.jpg", 120, 80).getPath(), picture("DCIM/p2.jpg", 80, 80).getPath());
        // Runs the asset service at once, with create and then one startCommand, for the love
        // asset. It must run before any preview opens, because later assertions expect the default
        // music to be Default (love).
        Robolectric.buildService(French_SaveAssetsToInternal.class, new Intent().putExtra("asset_name", "love")).create().startCommand(0, 1);
    }

    /**
     * Makes a file of the given byte length under storage(). setLength fills it with zeros, so
     * only the name, extension and size matter to the song lists. Parent folders are created first
     * because RandomAccessFile does not create them.
     */
    private static File song(String path, int bytes) throws Exception {
        File f = new File(storage(), path);
        f.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        out.setLength(bytes);
        out.close();
        return f;
    }

    /** The pictures as the arrange step leaves them, then the preview. */
    private void openPreview() {
        // All three lists are static, so they are filled before start rather than passed in an
        // Intent.
        French_Extend.fre_Final_Selected_Image.addAll(pictures);
        French_MyApplication.fre_selectedImages_early.addAll(pictures);
        French_MyApplication.fre_selectedImages.addAll(pictures);
        preview = start(French_PreviewActivityNew.class);
        // getNextStartedService removes each recorded service intent, so this loop empties the
        // queue. Later assertNull checks on that queue then see only services started after this
        // point.
        while (shadowOf(app).getNextStartedService() != null) { } // its first frame run is not under test
    }

    /** Preview -> music dialog -> add music -> SongEdit -> MusicSelection. */
    private void addMusic() {
        // The music button opens a dialog, and add_musicbc in it leads to SongEdit and then
        // MusicSelection. That is why follow is called for those two screens in that order.
        preview.findViewById(R.id.btn_music).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_musicbc).performClick();
        edit = follow(French_SongEditActivity.class);
        selection = follow(French_MusicSelection.class);
        // Runs pending main-looper work so the pager's fragments exist before songs() looks them
        // up.
        idle();
    }

    private RecyclerView songs(int page) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. In these
        // tests page 0 is the device music list and page 1 the asset songs.
        Fragment tab = selection.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The adapter is set only once the list has loaded, so this waits for it instead of
        // reading it at once.
        waitUntil("songs", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Reads the text of one view in every row, in adapter order. findViewHolderForAdapterPosition
     * returns null for rows that are not laid out, so this works only for lists short enough to be
     * fully laid out.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Taps a song and hands the answers back: MusicSelection -> SongEdit -> preview. */
    private void pick(RecyclerView list, int row) {
        // Tapping a row must finish MusicSelection. returnResult then hands each finished screen's
        // result to the one beneath it, innermost first, and idle lets the preview apply the song.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(selection.isFinishing());
        returnResult(edit, selection);
        assertTrue(edit.isFinishing());
        returnResult(preview, edit);
        idle();
    }

    /**
     * Fails with a null fragment when no fragment tagged MUSIC is attached, as after backing out
     * of the list. Call it only after a pick or a default restore.
     */
    private String songName() {
        Fragment music = preview.getSupportFragmentManager().findFragmentByTag("MUSIC");
        return ((TextView) music.getView().findViewById(R.id.song_name)).getText().toString();
    }

    private void assertPlaying(String path) {
        // Reads the preview's private fre_mPlayer by reflection and compares its shadow's data
        // source with the path. It polls rather than checking once, so the player may be set up
        // after idle returns.
        waitUntil("player on " + path, () -> {
            MediaPlayer player = ReflectionHelpers.getField(preview, "fre_mPlayer");
            return player != null && DataSource.toDataSource(path).equals(shadowOf(player).getDataSource());
        });
    }

    @Test
    public void defaultTabListsHomesSongsAndAPickedOnePlaysUntilCancelled() throws Exception {
        start(French_HomeActivity.class);
        openPreview();
        // Without the custom theme the frame button is hidden. The frame tests set
        // fre_selectedThemeName to custom and expect the button to be visible.
        assertEquals(View.GONE, preview.findViewById(R.id.btn_sticker).getVisibility());
        addMusic();
        // Child 0 of the tab layout is the strip holding one view per tab. Child 0 of the strip is
        // the device tab and child 1 the asset tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) selection.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("DEVICE MUSIC", ((TextView) strip.getChildAt(0)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) selection.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());

        RecyclerView list = songs(1);
        // The rows must match the newyearmusic asset folder's listing, in that order.
        assertEquals(Arrays.asList(app.getAssets().list("newyearmusic")), rows(list, R.id.row_title));
        pick(list, 0);
        // The picked asset is expected under <storage>/<Music_folder_name>/music/, and both the
        // shared music data and the player must point at that path.
        String home = new File(storage(), app.getString(R.string.Music_folder_name) + "/music/newyear.mp3").getPath();
        assertEquals(home, French_MyApplication.fre_MusicData.fre_track_data);
        assertEquals("newyear.mp3", songName());
        assertPlaying(home);

        // Cancel in the music fragment must restore the default music data object, which must be
        // equal to it, and replay its track.
        preview.getSupportFragmentManager().findFragmentByTag("MUSIC").getView().findViewById(R.id.cancel_song).performClick();
        idle();
        assertEquals(French_MyApplication.fre_default_musicData, French_MyApplication.fre_MusicData);
        assertEquals("Default (love)", songName());
        assertPlaying(French_MyApplication.fre_default_musicData.fre_track_data);
    }

    @Test
    public void deviceTabListsEveryMp3AndM4aAndTheDialogsDefaultButtonRestoresTheDefault() throws Exception {
        // Two songs in different folders plus a .wav file. The list must show only the .mp3 and
        // .m4a files, A_tune before b_song.
        File tune = song("Download/A_tune.m4a", 100);
        File song = song("Music/b_song.mp3", 100);
        song("Music/ring.wav", 100);
        openPreview();
        addMusic();
        RecyclerView list = songs(0);
        assertEquals(Arrays.asList("A_tune.m4a", "b_song.mp3"), rows(list, R.id.row_title));
        pick(list, 0);
        assertEquals("A_tune.m4a", songName());
        assertPlaying(tune.getPath());

        // a song the device's media framework cannot open plays no music
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("unsupported"));
        // addMusic reopens the dialog and replaces edit and selection. Row 1 is b_song.mp3, whose
        // setDataSource now throws, so the name still changes but fre_mPlayer stays null.
        addMusic();
        pick(songs(0), 1);
        assertEquals("b_song.mp3", songName());
        assertNull(ReflectionHelpers.getField(preview, "fre_mPlayer"));

        preview.findViewById(R.id.btn_music).performClick();
        // defaultmusic in the same dialog restores the default music just as cancel_song does.
        ShadowDialog.getLatestDialog().findViewById(R.id.defaultmusic).performClick();
        idle();
        assertEquals("Default (love)", songName());
        assertPlaying(French_MyApplication.fre_default_musicData.fre_track_data);
    }

    @Test
    public void songListsClosedBeforeTheirScansRunDoNotCrash() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as the gallery did
        // overrideExecutor makes each AsyncTask hand its Runnable to this list instead of running
        // it, so the scans are held until after the activity is destroyed.
        ArrayList<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        // The screen goes through setup, pause, stop and destroy with every scan still queued. Two
        // scans are expected, one for each song list.
        Robolectric.buildActivity(French_MusicSelection.class).setup().pause().stop().destroy();
        assertEquals(2, scans.size());
        // Every dialog the screen showed must already be dismissed once it is destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Running the held scans after destroy, then idling to deliver their results, must not
        // throw. That is the whole check here.
        for (Runnable scan : scans) {
            scan.run();
        }
        idle();
    }

    @Test
    public void backingOutOfTheSongListKeepsTheMusic() {
        openPreview();
        addMusic();
        // Back on the list sets no OK result, so SongEdit must end cancelled. The preview must
        // then add no MUSIC fragment and keep the default music data.
        selection.findViewById(R.id.btnCreateBack).performClick();
        returnResult(edit, selection);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        returnResult(preview, edit);
        idle();
        assertNull(preview.getSupportFragmentManager().findFragmentByTag("MUSIC"));
        assertEquals(French_MyApplication.fre_default_musicData, French_MyApplication.fre_MusicData);
    }

    private static RecyclerView audioList(French_AudioSelectActivity screen) {
        // Idles so the screen's only fragment is attached and its list filled, then takes that
        // fragment's recyclerView.
        idle();
        return screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void audioSelectListsDeviceAudioWithSizesAndReturnsTheTappedOne() throws Exception {
        // 1572864 bytes is 1.5 x 1048576, so the size row must read 1.5 MB. ring.wav is also
        // listed, so this screen is not limited to mp3 and m4a, and it shows names without their
        // extension.
        File song = song("Music/b_song.mp3", 1572864);
        song("Music/ring.wav", 100);
        French_AudioSelectActivity screen = start(French_AudioSelectActivity.class);
        RecyclerView list = audioList(screen);
        assertEquals(Arrays.asList("b_song", "ring"), rows(list, R.id.tvDisplayName));
        assertEquals(app.getString(R.string.french_size) + "1.5 MB", rows(list, R.id.row_Size).get(0));

        // The click goes to the rlGridCell inside the row, not the row itself. The result carries
        // the full path and the name without its extension.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlGridCell).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(song.getPath(), shadowOf(screen).getResultIntent().getStringExtra("audiopath"));
        assertEquals("b_song", shadowOf(screen).getResultIntent().getStringExtra("audioname"));
    }

    @Test
    public void audioSelectKeepsItsListWhenTheScreenTurnsAndBackCancels() throws Exception {
        song("Music/b_song.mp3", 100);
        // recreate() rebuilds the activity as a rotation would, and the list must still hold the
        // one song afterwards.
        French_AudioSelectActivity screen = Robolectric.buildActivity(French_AudioSelectActivity.class).setup().recreate().get();
        assertEquals(Arrays.asList("b_song"), rows(audioList(screen), R.id.tvDisplayName));
        screen.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    private French_FrameActivity openFrames() {
        // The sticker button on the preview leads to the frame screen.
        preview.findViewById(R.id.btn_sticker).performClick();
        French_FrameActivity frames = follow(French_FrameActivity.class);
        idle();
        return frames;
    }

    @Test
    public void framesFrameEveryPictureAndDoneMakesTheTransitionsAgain() throws Exception {
        French_MyApplication.fre_selectedThemeName = "custom";
        openPreview();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_sticker).getVisibility());
        French_FrameActivity frames = openFrames();
        RecyclerView list = frames.findViewById(R.id.recycler_theme);
        // The list has one row per entry in the frames asset folder.
        assertEquals(app.getAssets().list("frames").length, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_effect).performClick();
        // a 400 x 400 frame: the 120 x 80 picture is fitted to 400 x 267, the 80 x 80 one to 400 x 400
        assertEquals(267, ((BitmapDrawable) French_FrameActivity.fre_image_frane.getDrawable()).getBitmap().getHeight());
        List<String> framed = Arrays.asList(appFolder() + "/edittmp/frame123_00001.jpg", appFolder() + "/edittmp/frame123_00002.jpg");
        // fre_selectedImages is replaced by numbered frame123_ files under edittmp, one per
        // picture, in the same order.
        assertEquals(framed, French_MyApplication.fre_selectedImages);
        // The saved frames keep these sizes: 80 x 400 / 120 = 266.67 comes out as 267, and the
        // square picture becomes 400 x 400.
        assertEquals(267, BitmapFactory.decodeFile(framed.get(0)).getHeight());
        assertEquals(400, BitmapFactory.decodeFile(framed.get(1)).getHeight());

        French_ImageCreatorService.fre_isImageComplate = true; // the first run has finished
        // Done, after a finished earlier run, must finish the screen and start exactly one
        // ImageCreatorService, which refills fre_videoImages.
        frames.findViewById(R.id.ivBtnNext).performClick();
        assertTrue(frames.isFinishing());
        returnResult(preview, frames);
        assertEquals(Arrays.asList(French_ImageCreatorService.class), runServices());
        // After the rerun there are 20 entries in fre_videoImages for these two pictures, and the
        // completion flag is set again.
        assertEquals(20, French_MyApplication.getInstance().fre_videoImages.size());
        assertTrue(French_ImageCreatorService.fre_isImageComplate);
    }

    @Test
    public void framesBackKeepsThePicturesAndBackOrAStillRunningFrameJobStartsNothing() {
        French_MyApplication.fre_selectedThemeName = "custom";
        openPreview();
        French_FrameActivity frames = openFrames();
        RecyclerView list = frames.findViewById(R.id.recycler_theme);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_effect).performClick();
        // Back after applying a frame must leave the original two paths in place and start no
        // service.
        frames.findViewById(R.id.ivBtnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(frames).getResultCode());
        assertEquals(pictures, French_MyApplication.fre_selectedImages);
        returnResult(preview, frames);
        assertNull(shadowOf(app).getNextStartedService());

        // In this test the first frame run was never marked complete, so Next must also start no
        // service.
        frames = openFrames();
        frames.findViewById(R.id.ivBtnNext).performClick();
        returnResult(preview, frames);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
