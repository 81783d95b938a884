/*
 * Shows French_Extend.fre_Final_Selected_Image in a drag-reorderable grid and, on Next, hands that
 * list in its current order to French_PreviewActivityNew through the two French_MyApplication
 * lists. The adapter is given the same list object and moves entries inside it, so onNext reads
 * the new order without any copy. Entries from the select gallery pass through unchanged. Other
 * entries are first written as numbered frames by French_SaveImageAsync, and its callback collects
 * the frame paths before the preview opens.
 */
package fendefen.movie.videomakerfrench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import fendefen.movie.videomakerfrench.adapter.French_ImageArrangeAdapter;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.dynamicgrid.French_DynamicGridView;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.util.French_SaveImageAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Arrange step: the chosen photos in a grid, reordered by long press and drag. Next turns them
 * into file paths in that order and opens the preview.
 */
public class French_ImageArrangeActivity extends AppCompatActivity {
    /**
     * True when French_Select_Gallery opened this screen; its entries are file paths already,
     * while the album gallery's are content URIs.
     */
    boolean fre_isFromSelectGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_image_arrange);
        // Extra value 1 marks the select-gallery path; a missing extra reads as 0, which is the
        // album path.
        fre_isFromSelectGallery = getIntent().getIntExtra("intVariableName", 0) == 1;

        French_DynamicGridView fre_gridView = (French_DynamicGridView) findViewById(R.id.gridView);
        // The adapter holds the shared list itself, so each drag reorders exactly the list onNext
        // later reads.
        fre_gridView.setAdapter(new French_ImageArrangeAdapter(this, French_Extend.fre_Final_Selected_Image));

        findViewById(R.id.ivBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivBtnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    private void onNext() {
        // Captured before the save starts, so the callback checks as many frame numbers as there
        // were photos when Next was pressed.
        final int fre_size = French_Extend.fre_Final_Selected_Image.size();
        // With zero or one photo this stops at the toast; nothing is saved or opened.
        if (fre_size < 2) {
            Toast.makeText(this, getResources().getString(R.string.arrange_select_at_least_2_images), Toast.LENGTH_SHORT).show();
            return;
        }
        if (fre_isFromSelectGallery) {
            // Passes a copy of the selection, so openPreview fills the application lists from a
            // list separate from French_Extend's.
            openPreview(new ArrayList<>(French_Extend.fre_Final_Selected_Image));
            return;
        }
        // French_SaveImageAsync writes the photos, in list order, as tmp/frame_00001.jpg and on.
        French_Utils2.fre_width = French_MyApplication.fre_VIDEO_WIDTH;
        // The mkdirs result is not checked; the callback relies only on which frame files exist
        // afterwards.
        final File fre_tmp = new File(French_Utils2.getPath(this) + "/tmp");
        fre_tmp.mkdirs();
        French_SaveImageAsync fre_saveImage = new French_SaveImageAsync(this, false);
        fre_saveImage.onUpdateListener(new French_SaveImageAsync.onUpdateAdapter() {
            @Override
            public void onBitmapSaved() {
                // A photo that got no frame is left out.
                ArrayList<String> fre_paths = new ArrayList<>();
                for (int i = 0; i < fre_size; i++) {
                    // Frame numbers start at 1 and are padded to five digits: the third photo, i =
                    // 2, is looked up as frame_00003.jpg.
                    File fre_frame = new File(fre_tmp, "frame_" + String.format(Locale.US, "%05d", i + 1) + ".jpg");
                    if (fre_frame.exists()) {
                        fre_paths.add(fre_frame.getAbsolutePath());
                    }
                }
                // Opens the preview with the frames that were found, still in photo order.
                openPreview(fre_paths);
            }
        });
        // The listener is registered before execute, so it is in place before saving begins.
        fre_saveImage.execute();
    }

    private void openPreview(ArrayList<String> paths) {
        // Both application lists are cleared and refilled with the same paths, so neither keeps
        // entries from an earlier run.
        French_MyApplication.fre_selectedImages_early.clear();
        French_MyApplication.fre_selectedImages_early.addAll(paths);
        French_MyApplication.fre_selectedImages.clear();
        French_MyApplication.fre_selectedImages.addAll(paths);
        startActivity(new Intent(this, French_PreviewActivityNew.class));
    }
}
