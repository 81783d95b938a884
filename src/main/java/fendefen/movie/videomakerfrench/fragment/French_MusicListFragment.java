/*
 * Queries the device's external audio store for id, path, title, duration and size, sorted by
 * title, and hands the cursor to French_MusicListAdapter for a vertical list. The fragment opens
 * the cursor in onCreateView and closes it in onDestroyView, so each rebuild of the view runs a
 * fresh query.
 */
package fendefen.movie.videomakerfrench.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_MusicListAdapter;

/**
 * The device's songs, one row each, through French_MusicListAdapter.
 */
public class French_MusicListFragment extends Fragment {
    Context fre_mContext;
    Cursor fre_cursor;

    /**
     * The context passed here is overwritten with the host activity in onCreateView.
     */
    public French_MusicListFragment(Context context) {
        this.fre_mContext = context;
    }

    /** The system re-creates the page with this one when the screen is rebuilt (e.g. turned). */
    public French_MusicListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the host, so both constructors lead to the same context.
        fre_mContext = getActivity();
        View view = inflater.inflate(R.layout.french_music_list2, container, false);
        RecyclerView fre_recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        fre_recyclerView.setLayoutManager(new LinearLayoutManager(fre_mContext));
        // The adapter reads column 2 as the song's name, so the title stands there.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        // With no selection, every audio file in the store is listed, in ascending title order.
        fre_cursor = fre_mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        fre_recyclerView.setAdapter(new French_MusicListAdapter(fre_mContext, fre_cursor));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed together with the view; the next onCreateView queries again.
        fre_cursor.close();
    }
}
