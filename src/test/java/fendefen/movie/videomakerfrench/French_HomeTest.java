/*
 * Checks the first screens and the app's startup work: the splash's three-second hand-off, the
 * home screen's music copy, ffmpeg log and app folder, the refusal before storage permission and
 * the restart after it is granted, the menu's intents, theme choice with its asset-copying
 * service, and the editor's string, font and density helpers. Activities are brought up with
 * French_Host.start; any activity the app starts is taken from the started-intent queue with
 * follow, and started services run only when runServices drains them. setUp calls device() so each
 * test has storage permission, mounted storage and reset static state.
 */
package fendefen.movie.videomakerfrench;

import static fendefen.movie.videomakerfrench.French_Host.appFolder;
import static fendefen.movie.videomakerfrench.French_Host.device;
import static fendefen.movie.videomakerfrench.French_Host.follow;
import static fendefen.movie.videomakerfrench.French_Host.idle;
import static fendefen.movie.videomakerfrench.French_Host.runServices;
import static fendefen.movie.videomakerfrench.French_Host.start;
import static fendefen.movie.videomakerfrench.French_Host.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;

import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import fendefen.movie.videomakerfrench.activities.French_ThemeActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.util.French_Utils;
import fendefen.movie.videomakerfrench.webservice.French_SaveAssetsToInternal;

