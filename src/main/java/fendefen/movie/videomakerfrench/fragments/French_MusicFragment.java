/*
 * Shows the currently chosen song in the music tab, with a cancel button that asks the hosting
 * preview activity to stop its media player. It reads a defaultMusicSelected listener from the
 * fragment arguments into a static field, so every instance shares the last one stored. The song
 * row is shown only when the application singleton reports a music selection.
 */
package fendefen.movie.videomakerfrench.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fendefen.movie.videomakerfrench.French_PreviewActivityNew;
import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_MusicData;

import java.io.Serializable;

public class French_MusicFragment extends Fragment {

    private French_MyApplication fre_application;

    private LinearLayout fre_linear_songName;
    private TextView fre_song_name;
    private ImageView fre_cancel_song;
    /**
     * The listener is static, so each onCreateView overwrites it and the value outlives this
     * fragment instance.
     */
    public static defaultMusicSelected fre_listener;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.french_fragment_music, container, false);

        fre_application = French_MyApplication.getInstance();

        fre_linear_songName = (LinearLayout) view.findViewById(R.id.linear_songName);
        fre_cancel_song = (ImageView) view.findViewById(R.id.cancel_song);
        fre_song_name = (TextView) view.findViewById(R.id.song_name);

        // The arguments must be set and must hold a "listener_music" entry; otherwise
        // getArguments() returns null and this line throws.
        fre_listener = (defaultMusicSelected) getArguments().getSerializable("listener_music");

        // The selection check uses getMusicData(), while the title shown below is read from the
        // static French_MyApplication.fre_MusicData field.
        French_MusicData choosenSong = fre_application.getMusicData();
        if (choosenSong != null) {
            fre_linear_songName.setVisibility(View.VISIBLE);

            if (French_MyApplication.fre_MusicData.fre_track_Title != null){
                fre_song_name.setText(French_MyApplication.fre_MusicData.fre_track_Title);
            }else {
                // When the track has no title, a fixed description string is shown instead.
                fre_song_name.setText(getActivity().getResources().getText(R.string.music_list_fragment_description_not_available));
            }

            fre_cancel_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the host activity to be French_PreviewActivityNew; any
                    // other host throws ClassCastException on the click.
                    French_PreviewActivityNew fre_PreviewActivity = (French_PreviewActivityNew) getActivity();
                    fre_PreviewActivity.stopMediaplayer();
                }
            });
        }

        return view;
    }

    /**
     * The interface extends Serializable so that an implementation can travel through the
     * fragment's argument Bundle.
     */
    public interface defaultMusicSelected extends Serializable {
        void onSelect();
    }
}
