/*
 * Shows video-creation progress on an animated circle fed by callbacks from the application
 * object. onResume registers this activity as the application's progress receiver and onStop
 * clears it, so updates arrive only while the activity is in the foreground. Image-frame progress
 * fills the first 25 percent and video-frame progress the remaining 75. onProgressFinish clears
 * both selection lists and opens French_FinalVideoActivity with the resulting path.
 */
package fendefen.movie.videomakerfrench;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;

import fendefen.movie.videomakerfrench.activities.French_FinalVideoActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.application.French_OnProgressReceiver;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.webservice.French_CreateVideoService;

public class French_ProgressActivityNew extends AppCompatActivity implements French_OnProgressReceiver {

    Context fre_mContext;
    private AnimatedCircleLoadingView fre_animatedCircleLoadingView;
    private French_MyApplication fre_application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_progress_new2);
        fre_application = French_MyApplication.getInstance();
        fre_animatedCircleLoadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        startLoading();
    }

    private void startLoading() {
        fre_animatedCircleLoadingView.startDeterminate();
    }


    /**
     * Posts to the UI thread itself, so it can be called from any thread.
     */
    private void changePercent(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fre_animatedCircleLoadingView.setPercent(percent);
            }
        });
    }

    public void resetLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fre_animatedCircleLoadingView.resetLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        fre_application.setOnProgressReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fre_application.setOnProgressReceiver(null);
        // The screen finishes on stop only while French_CreateVideoService is still running;
        // otherwise it remains in the back stack.
        if (French_MyApplication.isMyServiceRunning(this, French_CreateVideoService.class)) {
            finish();
        }

    }

    @Override
    public void onImageProgressFrameUpdate(final float progress) {
        if (fre_animatedCircleLoadingView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps 0–100 to 0–25; for example, progress 60 gives 15, and the int cast
                    // truncates any fraction.
                    changePercent((int) (25 * progress / 100));
                }
            });
        }
    }

    @Override
    public void onVideoProgressFrameUpdate(final float progress) {
        if (fre_animatedCircleLoadingView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps 0–100 to 25–100; for example, progress 40 gives 25 + 30 = 55.
                    float p = 25 + (75 * progress / 100);
                    changePercent((int) p);
                }
            });
        }

    }

    /**
     * Back does nothing here, so the user cannot leave this screen while progress is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onProgressFinish(String videoPath) {
        fre_application.getSelectedImages().clear();
        French_Extend.fre_Final_Selected_Image.clear();
        Intent intent = new Intent(this, French_FinalVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The finished path is passed as EXTRA_TEXT, not under the videourl key that
        // French_MyCreationActivity uses.
        intent.putExtra(Intent.EXTRA_TEXT, videoPath);
        startActivity(intent);
        finish();
    }
}
