/*
 * Lets the user choose a frame for the custom theme. It shows the first early-selected picture
 * above a horizontal list of every file under assets/frames, then returns RESULT_OK or
 * RESULT_CANCELED. French_MyApplication.fre_selectedImages is snapshotted when the activity object
 * is built, and back restores that snapshot, so changes from frame taps last only when Done is
 * pressed. The static fre_image_frane is what the adapter draws into, and it is set before the
 * list is attached.
 */
package fendefen.movie.videomakerfrench.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_FrameAdapter;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.webservice.French_HsItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Frame picker for the custom theme: the first picture with the frame pictures from assets below
 * it. French_FrameAdapter draws the chosen frame into fre_image_frane. Done answers RESULT_OK,
 * back RESULT_CANCELED and puts back the pictures Frames opened with.
 */
public class French_FrameActivity extends AppCompatActivity {
    /**
     * Static so French_FrameAdapter can reach it; it points at the view of the most recently
     * created instance.
     */
    public static ImageView fre_image_frane;
    private static final String fre_FRAME_FOLDER = "frames";
    /**
     * fre_selectedImages as it was on opening: tapping a frame replaces it with framed copies.
     */
    private final ArrayList<String> fre_openedImages = new ArrayList<>(French_MyApplication.fre_selectedImages);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_frame);
        fre_image_frane = (ImageView) findViewById(R.id.image_frane);
        // Index 0 is read without a check, so fre_selectedImages_early must hold at least one
        // entry before this screen opens.
        Glide.with(this).load(French_MyApplication.fre_selectedImages_early.get(0)).into(fre_image_frane);

        ArrayList<French_HsItem> fre_frames = new ArrayList<>();
        try {
            // list returns bare names, so the folder is prefixed: a file f1.png becomes
            // frames/f1.png.
            for (String name : getAssets().list(fre_FRAME_FOLDER)) {
                fre_frames.add(new French_HsItem(fre_FRAME_FOLDER + "/" + name, true));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView fre_recyclerView = (RecyclerView) findViewById(R.id.recycler_theme);
        fre_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fre_recyclerView.setAdapter(new French_FrameAdapter(this, fre_frames));

        findViewById(R.id.ivBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivBtnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves fre_selectedImages as the frame taps left it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The snapshot is restored before super.onBackPressed finishes the activity, so the caller
        // sees the original pictures when the cancel result arrives.
        setResult(RESULT_CANCELED);
        French_MyApplication.fre_selectedImages.clear();
        French_MyApplication.fre_selectedImages.addAll(fre_openedImages);
        super.onBackPressed();
    }
}
