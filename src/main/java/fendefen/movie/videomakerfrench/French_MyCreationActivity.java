/*
 * Lists the app's own saved videos in a two-column grid and lets the user delete or open them.
 * onCreate shows a spinner and initializes the shared image loader. After a fixed 3-second delay
 * it hides the spinner and runs Display_Grid, which queries MediaStore for videos whose path
 * contains the app folder name and keeps only rows whose file still exists. The item list,
 * adapter, cursor, empty-state view and image loader are public statics, so other classes can
 * reach them without a reference to the activity. call_Edit deletes one entry after confirmation
 * and callIntent opens one in French_FinalVideoActivity, both keyed by list position.
 */
package fendefen.movie.videomakerfrench;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fendefen.movie.videomakerfrench.activities.French_FinalVideoActivity;
import fendefen.movie.videomakerfrench.adapter.French_FinalVideoAdapter;
import fendefen.movie.videomakerfrench.model.French_CreatedGridViewItem;

import java.io.File;
import java.util.ArrayList;

public class French_MyCreationActivity extends AppCompatActivity {

    /**
     * Holds the cursor from the latest Display_Grid query; because it comes from managedQuery, the
     * activity manages its lifecycle.
     */
    public static Cursor fre_ecursor = null;
    /**
     * Set in onCreate and used as the context for the grid's layout manager.
     */
    static Context fre_mContext;
    public static ArrayList<French_CreatedGridViewItem> fre_mItems;
    private RecyclerView fre_recyclerView;
    public static French_FinalVideoAdapter fre_mAdapter;

    /**
     * Empty-state view, made visible when the grid has no items after loading or after the last
     * delete.
     */
    public static LinearLayout fre_nullimg;

    public static ImageLoader fre_imgLoader;
    private ProgressBar fre_progressbar;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_mycreation);
        fre_progressbar = (ProgressBar) findViewById(R.id.progressBar);
        fre_progressbar.setVisibility(View.VISIBLE);

        fre_mContext = this;

        // Runs before the grid is filled, because the ImageLoader singleton must be initialized
        // before it can display any image.
        initImageLoader();

        fre_recyclerView = (RecyclerView) findViewById(R.id.gridView);
        Handler handler = new Handler();
        // The grid is built only after 3000 ms, on the main thread; until then only the progress
        // bar is visible.
        handler.postDelayed(new Runnable() {
            public void run() {
                fre_progressbar.setVisibility(View.GONE);
                Display_Grid();
            }
        }, 3000);


        ImageView ibgBack = (ImageView) findViewById(R.id.ivBtnBack);
        ibgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        fre_nullimg = (LinearLayout) findViewById(R.id.nullimg);
    }


    private void initImageLoader() {
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four for ARGB_8888. They fade in over 400 ms, and the weak memory cache
        // lets the garbage collector reclaim bitmaps.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        fre_imgLoader = ImageLoader.getInstance();
        fre_imgLoader.init(config);
    }

    public void Display_Grid() {
        fre_mItems = new ArrayList<French_CreatedGridViewItem>();

        // LIKE pattern that wraps the folder name in wildcards, so a folder named Movies matches
        // any path containing Movies, in any directory.
        String[] whereData = new String[]{"%" + getResources().getString(R.string.app_folder_name) + "%"};
        String[] parameters = new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATE_ADDED};


        // Newest first by descending _ID; the DATA LIKE clause filters out rows outside the
        // folder.
        fre_ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, MediaStore.Video.Media.DATA + " like ? ",
                whereData, MediaStore.Video.VideoColumns._ID + " DESC");

        fre_ecursor.moveToFirst();
        int TITLE;
        String data_title;

        // An empty result skips the loop and leaves the list empty, so the empty-state view is
        // shown below.
        if (fre_ecursor.moveToFirst()) {

            do {
                // Builds this row's content URI; for example, id 42 gives the external video URI
                // with /42 appended.
                final Uri uri = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(fre_ecursor));

                TITLE = fre_ecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                data_title = fre_ecursor.getString(TITLE);
                // The file path is looked up again through the content URI, and entries whose file
                // is gone from disk but still listed in MediaStore are left out.
                File file = new File(getRealPathFromURI(getApplicationContext(), uri));
                if (file.exists()) {
                    fre_mItems.add(new French_CreatedGridViewItem(data_title, uri.toString(), getRealPathFromURI(getApplicationContext(), uri)));
                }
            } while (fre_ecursor.moveToNext());

        }
        // Each call creates a fresh adapter, replacing any earlier one in the static field.
        fre_recyclerView.setLayoutManager(new GridLayoutManager(fre_mContext, 2));
        fre_mAdapter = new French_FinalVideoAdapter(this, fre_mItems);
        fre_recyclerView.invalidate();
        fre_recyclerView.setAdapter(fre_mAdapter);

        if (fre_mItems.size() == 0) {
            fre_nullimg.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Reads the _ID column as a long and turns it into a decimal string for Uri.withAppendedPath.
     */
    private String getVideoId(Cursor cursor) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
        return "" + cursor.getLong(column_index);

    }


    /**
     * Queries the given content URI for its DATA column and returns the first row's value as a
     * file path; the finally block closes the cursor whether or not reading throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Asks for confirmation, then deletes the file at videopath. The row is removed and the adapter
     * notified only when the file existed and delete succeeded.
     */
    public void call_Edit(final String videopath, final int pos) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        builder1.setMessage(getResources().getString(R.string.my_creation_are_you_sure));
        builder1.setPositiveButton(getResources().getString(R.string.cheese_dynamic_adapter_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {


                        // Removal is by position, so pos must still index the same item in
                        // fre_mItems when Yes is tapped.
                        File file = new File(videopath);
                        if (file.exists()) {
                            if (file.delete()) {
                                fre_mItems.remove(pos);
                                // notifyItemRemoved drives the removal animation, and
                                // notifyDataSetChanged then rebinds every row so the positions
                                // after the removed one are refreshed.
                                fre_mAdapter.notifyItemRemoved(pos);
                                fre_mAdapter.notifyDataSetChanged();
                                if (fre_mItems.isEmpty()) {
                                    fre_nullimg.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        dialog.dismiss();
                    }
                });

        builder1.setNegativeButton(getResources().getString(R.string.cheese_dynamic_adapter_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
    }


    /**
     * Starts the player screen with the path, position, list of paths and model, with the
     * fromactivity extra set to other.
     */
    public void callIntent(String path, int pos, ArrayList<String> mitems, French_CreatedGridViewItem mmodel) {


        Intent myIntent = new Intent(this, French_FinalVideoActivity.class);

        myIntent.putExtra("videourl", path);
        myIntent.putExtra("fromactivity", "other");
        myIntent.putExtra("videoArray", mitems);
        myIntent.putExtra("model", mmodel);
        myIntent.putExtra("pos", pos);
        startActivity(myIntent);
    }




    /**
     * super finishes this activity, and French_HomeActivity is then started explicitly, so leaving
     * by back opens the home screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent myIntent = new Intent(getApplicationContext(), French_HomeActivity.class);
        startActivity(myIntent);
        finish();
    }
}
