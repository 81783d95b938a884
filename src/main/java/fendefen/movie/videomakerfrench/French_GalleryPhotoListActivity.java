/*
 * Lets the user pick images from the device's MediaStore, grouped by folder, into the shared
 * selection French_Extend.fre_Final_Selected_Image. onResume starts getMediaAsync, which scans
 * every image off the UI thread through getMedia, fills the album list and then runs
 * getMediaBasedOnTask to fill the grid for the bucket index in fre_bucketid. Tapping an album sets
 * that index and reruns the grid task. selectImage shows each chosen image in a horizontal strip,
 * flying a thumbnail into a new slot that has its own remove button, and the strip position fre_x,
 * the selection and the grid adapter's count are kept in step by the add, remove and clear-all
 * handlers. Many lists and adapters are public static fields, so they outlive any one instance of
 * the screen.
 */
package fendefen.movie.videomakerfrench;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fendefen.movie.videomakerfrench.adapter.French_GalleryPhotoGridAdapter;
import fendefen.movie.videomakerfrench.adapter.French_GalleryPhotoListAdapter;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_AlbumImageSelect;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.model.French_GalleryPhoto;
import fendefen.movie.videomakerfrench.model.French_GalleryPhotoGrid;
import fendefen.movie.videomakerfrench.model.French_GalleryPhotoList;
import fendefen.movie.videomakerfrench.model.French_SelectBucketImage;
import fendefen.movie.videomakerfrench.util.French_PreferenceManager;
import fendefen.movie.videomakerfrench.util.French_Utils;
import fendefen.movie.videomakerfrench.view.French_CustomTextView;
import fendefen.movie.videomakerfrench.view.French_PagerViewer;

import java.io.File;
import java.util.ArrayList;

public class French_GalleryPhotoListActivity extends AppCompatActivity{
    /**
     * Album rows, one per bucket, rebuilt on every onResume from fre_data and handed to
     * fre_adapter.
     */
    public static ArrayList<French_GalleryPhotoList> fre_arraylist = new ArrayList<French_GalleryPhotoList>();
    public static French_GalleryPhotoListAdapter fre_adapter;

    /**
     * Grid entries for the bucket at fre_bucketid; getMediaBasedOnTask replaces this list rather
     * than refilling the old one.
     */
    public static ArrayList<French_GalleryPhotoGrid> fre_gridlist = new ArrayList<French_GalleryPhotoGrid>();

    public static French_GalleryPhotoGridAdapter fre_gridadapter;
    /**
     * fre_imgsize is the side of one strip slot in pixels, taken from the imgsize dimension;
     * fre_width is the screen width less dpToPx(100), the bound used when placing new slots and
     * after removals.
     */
    public static int fre_imgsize, fre_width;
    ImageLoader fre_imageLoader;

    Context fre_mContext;
    ListView fre_listview;
    public static int fre_Listview_Selected_Pos = 0;
    GridView fre_gridView;
    FrameLayout fre_lnr_gridview;
    /**
     * fre_pd covers the full gallery scan and fre_pdmedia each bucket load; neither can be
     * cancelled by the user.
     */
    ProgressDialog fre_pd = null;
    ProgressDialog fre_pdmedia = null;

    /**
     * Filled by getMedia with one entry per bucket, in the same order as
     * French_Utils.fre_imageUri, so index i of each refers to the same album.
     */
    ArrayList<French_GalleryPhoto> fre_data = null;
    /**
     * Working state of getMedia: the images gathered so far for the current bucket and the holder
     * they are flushed into.
     */
    ArrayList<French_AlbumImageSelect> fre_albumdata = null;
    French_SelectBucketImage fre_selection = null;

    /**
     * Number of images in the loaded bucket that are already selected; passed to the grid adapter
     * through setcount.
     */
    public static int fre_totalcount = 0;

    /**
     * Bucket id whose images fre_albumdata is collecting while getMedia walks the cursor.
     */
    String fre_lastBucketID = "";

    /**
     * Incremented once per strip slot in this class, so a slot and its remove button share a tag
     * that differs from earlier slots' tags.
     */
    public static int fre_count = 0;
    /**
     * Index of the next strip slot a flying thumbnail aims at; reset to 0 when the strip is
     * cleared or rebuilt, and pulled back after a removal.
     */
    public static int fre_x = 0;
    /**
     * Index into French_Utils.fre_imageUri and the album list of the bucket shown in the grid;
     * onResume does not reset it, so a return reloads the same album.
     */
    public static int fre_bucketid = 0;

