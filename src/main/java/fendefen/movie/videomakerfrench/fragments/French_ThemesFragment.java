/*
 * Lists every French_THEMES constant in a horizontal RecyclerView through French_EffectAdapter,
 * handing the adapter the ResetTheme listener taken from the fragment arguments. The list follows
 * enum declaration order, so RANDOM_THEME comes first and DIFFERENT_THEME comes last.
 */
package fendefen.movie.videomakerfrench.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_EffectAdapter;
import fendefen.movie.videomakerfrench.effects.French_THEMES;

import java.util.Arrays;

public class French_ThemesFragment extends Fragment {
    private RecyclerView fre_recycler_view;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.french_fragment_themes, container, false);

        // This needs arguments holding a Serializable stored under "listener"; if the arguments
        // are missing, the call throws.
        French_EffectAdapter.ResetTheme listener = (French_EffectAdapter.ResetTheme) getArguments().getSerializable("listener");
        fre_recycler_view = (RecyclerView) view.findViewById(R.id.recycler_theme);

        fre_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Arrays.asList wraps a fresh values() array in a fixed-size list, so the adapter cannot
        // add or remove themes.
        French_EffectAdapter fre_effectAdapter = new French_EffectAdapter(getActivity(), Arrays.asList(French_THEMES.values()), listener);

        fre_recycler_view.setAdapter(fre_effectAdapter);

        return view;
    }
}
