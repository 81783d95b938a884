/*
 * Lists audio files from the device media store whose path contains the app's music folder name,
 * in a vertical RecyclerView, keeping only names whose extension contains mp3 or m4a. onCreateView
 * shows a progress dialog, records the host activity and starts a background task. That task calls
 * getMusic to query and filter the media store and builds the adapter; when it finishes, the
 * dialog is dismissed and the adapter attached. The image loader singleton has its caches cleared
 * on stop and on destroy, and is configured in onResume only when no loader is held.
 */
package fendefen.movie.videomakerfrench.tablayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_RecyclerMusicAdapter;
import fendefen.movie.videomakerfrench.model.French_MusicModel;

import java.util.ArrayList;

public class French_FragmentDefaultMusic extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * True while the background scan runs, and set false once the adapter has been attached.
     */
    private boolean fre_isMusicLoading = true;
    static Context fre_context;
    ImageView fre_btnback;
    RecyclerView fre_recyclerView;
    private LayoutInflater fre_inflater;
    private French_RecyclerMusicAdapter fre_mAdapter;
    ProgressDialog fre_pd = null;
    ImageLoader fre_imageLoader;
    /**
     * The activity the music scan reads from. The scan can end after the fragment is detached.
     */
    private Activity fre_activity;

    /**
     * Builds the page with its index stored under ARG_PAGE. The context must be set here before
     * onCreateView runs, because the layout manager is built from it.
     */
    public static Fragment newInstance(int page, Context ctx) {

        Bundle args = new Bundle();
        // The context is static, so each call replaces it for every instance of this fragment.
        // It is the application's, so no closed activity is kept.
        fre_context = ctx.getApplicationContext();
        args.putInt(ARG_PAGE, page);
        French_FragmentDefaultMusic fragment = new French_FragmentDefaultMusic();
        fragment.setArguments(args);
        return fragment;

    }

    public French_FragmentDefaultMusic() {
        // Required empty public constructor
        fre_imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public View onCreateView(LayoutInflater fre_inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = fre_inflater.inflate(R.layout.french_music_list2, container, false);
        fre_recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        fre_btnback = (ImageView) v.findViewById(R.id.btnCreateBack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(fre_context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        fre_recyclerView.setLayoutManager(layoutManager);
        fre_recyclerView.setHasFixedSize(false);
        // The dialog is created with the activity rather than the application context, since a
        // dialog needs a window token to show.
        fre_pd = new ProgressDialog(getActivity(), R.style.AppDialogTheme);
        fre_pd.setMessage(getActivity().getResources().getText(R.string.song_edit_activity_loading_music));
        fre_pd.show();
        // Captured before the task starts so the background scan can reach the activity without
        // calling getActivity, which returns null once the fragment is detached.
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
     * Queries external audio and returns the entries whose display-name extension contains mp3 or
     * m4a. Cursor columns follow the projection order: 0 is the name, 1 the path, 2 the size and 3
     * the duration, each read as a string.
     */
    private ArrayList<French_MusicModel> getMusic() {
        ArrayList<French_MusicModel> List = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION
        };

        // Matches rows whose file path contains the music folder name anywhere, because the value
        // is wrapped in % wildcards on both sides.
        final String whereData = String.format("%s like ? ", MediaStore.Audio.Media.DATA);
        String[] whereVal = { "%" + fre_activity.getResources().getString(R.string.Music_folder_name) + "%" };
        // Sorting on the lowercased title makes the order case-insensitive.
        String sortOrder = String.format("LOWER(%s) ASC", MediaStore.Audio.Media.TITLE);
        Cursor mCursor = fre_activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereData, whereVal, sortOrder);
        // An empty result leaves moveToFirst false, so the method returns an empty list.
        if (mCursor.moveToFirst()) {
            do {
                String displayName = mCursor.getString(0);
                String ext = getFileExt(displayName);
                // This is a substring test, so any extension that holds either mp3 or m4a passes.
                if (ext.contains("mp3") || ext.contains("m4a")) {
                    French_MusicModel mMusicModel = new French_MusicModel(displayName, mCursor.getString(1), mCursor.getString(2), mCursor.getString(3));
                    List.add(mMusicModel);
                }
            } while (mCursor.moveToNext());
        }
        return List;
    }

    /**
     * Returns the text after the last dot. For song.mp3, lastIndexOf gives 4 and the result is
     * mp3. A name with no dot gives -1 + 1 = 0 and comes back whole. Names of three characters or
     * fewer are returned unchanged without any search.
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

    @Override
    public void onStop() {
        super.onStop();
        if (fre_imageLoader != null) {
            // ImageLoader is a process-wide singleton, so clearing its caches here empties them
            // for every user of the loader, not just this page.
            fre_imageLoader.clearDiskCache();
            fre_imageLoader.clearMemoryCache();
        }
    }

    @Override
    public void onDestroy() {
        // Clears keep-screen-on from the host window. This relies on the fragment still being
        // attached to its activity when it is destroyed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A scan still running finds its dialog closed with the screen.
        if (fre_pd != null)
            fre_pd.dismiss();
        super.onDestroy();
        if (fre_imageLoader != null) {
            fre_imageLoader.clearDiskCache();
            fre_imageLoader.clearMemoryCache();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader is initialised only when none is held; the constructor normally sets it from
        // getInstance.
        if (fre_imageLoader == null) {
            initImageLoader();
        }
    }

    private void initImageLoader() {
        // The defaults cache images in memory and on disk, scale them exactly to the target view
        // and fade them in over 200 ms. The weak memory cache lets the garbage collector reclaim
        // bitmaps.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(200))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(fre_context)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        fre_imageLoader = ImageLoader.getInstance();
        fre_imageLoader.init(config);
    }
}