    LinearLayout fre_rlParentView, fre_flMoveArea, fre_llHsList;
    ImageView fre_ivBtnBack, fre_ivBtnNext, fre_imageViewDelete, fre_imageViewNext;
    TextView fre_textViewselected;
    French_PagerViewer fre_hsList;
    French_CustomTextView fre_toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_gallery_photo_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fre_mContext = this;
        initImageLoader();
        // Views and click handlers are bound once here; onResume then loads data into them each
        // time the screen comes back.
        FindByID();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initImageLoader();

        // Both lists are emptied before the rescan so albums and grid entries are not appended a
        // second time on each return to this screen.
        fre_arraylist.clear();
        fre_gridlist.clear();

        fre_Listview_Selected_Pos = 0;
        // The scan runs on a worker thread; its onPostExecute fills the album list and then starts
        // the grid load.
        new getMediaAsync().execute();

        // The strip's slots are counted from the first again as it is rebuilt.
        fre_x = 0;

        // Rebuilds the strip from the saved selection, one animated slot per stored URI string,
        // after its old views are removed.
        if(French_Extend.fre_Final_Selected_Image.size()!=0){
            fre_llHsList.removeAllViews();
            for(int i = 0 ; i < French_Extend.fre_Final_Selected_Image.size(); i++)
                selectImage(Uri.parse(French_Extend.fre_Final_Selected_Image.get(i)), 0, 0 , i);
        }
    }

    /**
     * Configures the shared ImageLoader singleton: images cached in memory and on disk, decoded as
     * RGB_565, shown with a 400 ms fade, and kept in a weak-reference memory cache.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();

        fre_imageLoader = ImageLoader.getInstance();
        fre_imageLoader.init(config);
    }

    private void FindByID() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // With a 1080-pixel-wide screen and dpToPx(100) returning 300, fre_width is 780, while
        // fre_width + dpToPx(100) is always the full screen width.
        fre_width = metrics.widthPixels - French_Utils.dpToPx(100);
        fre_imgsize = (int) getResources().getDimension(R.dimen.imgsize);

        fre_rlParentView = (LinearLayout) findViewById(R.id.rlParentView);
        fre_flMoveArea = (LinearLayout) findViewById(R.id.flMoveArea);
        fre_llHsList = (LinearLayout) findViewById(R.id.llHsList);
        fre_lnr_gridview = (FrameLayout) findViewById(R.id.lnr_gridview);

        fre_listview = (ListView) findViewById(R.id.listview);
        fre_gridView = (GridView) findViewById(R.id.gridView);

        fre_hsList = (French_PagerViewer) findViewById(R.id.hsList);

        fre_ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        fre_ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
        fre_imageViewDelete = (ImageView)findViewById(R.id.imageViewDelete);
        fre_imageViewNext = (ImageView)findViewById(R.id.imageViewNext);
        fre_textViewselected = (TextView)findViewById(R.id.textViewselected);

        // Both next views share one handler, so either runs the same selection checks.
        fre_imageViewNext.setOnClickListener(onclickNext);
        fre_imageViewDelete.setOnClickListener(onclickDelate);
        fre_ivBtnNext.setOnClickListener(onclickNext);
        fre_ivBtnBack.setOnClickListener(onclickBack);
        fre_listview.setOnItemClickListener(onClickItem);
    }

    AdapterView.OnItemClickListener onClickItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The bucket load starts before the views swap; the grid keeps its old adapter until
            // the task's onPostExecute sets a new one.
            callBucketDisplay(position);
            fre_listview.setVisibility(View.GONE);
            fre_lnr_gridview.setVisibility(View.VISIBLE);
        }
    };

    /**
     * position is used directly as an index into French_Utils.fre_imageUri, which works because
     * the album list is built in that same bucket order.
     */
    public void callBucketDisplay(int position){
        fre_gridlist.clear();

        fre_bucketid = position;

        // Redraws the album rows now that the bucket index has changed.
        fre_listview.invalidateViews();
        fre_adapter.notifyDataSetChanged();
        new getMediaBasedOnTask().execute();
    }

    // Builds one album entry per bucket in fre_data and collects each bucket's images into French_Utils.fre_imageUri
    private void getMedia() {
        // Emptied first, as every bucket found below is appended to it.
        French_Utils.fre_imageUri.clear();
        Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        // Bucket ids already met; the first existing image of an unseen id makes that bucket's
        // album entry.
        ArrayList<String> bucketIdList = new ArrayList<>();
        String[] arr = new String[]{getResources().getString(R.string.app_folder_name)};

        // Sorting by bucket name, then bucket id, then newest _ID first, keeps each bucket's rows
        // together, even for two folders of one name. The flush logic below depends on that, and
        // the first existing file of each bucket becomes its cover image. Images in the app's own
        // folder are left out by display name.
        Cursor cursor = fre_mContext.getContentResolver().query(allImagesuri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" != ?", arr,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" ASC,"+
                        MediaStore.Images.Media.BUCKET_ID+" ASC,"+
                        MediaStore.Images.Media._ID+" DESC");

        if (cursor.getCount() >= 0) {
            // An empty cursor skips everything, leaving both fre_data and
            // French_Utils.fre_imageUri empty.
            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int buckatIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int mediaColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                // Seeds the current bucket from the first row so the loop can tell when a new
                // bucket begins.
                fre_lastBucketID = cursor.getString(buckatIdColumn);
                fre_selection = new French_SelectBucketImage();
                fre_albumdata = new ArrayList<>();
                fre_selection.fre_bucketid = fre_lastBucketID;
                do {
                    French_GalleryPhoto gallaryAlbum = new French_GalleryPhoto();

                    gallaryAlbum.fre_bucketName= cursor.getString(bucketColumn);
                    gallaryAlbum.fre_bucketId = cursor.getString(buckatIdColumn);
                    int imageID = cursor.getInt(mediaColumn);

                    // The content URI is built from _ID; selectImage later turns it back into that
                    // id by stripping the URI prefix.
                    Uri imguri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageID));
                    String iuri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File image = new File(iuri);

                    // Rows whose file no longer exists on disk are skipped and count toward no
                    // bucket.
                    if (image.exists()) {
                        // These stay 0 and 1 when a dimension column is null or not a number,
                        // since parseInt then throws.
                        int width = 0;
                        int height = 1;
                        try {
                            width = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                            height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                        } catch (Exception e) {}

                        // Only the first existing image of each bucket enters this block, so it
                        // runs once per bucket.
                        if (!bucketIdList.contains(gallaryAlbum.fre_bucketId)) {
                            bucketIdList.add(gallaryAlbum.fre_bucketId);
                            // The first existing image starts the first bucket, even when the
                            // first rows' files were all gone.
                            if (fre_albumdata.isEmpty())
                                fre_lastBucketID = gallaryAlbum.fre_bucketId;

                            // That first image, the newest because of the _ID DESC order, becomes
                            // the album's cover.
                            gallaryAlbum.fre_imgUri = imguri;
                            gallaryAlbum.fre_imgId = imageID;

                            fre_data.add(gallaryAlbum);
                            // A different id means the previous bucket is finished: its gathered
                            // images are flushed into French_Utils.fre_imageUri and new holders
                            // start. Example: rows A1, A2, B1 flush A with two images when B1
                            // arrives, and B1 then goes into the new holder below.
                            if (!fre_lastBucketID.equals(gallaryAlbum.fre_bucketId)) {
                                fre_selection.fre_bucketid = fre_lastBucketID;
                                fre_selection.fre_imgUri = new ArrayList<>();
                                fre_selection.fre_imgUri.addAll(fre_albumdata);
                                French_Utils.fre_imageUri.add(fre_selection);

                                fre_lastBucketID = gallaryAlbum.fre_bucketId;
                                fre_selection = new French_SelectBucketImage();
                                fre_albumdata = new ArrayList<>();
                            }
                        }
                        // Every existing image, the cover included, is added to the current
                        // bucket's list, with fre_imgPos starting at -1.
                        French_AlbumImageSelect albumimg = new French_AlbumImageSelect();
                        albumimg.fre_imgUri = imguri;
                        albumimg.fre_imgId = imageID;
                        albumimg.fre_imgPos = -1;
                        albumimg.fre_width = width;
                        albumimg.fre_height = height;
                        fre_albumdata.add(albumimg);
                    }
                } while (cursor.moveToNext());
                // Flushes the last bucket, which no later id change would close. If no row had an
                // existing file, this still adds one entry with no images while fre_data stays
                // empty.
                fre_selection.fre_bucketid = fre_lastBucketID;
                fre_selection.fre_imgUri = new ArrayList<>();
                fre_selection.fre_imgUri.addAll(fre_albumdata);
                French_Utils.fre_imageUri.add(fre_selection);
            }
        }
        cursor.close();
    }
    /**
     * Builds the grid for the bucket at fre_bucketid on a worker thread and installs a new grid
     * adapter on the UI thread.
     */
    private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fre_pdmedia = new ProgressDialog(fre_mContext);
            fre_pdmedia.setMessage(getResources().getText(R.string.gallery_photo_list_loading));
            fre_pdmedia.setCancelable(false);
            fre_pdmedia.show();
        }

        protected Boolean doInBackground(Void... arg0) {

            // fre_data is emptied here; the album rows were already copied out of it by
            // getMediaAsync.
            if (fre_data.size() > 0) {
                fre_data.clear();
            }
            French_PreferenceManager.getImageMode();
            int length = 0;
            // A bucket index past the end of French_Utils.fre_imageUri, such as after a rescan
            // found fewer albums, throws here; returning false keeps the current grid adapter and
            // only closes the dialog.
            try {
                length = French_Utils.fre_imageUri.get(fre_bucketid).fre_imgUri.size();
            } catch (Exception e) {
                return false;
            }

            fre_totalcount = 0;
            // A new list, so the adapter of the grid still shown keeps its own until
            // onPostExecute sets the new one.
            fre_gridlist = new ArrayList<>();
            // Each image becomes a grid entry, and those already selected are counted. Example: a
            // bucket of 5 images, 2 of whose URIs are in the selection, gives 5 entries and
            // fre_totalcount 2.
            for (int i = 0; i < length; i++) {
                French_GalleryPhotoGrid gl_file = new French_GalleryPhotoGrid(French_Utils.fre_imageUri.get(fre_bucketid).fre_imgUri.get(i).fre_imgUri);

                // Selection entries are URI strings, so the match is made on toString().
                if (French_Extend.fre_Final_Selected_Image.contains(French_Utils.fre_imageUri.get(fre_bucketid).fre_imgUri.get(i).fre_imgUri.toString())) {
                    fre_totalcount++;
                }
                fre_gridlist.add(gl_file);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                // The counter shows the size of the whole selection across all albums, not just
                // this bucket's share.
                fre_textViewselected.setText(""+ French_Extend.fre_Final_Selected_Image.size());
                fre_gridadapter = new French_GalleryPhotoGridAdapter(fre_mContext, fre_gridlist, fre_imageLoader);
                fre_gridadapter.setcount(fre_totalcount);
                fre_gridView.setAdapter(fre_gridadapter);
            }
            // Dismissed on both outcomes, so a failed lookup does not leave the non-cancelable
            // dialog on screen.
            if (fre_pdmedia != null && fre_pdmedia.isShowing()) {
                fre_pdmedia.dismiss();
            }
        }
    }

    /**
     * Full gallery scan: dialog first, getMedia on a worker thread, then the album list and the
     * grid load on the UI thread.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            fre_pd = new ProgressDialog(fre_mContext, R.style.AppDialogTheme);
            fre_pd.setMessage(getResources().getText(R.string.select_gallery_please_wait));
            fre_pd.setCancelable(false);
            fre_pd.show();
            // A fresh list is created before the worker thread fills it, so albums from an earlier
            // scan are not kept.
            fre_data = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            fre_pd.dismiss();
            // An empty fre_data means no existing image file was found; then only a toast is shown
            // and no adapter is set.
            if (fre_data.size() > 0) {
                for (int i = 0; i < fre_data.size(); i++) {
                    // Index i is valid because fre_data and French_Utils.fre_imageUri gain entries
                    // in the same order, one per bucket; length is that album's image count.
                    int length = French_Utils.fre_imageUri.get(i).fre_imgUri.size();

                    French_GalleryPhotoList al_file = new French_GalleryPhotoList(
                            fre_data.get(i).fre_bucketId, fre_data.get(i).fre_bucketName, fre_data.get(i).fre_count,
                            fre_data.get(i).fre_imgId, fre_data.get(i).fre_imgUri,
                            length);
                    fre_arraylist.add(al_file);
                }

                fre_adapter = new French_GalleryPhotoListAdapter(fre_mContext, fre_arraylist, fre_imageLoader);
                fre_listview.setAdapter(fre_adapter);

                fre_textViewselected.setText(""+ French_Extend.fre_Final_Selected_Image.size());
                // Loads the grid for the bucket index kept in fre_bucketid, so after a return the
                // album opened before is refilled.
                new getMediaBasedOnTask().execute();
            } else {
                Toast.makeText(fre_mContext, getResources().getText(R.string.gallery_photo_list_no_media_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    View.OnClickListener onclickDelate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the whole selection and the strip; the next thumbnail added aims at slot 0
            // again.
            fre_llHsList.removeAllViews();
            French_Extend.fre_Final_Selected_Image.clear();
            fre_textViewselected.setText("0");
            fre_x = 0;

            GridDisplay();

            // Tells the grid that none of its images are selected any more.
            if (fre_gridadapter != null)
                fre_gridadapter.setcount(0);
        }
    };

    View.OnClickListener onclickNext = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // At least two images are needed; with the theme named custom there is no upper bound,
            // otherwise more than 15 is refused. Example: 16 images with any other theme show the
            // toast and the screen stays.
            int img_size = French_Extend.fre_Final_Selected_Image.size();
            if (img_size == 0) {
                Toast.makeText(fre_mContext, getResources().getString(R.string.arrange_select_at_least_2_images) + "..." , Toast.LENGTH_SHORT).show();
            }
            else if (img_size == 1) {
                Toast.makeText(fre_mContext, getResources().getString(R.string.arrange_select_at_least_2_images) + "..." , Toast.LENGTH_SHORT).show();
            }

            else if(!French_MyApplication.fre_selectedThemeName.equals("custom"))
            {
                if(img_size > 15){
                    Toast.makeText(fre_mContext, getResources().getText(R.string.gallery_photo_list_no_select_more_than_15_images), Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(French_GalleryPhotoListActivity.this, French_ImageArrangeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else {
                Intent intent = new Intent(French_GalleryPhotoListActivity.this, French_ImageArrangeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void selectImage(final Uri filepath, float left, float top, final int index) {

        // Moves the start point 100 dp left before it is used both for setLeft and as the
        // animation's starting translationX.
        left = left - French_Utils.dpToPx(100);
        // Shows one more than the current selection size.
        fre_textViewselected.setText("" + (French_Extend.fre_Final_Selected_Image.size()+1));


        final ImageView ivMovable = new ImageView(fre_mContext);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fre_imgsize, fre_imgsize);
        ivMovable.setLayoutParams(params);
        ivMovable.setScaleType(ImageView.ScaleType.FIT_XY);
        ivMovable.setLeft((int) left);
        ivMovable.setTop((int) top + 10);
        String imageId = filepath.toString().replace("content://media/external/images/media/", "");
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(fre_mContext.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null);

        ivMovable.setImageBitmap(bitmap);
        fre_flMoveArea.addView(ivMovable);
        AnimatorSet set = new AnimatorSet();
        // Checks whether the strip plus one more slot still fits on screen. Example: fre_imgsize
        // 150 and three slots give ww 600, below a 1080-pixel screen width, so the thumbnail flies
        // to fre_x * 150 - dpToPx(60) and fre_x advances.
        int ww = fre_llHsList.getWidth() + fre_imgsize;
        if (ww < (fre_width+ French_Utils.dpToPx(100))) {
            set.playTogether(ObjectAnimator.ofFloat(ivMovable, "translationX", left, (fre_x * fre_imgsize - French_Utils.dpToPx(60))),
                    ObjectAnimator.ofFloat(ivMovable, "translationY", 10 + top, top));
            fre_x++;
        } else {
            // When the strip is full the target is its right end, fre_width - fre_imgsize, and
            // fre_x does not advance.
            fre_hsList.computeScroll();
            set.playTogether(ObjectAnimator.ofFloat(ivMovable, "translationX", left, (fre_width - fre_imgsize)),
                    ObjectAnimator.ofFloat(ivMovable, "translationY", 10 + top, top));
        }
        set.addListener(new Animator.AnimatorListener() {
            ImageView fre_iv;
            ImageButton fre_btndelete;

            @Override
            public void onAnimationStart(Animator arg0) {
                // The slot view is added 800 ms into the 1000 ms flight; the runnable posted from
                // onAnimationEnd relies on fre_iv and fre_btndelete having been set by then.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        View inflatedView = View.inflate(fre_mContext, R.layout.french_selected_photo_layout, null);
                        fre_iv = (ImageView) inflatedView.findViewById(R.id.ivThumb);
                        fre_btndelete = (ImageButton) inflatedView.findViewById(R.id.btnDelete);
                        // The button and its slot share one tag, which the remove handler uses to
                        // find this slot among fre_llHsList's children.
                        fre_btndelete.setTag(fre_count + "");
                        inflatedView.setTag(fre_count + "");
                        fre_count++;
                        // Kept hidden until onAnimationEnd fills in the thumbnail, so a slot still
                        // being built cannot be removed.
                        fre_btndelete.setVisibility(View.GONE);
                        fre_btndelete.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes the string form of this slot's URI, the form the
                                // selection list holds.
                                French_Extend.fre_Final_Selected_Image.remove(filepath.toString());

                                // The new grid count is the selection size shown before this
                                // removal, read from the counter text before it is updated, minus
                                // one.
                                int delcount = Integer.parseInt(fre_textViewselected.getText().toString());
                                fre_gridadapter.setcount(delcount - 1);

                                fre_textViewselected.setText(""+ French_Extend.fre_Final_Selected_Image.size());
                                GridDisplay();

                                int viewtag = Integer.parseInt(v.getTag() + "");
                                final int length = fre_llHsList.getChildCount();
                                for (int i = 0; i < length; i++) {
                                    int curtag = Integer.parseInt(fre_llHsList.getChildAt(i).getTag() + "");
                                    if (curtag == viewtag) {
                                        final LinearLayout child = (LinearLayout) fre_llHsList.getChildAt(i);
                                        // Relies on the slot layout having a FrameLayout as first
                                        // child, with the remove button as that frame's second
                                        // child.
                                        final FrameLayout thumbFrame = (FrameLayout) child.getChildAt(0);

                                        ImageButton deleteButton=(ImageButton) thumbFrame.getChildAt(1);
                                        deleteButton.setVisibility(View.GONE);

                                        // Shrink the removed thumbnail step by step, then drop it
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            // Each step subtracts 30 before applying the width.
                                            // Example: fre_imgsize 150 starts at 120, then sets
                                            // 90, 60, 30 and reaches 0, removing the slot on the
                                            // fourth run, about 500 ms after the tap.
                                            int childwidth = fre_imgsize - 30;
                                            @Override
                                            public void run() {
                                                if (childwidth > 0) {
                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childwidth -= 30, fre_imgsize);
                                                    child.setLayoutParams(params);
                                                    if (childwidth <= 0) {
                                                        fre_llHsList.removeView(child);
                                                        handler.removeCallbacks(this);
                                                    } else {
                                                        handler.postDelayed(this, 100);
                                                    }
                                                }
                                            }
                                        }, 200);
                                        break;
                                    }
                                }
                                // length counts children before the slot is dropped, so length - 1
                                // is the slot count afterwards. Example: fre_imgsize 150, four
                                // slots and fre_width 780 give 600 < 780, so fre_x becomes 3 and
                                // the next thumbnail fills the freed place.
                                if ((fre_imgsize * length) < fre_width) {
                                    fre_x = length - 1;
                                }
                            }
                        });
                        fre_llHsList.addView(inflatedView);
                        // Keeps the newest slot in view at the strip's right end.
                        fre_hsList.fullScrollOnLayout(View.FOCUS_RIGHT);
                    }
                }, 800);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The thumbnail is fetched again here for the slot's own ImageView.
                String imageId = filepath.toString().replace("content://media/external/images/media/", "");
                final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(fre_mContext.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Puts the thumbnail into the slot, enables its remove button and takes
                        // the flying copy out of fre_flMoveArea.
                        fre_iv.setImageBitmap(bitmap);
                        fre_btndelete.setVisibility(View.VISIBLE);
                        ivMovable.setImageBitmap(null);
                        fre_flMoveArea.removeView(ivMovable);
                    }
                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        set.setDuration(1000).start();
    }

    public void GridDisplay() {
        // Redraws the visible grid cells after the selection has changed.
        fre_gridView.invalidateViews();
        // The grid adapter exists only once a bucket has been loaded.
        if (fre_gridadapter != null)
            fre_gridadapter.notifyDataSetChanged();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // Back first leaves an open album for the album list; only from the list does it drop the
        // whole selection and strip and close the screen.
        if (fre_lnr_gridview.getVisibility() == View.VISIBLE) {
            fre_lnr_gridview.setVisibility(View.GONE);
            fre_listview.setVisibility(View.VISIBLE);
        } else {
            GridDisplay();

            French_Extend.fre_Final_Selected_Image.clear();
            fre_llHsList.removeAllViews();
            finish();
            super.onBackPressed();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the service held in French_MyApplication.fre_assetService each time this screen
        // pauses, if one is set.
        if (French_MyApplication.fre_assetService != null) {
            stopService(French_MyApplication.fre_assetService);
        }
    }
}