@RunWith(RobolectricTestRunner.class)
public class French_HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = device();
    }

    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        French_SplashActivity splash = start(French_SplashActivity.class);
        // At 2900 ms of looper time nothing is started yet; the next 100 ms reaches 3000 ms and
        // home starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(French_HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeCopiesMusicLoadsFfmpegAndMakesTheAppFolder() throws Exception {
        // A leftover .jpg at the top of the app folder, which home's startup should delete.
        File stale = French_Host.picture(app.getString(R.string.app_folder_name) + "/old.jpg", 10, 10);
        start(French_HomeActivity.class);
        File music = new File(storage(), app.getString(R.string.Music_folder_name) + "/music/newyear.mp3");
        // The copy must match the asset's full length, not just exist.
        assertEquals(app.getAssets().openFd("newyearmusic/newyear.mp3").getLength(), music.length());
        assertTrue(appFolder().isDirectory());
        assertFalse("a top-level .jpg is cleared", stale.exists());
        // Loading ffmpeg is checked through its version line in the log.
        assertTrue(ShadowLog.getLogsForTag("ffmpeg").stream().anyMatch(l -> l.msg.startsWith("ffmpeg version")));
    }

    @Test
    public void withoutPermissionMyCreationIsRefusedUntilGranted() {
        // Overrides the grant device() made, so home must ask.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        French_HomeActivity home = start(French_HomeActivity.class);
        assertFalse(appFolder().exists());
        // getNextStartedActivity removes the permission request from the queue, so the peek below
        // sees only what the click starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        home.findViewById(R.id.ivbtn_mycreation).performClick();
        assertEquals(app.getString(R.string.home_not_allowed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Granting both permissions makes home finish and start a new home.
        home.onRequestPermissionsResult(French_HomeActivity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(home.isFinishing());
        follow(French_HomeActivity.class);
    }

    @Test
    public void menuStartsInviteRateMoreAppsAndPrivacy() {
        French_HomeActivity home = start(French_HomeActivity.class);
        home.findViewById(R.id.llmore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invite wraps a share intent in a chooser; its text ends with the package's store id.
        popup.getMenu().performIdentifierAction(R.id.action_invite, 0);
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent shared = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        popup.getMenu().performIdentifierAction(R.id.action_rate, 0);
        // Rate opens the market page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        popup.getMenu().performIdentifierAction(R.id.action_moreby, 0);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("id=" + app.getString(R.string.developer_id)));
        // The privacy item opens an activity that loads the bundled HTML page into its WebView.
        popup.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        PrivacyPolicyActivity privacy = follow(PrivacyPolicyActivity.class);
        ShadowWebView web = shadowOf((android.webkit.WebView) privacy.findViewById(R.id.privacypolicyweb));
        assertEquals("file:///android_asset/html/privacypolicy.html", web.getLastLoadedUrl());
    }

    @Test
    public void themeListCopiesAThemesPicturesAndOpensTheGallery() throws Exception {
        start(French_HomeActivity.class).findViewById(R.id.ivbtn_start).performClick();
        French_ThemeActivity themes = follow(French_ThemeActivity.class);
        // The theme list gets its adapter later, so poll for it.
        French_Host.waitUntil("theme list", () -> ((RecyclerView) themes.findViewById(R.id.recycler_theme)).getAdapter() != null);
        RecyclerView list = themes.findViewById(R.id.recycler_theme);
        String[] cards = app.getAssets().list("theme_image");
        // One card per file in the theme_image assets.
        assertEquals(cards.length, list.getAdapter().getItemCount());

        // Finds the birthday card by its asset file name, so the test does not depend on list
        // order.
        int birthday = Arrays.asList(cards).indexOf("birthday.png");
        list.findViewHolderForAdapterPosition(birthday).itemView.performClick();
        assertEquals("birthday", French_MyApplication.fre_selectedThemeName);
        // runServices runs the one service the click started, so the copied files exist for the
        // checks below.
        assertEquals(Arrays.asList(French_SaveAssetsToInternal.class), runServices());
        String[] pictures = app.getAssets().list("theme_related_image/birthday");
        // Files are numbered from 1 with two digits: i = 1 gives assets/asset01.jpg, one file per
        // theme picture.
        for (int i = 1; i <= pictures.length; i++) {
            assertTrue(new File(appFolder(), String.format("assets/asset%02d.jpg", i)).isFile());
        }
        // The chosen theme also selects a track whose title contains its name, and the default
        // track's file exists.
        assertTrue(French_MyApplication.getInstance().getMusicData().fre_track_Title.contains("birthday"));
        assertTrue(new File(French_MyApplication.fre_default_musicData.fre_track_data).isFile());
        French_GalleryPhotoListActivity gallery = follow(French_GalleryPhotoListActivity.class);
        waitForAlbums(gallery);
        // Back only after the albums have loaded; see waitForAlbums.
        gallery.onBackPressed();

        list.findViewHolderForAdapterPosition(Arrays.asList(cards).indexOf("custom.png")).itemView.performClick();
        assertEquals("custom", French_MyApplication.fre_selectedThemeName);
        // The custom theme starts no service.
        assertTrue(runServices().isEmpty());
        waitForAlbums(follow(French_GalleryPhotoListActivity.class));
    }

    /**
     * As on a device, where the gallery loads behind dialogs that Back can't cancel. Its loads
     * share French_Utils.fre_imageUri, so one still running would clash with the next gallery's.
     */
    private static void waitForAlbums(French_GalleryPhotoListActivity gallery) {
        // fre_pdmedia may not have been created yet, so null counts as closed; both dialogs must
        // be gone.
        French_Host.waitUntil("albums", () -> !gallery.fre_pd.isShowing()
                && (gallery.fre_pdmedia == null || !gallery.fre_pdmedia.isShowing()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode gives a typeface for any path
    public void editorUtilsReadItsStringsAndFontsAndScaleByDensity() {
        // The editor is built and set up before the checks below read Utils' static arrays.
        Robolectric.buildActivity(ImageEditorActivity.class).setup();
        // Entries 0 and 5 of the font-name array must match the app's string resources.
        assertEquals(app.getString(R.string.edit_image_font_name_myriad_pro), Utils.arrayString[0]);
        assertEquals(app.getString(R.string.edit_image_font_name_harington), Utils.arrayString[5]);
        assertEquals(20, Utils.dpToPx(10));
        assertNotNull(French_Utils.getTypeface(app));
        assertNotNull(Utils.getTypeface(app));
        for (String font : Utils.fontArray) {
            // Every font in Utils.fontArray must load; the font name is the failure message.
            assertNotNull(font, French_Utils.getTypeface(app, font));
        }
    }
}
