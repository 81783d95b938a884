/*
 * Lets the user pick images for a video from every photo on external storage. onCreate initializes
 * the shared image loader, queries MediaStore for all image paths in ascending _ID order and shows
 * them in a GridView through French_All_Gallery_SelectedAdapter; the list is a public static
 * field. Selection state lives in French_Extend. The Done button checks its count before
 * OpenArrangeTask opens French_ImageArrangeActivity, and going back clears that state.
 */
package fendefen.movie.videomakerfrench;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fendefen.movie.videomakerfrench.adapter.French_All_Gallery_Selected;
import fendefen.movie.videomakerfrench.adapter.French_All_Gallery_SelectedAdapter;
import fendefen.movie.videomakerfrench.model.French_CustomGallery;
import fendefen.movie.videomakerfrench.model.French_Extend;

import java.util.ArrayList;
import java.util.List;

public class French_Select_Gallery extends Activity {

    GridView fre_gridView;
    public static List<French_All_Gallery_Selected> fre_mItems;
    private French_All_Gallery_SelectedAdapter fre_mAdapter;
    ImageView fre_back, fre_done;
    public static String fre_mScreenshotPath, fre_SaveFoldername;

    ProgressDialog fre_pd = null;

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back drops the global image selection and its count.
        French_Extend.fre_Final_Selected_Image.clear();
        French_Extend.fre_Gallery_size = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_select_gallery);

        initImageLoader();

        fre_gridView = (GridView) findViewById(R.id.gridView);
        fre_back = (ImageView) findViewById(R.id.btn_back);
        fre_done = (ImageView) findViewById(R.id.btn_done);

        fre_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fre_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two images must be selected; with 0 or 1, a toast asks for more and
                // nothing opens.
                if (French_Extend.fre_Gallery_size > 1) {
                    new OpenArrangeTask().execute();
                } else {
                    Toast.makeText(French_Select_Gallery.this, getResources().getString(R.string.arrange_select_at_least_2_images) + " ..", Toast.LENGTH_SHORT).show();
                }

            }
        });
        fre_mItems = new ArrayList<French_All_Gallery_Selected>();
        try {
            final String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;

            // There is no selection clause, so every image on external storage is returned, oldest
            // _ID first.
            final Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, orderBy);

            // A null or empty cursor leaves the list empty and the grid blank.
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    final French_CustomGallery item = new French_CustomGallery();

                    item.fre_sdcardPath = imagecursor.getString(imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    // Creates one model per row from the file path and 0; paths are neither
                    // filtered nor checked for existence here.
                    French_All_Gallery_Selected mmodel = new French_All_Gallery_Selected(item.fre_sdcardPath, 0);
                    fre_mItems.add(mmodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter receives the application context, not the activity.
        fre_mAdapter = new French_All_Gallery_SelectedAdapter(getApplicationContext(), fre_mItems);

        fre_gridView.setAdapter(fre_mAdapter);

    }


    /**
     * Uses the same loader settings as French_MyCreationActivity through the older
     * cacheInMemory()/cacheOnDisc() builder calls, and stores the instance in
     * French_Extend.fre_imgLoader for other classes.
     */
    private void initImageLoader() {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory().cacheOnDisc()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400)).build())
                .build();

        French_Extend.fre_imgLoader = ImageLoader.getInstance();
        French_Extend.fre_imgLoader.init(config);
    }

    /**
     * Shows a non-cancelable wait dialog and returns at once from the background step. It then
     * dismisses the dialog and starts the arrange screen.
     */
    class OpenArrangeTask extends AsyncTask<Void, Void, Boolean> {

        String fre_outputpath, fre_inputpath;
        ProgressDialog fre_pd;

        protected void onPreExecute() {
            fre_pd = new ProgressDialog(French_Select_Gallery.this, R.style.AppDialogTheme);
            fre_pd.setMessage(getResources().getString(R.string.select_gallery_please_wait) + ".... ");
            fre_pd.setCancelable(false);
            fre_pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return true;
        }

        protected void onPostExecute(Boolean result) {
            fre_pd.dismiss();
            Intent intent_select = new Intent(French_Select_Gallery.this, French_ImageArrangeActivity.class);
            // add data to intent_select object using the putExtra() method
            intent_select.putExtra("intVariableName", 1);
            // The intent is also recorded as this activity's RESULT_OK result, which reaches a
            // caller only if this screen was started for result and later finishes.
            setResult(RESULT_OK, intent_select);
            // call startActivity
            startActivity(intent_select);

        }
    }

}
