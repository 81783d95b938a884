/*
 * Drives the gallery, arrange and select-gallery screens against real JPEGs written into the
 * emulated external storage, then checks the album list, the selection strip and counter, the
 * two-to-fifteen limit, drag reordering and the frames handed to the preview. Each test starts
 * from French_Host.device(), which resets the app's static selection and theme state, so picks
 * never leak from one test into the next. The helpers must run in order: openGallery before
 * openAlbum, and openAlbum before pick, because each waits for the adapter the next one reads.
 * Most assertions read the shared static French_Extend.fre_Final_Selected_Image directly instead
 * of screen text.
 */
package fendefen.movie.videomakerfrench;

import static fendefen.movie.videomakerfrench.French_Host.appFolder;
import static fendefen.movie.videomakerfrench.French_Host.device;
import static fendefen.movie.videomakerfrench.French_Host.follow;
import static fendefen.movie.videomakerfrench.French_Host.picture;
import static fendefen.movie.videomakerfrench.French_Host.start;
import static fendefen.movie.videomakerfrench.French_Host.storage;
import static fendefen.movie.videomakerfrench.French_Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_AlbumImageSelect;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.model.French_GalleryPhotoList;
import fendefen.movie.videomakerfrench.util.French_BitmapCompression;
import fendefen.movie.videomakerfrench.util.French_Utils;

@RunWith(RobolectricTestRunner.class)
public class French_GalleryTest {
    private Application app;
    /**
     * Set by openGallery and read by every helper below; it is null until openGallery runs.
     */
    private French_GalleryPhotoListActivity gallery;

    @Before
    public void setUp() throws Exception {
        // Comes first: device() mounts storage and registers the media provider, and picture()
        // writes under that storage.
        app = device();
        // Replaces the random theme name that device() sets.
        French_MyApplication.fre_selectedThemeName = "birthday";
        // Widths tell the pictures apart after they are copied.
        for (int i = 0; i < 3; i++) {
            // Gives three Camera photos of widths 100, 110 and 120 at height 80.
            picture("DCIM/Camera/c" + i + ".jpg", 100 + 10 * i, 80);
        }
        // Holiday gets two photos, which is where the "(2)" row count below comes from.
        picture("Pictures/Holiday/h0.jpg", 90, 60);
        picture("Pictures/Holiday/h1.jpg", 95, 60);
        // A photo inside the app's own folder; the album test expects it to be left out, while the
        // select gallery counts it among its 6.
        picture(app.getString(R.string.app_folder_name) + "/made.jpg", 50, 50);
    }

    private void openGallery() {
        gallery = start(French_GalleryPhotoListActivity.class);
        // The album list gets its adapter later, not during setup, so poll until the adapter
        // exists.
        waitUntil("albums", () -> ((ListView) gallery.findViewById(R.id.listview)).getAdapter() != null);
    }

