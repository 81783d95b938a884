/*
 * A fragment whose view is only the inflated edit-picture layout, with no behaviour of its own.
 */
package fendefen.movie.videomakerfrench.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fendefen.movie.videomakerfrench.R;

public class French_EditPicFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the container to the fragment framework.
        return inflater.inflate(R.layout.french_fragment_edit_pic, container, false);
    }
}
