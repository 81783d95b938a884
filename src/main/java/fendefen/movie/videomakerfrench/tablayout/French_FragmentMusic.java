/*
 * Lists the device's external audio entries whose extension contains mp3 or m4a, with no folder
 * filter, in a vertical RecyclerView. Creating the view shows a progress dialog and starts a
 * background task. That task queries and filters the store through getMusic and builds the
 * adapter, then, on the main thread, dismisses the dialog and attaches the adapter. newInstance
 * also stores the shared context and a static width equal to a third of the screen less 8 dp.
 */
package fendefen.movie.videomakerfrench.tablayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_RecyclerMusicAdapter;
import fendefen.movie.videomakerfrench.model.French_MusicModel;

import java.util.ArrayList;

public class French_FragmentMusic extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    private boolean fre_isMusicLoading = true;
    static Context fre_context;
    ImageView fre_btnback;
    RecyclerView fre_recyclerView;
    private LayoutInflater fre_inflater;
    private French_RecyclerMusicAdapter fre_mAdapter;
    ProgressDialog fre_pd = null;
    ImageLoader fre_imgLoader;
    /**
     * Static and shared by all instances. newInstance sets it to one third of the screen width
     * after subtracting 8 dp of spacing.
     */
    static int fre_width;
    /**
     * The activity the music scan reads from. The scan can end after the fragment is detached.
     */
    private Activity fre_activity;

    public static Fragment newInstance(int page, Context ctx) {

        Bundle args = new Bundle();
        // The context is static and is shared by all instances, so the latest call wins. It is the
        // application's, so no closed activity is kept.
        fre_context = ctx.getApplicationContext();
        args.putInt(ARG_PAGE, page);
        French_FragmentMusic fragment = new French_FragmentMusic();
        fragment.setArguments(args);
        DisplayMetrics displaymetrics = fre_context.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        // 8dp spacing converted to pixels, then the remaining width split into three columns
        int space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, fre_context.getResources()
                        .getDisplayMetrics());
        // On a 1080 px wide screen at density 3, space is 24 px and the width is (1080 - 24) / 3 =
        // 352. Integer division drops any remainder.
        fre_width = (width - space) / 3;
        return fragment;

    }

    public French_FragmentMusic() {
        // Required empty public constructor
        fre_imgLoader = ImageLoader.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running finds its dialog closed with the screen.
        if (fre_pd != null)
            fre_pd.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater fre_inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parameter shadows the field of the same name, so this assignment is what stores the
        // inflater.
        this.fre_inflater = fre_inflater;
        View v = fre_inflater.inflate(R.layout.french_music_list2, container, false);
        fre_recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        fre_btnback = (ImageView) v.findViewById(R.id.btnCreateBack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(fre_context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        fre_recyclerView.setLayoutManager(layoutManager);
        fre_recyclerView.setHasFixedSize(false);

        // Needs the activity rather than the application context, because a dialog requires a
        // window token.
        fre_pd = new ProgressDialog(getActivity(),R.style.AppDialogTheme);
        // The message is the fragment_music string followed by an ellipsis.
        fre_pd.setMessage(getResources().getString(R.string.fragment_music) + "...");
        fre_pd.show();
        // Captured before the task starts so getMusic can query through the activity even if the
        // fragment is detached before the scan ends.
        fre_activity = getActivity();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                fre_isMusicLoading = true;
                fre_mAdapter = new French_RecyclerMusicAdapter(fre_activity, getMusic());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (fre_pd != null && fre_pd.isShowing()) {
                    fre_pd.dismiss();
                }
                fre_isMusicLoading = false;

                fre_recyclerView.setAdapter(fre_mAdapter);
            }
        }.execute();

        return v;
    }

    /**
     * Columns are read by projection index: 0 is the display name, 1 the path, 2 the size and 3
     * the duration, each read as a string.
     */
    private ArrayList<French_MusicModel> getMusic() {
        ArrayList<French_MusicModel> List = new ArrayList<French_MusicModel>();
        String[] projection = new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION
        };
        // With no selection, every external audio row is returned, sorted case-insensitively by
        // title.
        Cursor mCursor = fre_activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "LOWER(title) ASC");
        // An empty cursor skips the loop and yields an empty list.
        if (mCursor.moveToFirst()) {
            do {
                String displayName = mCursor.getString(0);
                String ext = getFileExt(displayName);
                // This is a substring test, so any extension containing mp3 or m4a is accepted.
                if (ext.contains("mp3") || ext.contains("m4a")) {
                    French_MusicModel mMusicModel = new French_MusicModel(displayName, mCursor.getString(1), mCursor.getString(2), mCursor.getString(3));
                    List.add(mMusicModel);
                }
            } while (mCursor.moveToNext());
        }
        return List;
    }

    /**
     * Returns what follows the last dot, so track.m4a gives m4a. A name with no dot gives index -1
     * + 1 = 0 and comes back whole. Names of three characters or fewer are returned as given.
     */
    public static String getFileExt(String filePath) {
        try {
            if (filePath.length() > 3) {
                filePath = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            }
        } catch (Exception e) {
        }
        return filePath;
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk, decoded as RGB_565 at two bytes per pixel, and
        // faded in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        // Built with the activity context and a weak memory cache, then applied to the
        // process-wide loader singleton through init.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        fre_imgLoader = ImageLoader.getInstance();
        fre_imgLoader.init(config);
    }
}