    private void openAlbum(int position) {
        ListView albums = gallery.findViewById(R.id.listview);
        // Clicks the row by adapter position, the same index the album list shows.
        shadowOf(albums).performItemClick(position);
        GridView grid = gallery.findViewById(R.id.gridView);
        // Also requires fre_bucketid to equal the clicked position, so a grid still filled from an
        // earlier album doesn't count as ready.
        waitUntil("photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && French_GalleryPhotoListActivity.fre_bucketid == position);
    }

    private void pick(int position) {
        GridView grid = gallery.findViewById(R.id.gridView);
        // Builds the cell through the adapter instead of using a laid-out child, so positions work
        // even when the grid was never measured.
        grid.getAdapter().getView(position, null, grid).performClick();
        // Two seconds of looper time let any delayed work posted by the click come due before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String counter() {
        return ((TextView) gallery.findViewById(R.id.textViewselected)).getText().toString();
    }

    @Test
    public void albumsListWithCountsWithoutTheAppFolder() {
        openGallery();
        ListView albums = gallery.findViewById(R.id.listview);
        // Camera and Holiday; made.jpg in the app folder does not make a third album.
        assertEquals(2, albums.getAdapter().getCount());
        French_GalleryPhotoList camera = (French_GalleryPhotoList) albums.getAdapter().getItem(0);
        assertEquals("Camera", camera.getFile_bucketName());
        // c0, c1 and c2, so the Camera album reports 3.
        assertEquals(3, camera.get_Folder_Size());
        // Binds a fresh row view to read the texts the adapter writes into it.
        View row = albums.getAdapter().getView(1, null, albums);
        assertEquals("Holiday", ((TextView) row.findViewById(R.id.title_list)).getText().toString());
        assertEquals("(2)", ((TextView) row.findViewById(R.id.title_list_size)).getText().toString());

        openAlbum(1);
        // Opening an album shows the grid section, which holds the album's two Holiday photos.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lnr_gridview).getVisibility());
        assertEquals(2, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void aSecondVisitShowsTheAlbumsAndPhotosAsTheyAreNow() throws Exception {
        openGallery();
        gallery.finish();
        // Added between the two visits, so only a fresh scan can list Zoo.
        picture("Pictures/Zoo/z0.jpg", 70, 60);
        openGallery();
        ListView albums = gallery.findViewById(R.id.listview);
        // Camera, Holiday and the new Zoo; a list kept from the first visit would still show 2.
        assertEquals(3, albums.getAdapter().getCount());
        View zoo = albums.getAdapter().getView(2, null, albums);
        assertEquals("Zoo", ((TextView) zoo.findViewById(R.id.title_list)).getText().toString());
        assertEquals("(1)", ((TextView) zoo.findViewById(R.id.title_list_size)).getText().toString());
        openAlbum(2);
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void twoFoldersOfOneNameAreTwoAlbumsEachWithItsOwnPhotos() throws Exception {
        // A second folder named Camera, under Pictures instead of DCIM.
        picture("Pictures/Camera/x0.jpg", 70, 60);
        openGallery();
        gallery.finish();
        picture("DCIM/Camera/c9.jpg", 70, 60); // newer than x0, so the two folders' rows interleave
        openGallery();
        // Each Camera folder is its own album beside Holiday, so there are 3 rows rather than 2.
        assertEquals(3, ((ListView) gallery.findViewById(R.id.listview)).getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            HashSet<String> folders = new HashSet<>();
            // The first two entries of the shared album list: each must hold photos from exactly
            // one folder.
            for (French_AlbumImageSelect photo : French_Utils.fre_imageUri.get(i).fre_imgUri) {
                folders.add(new File(path(photo.fre_imgUri.toString())).getParent());
            }
            assertEquals(1, folders.size());
            // The album holds every file in its folder; for DCIM/Camera that is c0, c1, c2 and c9,
            // so 4.
            assertEquals(new File(folders.iterator().next()).list().length, French_Utils.fre_imageUri.get(i).fre_imgUri.size());
        }
    }

    @Test
    public void withoutPhotosClearAndBackStillWork() throws Exception {
        for (String folder : new String[]{"DCIM", "Pictures"}) {
            // Reverse order visits deeper paths first, so files go before their folders;
            // File.delete fails on a folder that isn't empty.
            Files.walk(new File(storage(), folder).toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // Calls start instead of openGallery, because with no media the test waits for the toast,
        // not the album adapter.
        gallery = start(French_GalleryPhotoListActivity.class);
        waitUntil("no media", () -> app.getString(R.string.gallery_photo_list_no_media_found).equals(ShadowToast.getTextOfLatestToast()));
        // Clear with nothing selected, and then Back, must still run and finish the screen.
        gallery.findViewById(R.id.imageViewDelete).performClick();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void selectingFillsTheStripAndDeleteAndClearEmptyIt() {
        openGallery();
        openAlbum(0);
        pick(0);
        pick(1);
        LinearLayout strip = gallery.findViewById(R.id.llHsList);
        // One strip child per pick, matching the counter text and the shared list.
        assertEquals(2, strip.getChildCount());
        assertEquals("2", counter());
        assertEquals(2, French_Extend.fre_Final_Selected_Image.size());

        // The delete button inside the first strip child removes only that one pick.
        strip.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, strip.getChildCount());
        assertEquals("1", counter());
        assertEquals(1, French_Extend.fre_Final_Selected_Image.size());

        // The top clear button empties the strip, the counter and the shared list at once.
        gallery.findViewById(R.id.imageViewDelete).performClick();
        assertEquals(0, strip.getChildCount());
        assertEquals("0", counter());
        assertTrue(French_Extend.fre_Final_Selected_Image.isEmpty());
    }

    @Test
    public void nextNeedsTwoToFifteenPhotos() throws Exception {
        for (int i = 3; i < 16; i++) {
            // Adds c3 to c15, so Camera now holds 16 photos.
            picture("DCIM/Camera/c" + i + ".jpg", 40, 40);
        }
        openGallery();
        openAlbum(0);
        pick(0);
        // With one pick, Next shows the at-least-two toast, with "..." appended on this screen.
        gallery.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(app.getString(R.string.arrange_select_at_least_2_images) + "...", ShadowToast.getTextOfLatestToast());
        // Picks positions 1 to 15, so 16 photos are selected in total.
        for (int i = 1; i < 16; i++) {
            pick(i);
        }
        // The second Next control, with 16 selected, shows the fifteen-at-most toast instead.
        gallery.findViewById(R.id.imageViewNext).performClick();
        assertEquals(app.getString(R.string.gallery_photo_list_no_select_more_than_15_images), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts the arrange screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void photosOfTwoAlbumsAreReorderedByDragAndSavedInThatOrder() {
        openGallery();
        openAlbum(0);
        pick(0);
        pick(1);
        // Back goes from the grid to the album list, and the picks are kept across albums.
        gallery.onBackPressed();
        openAlbum(1);
        pick(0);
        // Copies the pick order before the drag changes the shared list.
        ArrayList<String> picked = new ArrayList<>(French_Extend.fre_Final_Selected_Image);
        gallery.findViewById(R.id.ivBtnNext).performClick();
        French_ImageArrangeActivity arrange = follow(French_ImageArrangeActivity.class);

        GridView grid = arrange.findViewById(R.id.gridView);
        // Long-presses cell 2 and drops it on cell 0: [p0, p1, p2] becomes [p2, p0, p1], since the
        // dragged photo goes to the target and the others move down one place.
        drag(grid, grid.getChildAt(2), grid.getChildAt(0));
        assertEquals(Arrays.asList(picked.get(2), picked.get(0), picked.get(1)), French_Extend.fre_Final_Selected_Image);

        arrange.findViewById(R.id.ivBtnNext).performClick();
        // The click does not start the preview directly, so poll until it is started.
        waitUntil("preview", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(French_PreviewActivityNew.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> expected = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Frames are numbered from 1 with five digits: i = 0 gives tmp/frame_00001.jpg.
            File frame = new File(appFolder(), String.format("tmp/frame_%05d.jpg", i + 1));
            expected.add(frame.getAbsolutePath());
            // Because widths tell the sources apart, equal widths show that each frame was written
            // from the photo in its arranged place.
            assertEquals(width(path(French_Extend.fre_Final_Selected_Image.get(i))), width(frame.getPath()));
        }
        // Both lists hold the frame paths in the arranged order.
        assertEquals(expected, French_MyApplication.fre_selectedImages);
        assertEquals(expected, French_MyApplication.fre_selectedImages_early);
    }

    @Test
    public void aPhotoDeletedAfterItWasPickedIsLeftOut() {
        openGallery();
        openAlbum(0);
        pick(0);
        pick(1);
        pick(2);
        // Deletes the file behind the second pick, after it was chosen but before Next.
        new File(path(French_Extend.fre_Final_Selected_Image.get(1))).delete();
        gallery.findViewById(R.id.ivBtnNext).performClick();
        follow(French_ImageArrangeActivity.class).findViewById(R.id.ivBtnNext).performClick();
        waitUntil("preview", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The frames keep the picks' original numbers: the missing photo leaves no frame 00002,
        // and the third pick is still frame 00003.
        assertEquals(Arrays.asList(new File(appFolder(), "tmp/frame_00001.jpg").getAbsolutePath(),
                new File(appFolder(), "tmp/frame_00003.jpg").getAbsolutePath()), French_MyApplication.fre_selectedImages);
    }

    /** The file behind a media store uri. */
    private String path(String uri) {
        // Reads the _data column; the uri must match a row, because the first row is read without
        // checking that one exists.
        android.database.Cursor c = app.getContentResolver().query(android.net.Uri.parse(uri), new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    private static int width(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the header, so the size is read without loading pixels; outWidth is -1 if
        // the file can't be decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth;
    }

    /** A long press on one cell, then the finger moves onto another and lifts. */
    private static void drag(GridView grid, View from, View to) {
        // All events of one gesture share this down time.
        long down = SystemClock.uptimeMillis();
        // Five pixels inside the cell's top-left corner, so the touch lands in that cell and not
        // on its border.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getX() + 5, from.getY() + 5, 0));
        // Holding for a second of looper time passes the long-press timeout before the finger
        // moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // The move and the lift both land on the target cell, so the drop happens there.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, to.getX() + 5, to.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, to.getX() + 5, to.getY() + 5, 0));
    }

    @Test
    public void arrangeNeedsTwoPhotos() {
        // Only one entry is selected before the arrange screen opens.
        French_Extend.fre_Final_Selected_Image.add("content://media/external/images/media/1");
        French_ImageArrangeActivity arrange = start(French_ImageArrangeActivity.class);
        arrange.findViewById(R.id.ivBtnNext).performClick();
        // On the arrange screen the toast has no "..." appended.
        assertEquals(app.getString(R.string.arrange_select_at_least_2_images), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void selectGalleryBackDropsTheSelectionAndItsCount() {
        French_Select_Gallery all = start(French_Select_Gallery.class);
        GridView grid = all.findViewById(R.id.gridView);
        // Selects cells 0 and 3 through their select buttons.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgbtn_select).performClick();
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.imgbtn_select).performClick();
        all.findViewById(R.id.btn_back).performClick();
        assertTrue(all.isFinishing());
        // A new select gallery with Done refuses, showing that Back dropped the two picks and the
        // count.
        start(French_Select_Gallery.class).findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.arrange_select_at_least_2_images) + " ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectGalleryPassesPathsThroughArrangeUnchanged() {
        French_Select_Gallery all = start(French_Select_Gallery.class);
        GridView grid = all.findViewById(R.id.gridView);
        // All six photos, including made.jpg from the app folder that the album list leaves out.
        assertEquals(6, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        // Tapping the thumbnail also selects the cell, which gives one pick; Done then refuses.
        first.findViewById(R.id.ivVideoThumb).performClick();
        all.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.arrange_select_at_least_2_images) + " ..", ShadowToast.getTextOfLatestToast());

        grid.getAdapter().getView(3, null, grid).findViewById(R.id.imgbtn_select).performClick();
        // The thumbnail pick plus cell 3 make a count of 2.
        assertEquals(2, French_Extend.fre_Gallery_size);
        all.findViewById(R.id.btn_done).performClick();
        waitUntil("arrange", () -> shadowOf(app).peekNextStartedActivity() != null);
        French_ImageArrangeActivity arrange = follow(French_ImageArrangeActivity.class);
        // This path opens the arrange screen with 1 in this extra.
        assertEquals(1, arrange.getIntent().getIntExtra("intVariableName", 0));

        ArrayList<String> paths = new ArrayList<>(French_Extend.fre_Final_Selected_Image);
        // Here the entries are file paths, not content uris.
        assertTrue(new File(paths.get(0)).isFile());
        arrange.findViewById(R.id.ivBtnNext).performClick();
        follow(French_PreviewActivityNew.class);
        // The preview receives those same paths; no frames are substituted.
        assertEquals(paths, French_MyApplication.fre_selectedImages);
    }

    @Test
    public void sampleSizeKeepsBothSidesAtLeastTheTarget() {
        BitmapFactory.Options big = new BitmapFactory.Options();
        big.outWidth = 4000;
        big.outHeight = 3000;
        // 4000x3000 at a factor of 4 gives 1000x750, with both sides at least 660; a factor of 8
        // would give 500x375, below the target.
        assertEquals(4, French_BitmapCompression.calculateInSampleSize(big, 660, 660));
    }
}
