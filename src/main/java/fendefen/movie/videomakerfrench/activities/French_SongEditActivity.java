/*
 * Starts French_MusicSelection once and maps its MusicFile and MusicName extras into a new
 * French_MusicData stored on the application. It then finishes with OK or CANCELED, and has no
 * layout of its own.
 */
package fendefen.movie.videomakerfrench.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_MusicData;
import fendefen.movie.videomakerfrench.tablayout.French_MusicSelection;

/**
 * Picks a song for the preview: opens French_MusicSelection and makes its answer the
 * application's music data.
 */
public class French_SongEditActivity extends AppCompatActivity {
    private static final int fre_REQUEST_MUSIC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the picker was already started before the activity was re-created,
        // so it is not started a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, French_MusicSelection.class), fre_REQUEST_MUSIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent leaves the application's music data as it was.
        if (requestCode == fre_REQUEST_MUSIC && resultCode == RESULT_OK && data != null) {
            French_MusicData fre_musicData = new French_MusicData();
            // getStringExtra gives null for an absent extra, and the values are stored as they
            // come.
            fre_musicData.fre_track_data = data.getStringExtra("MusicFile");
            fre_musicData.fre_track_Title = data.getStringExtra("MusicName");
            French_MyApplication.getInstance().setMusicData(fre_musicData);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Runs for every result, so this screen never stays open once the picker returns.
        finish();
    }
}
