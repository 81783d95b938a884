/*
 * Holds state that lives for the whole process and is shared between screens, much of it in public
 * static fields that other classes read and write directly. onCreate stores the instance for
 * getInstance, builds the output folder path on external storage and starts loading the FFmpeg
 * binary. The current theme name is saved in the "theme" SharedPreferences file, under
 * "current_theme". Image lists, music data, video size and the progress receiver are stored here
 * for other code to read back.
 */
package fendefen.movie.videomakerfrench.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_EffectAdapter;
import fendefen.movie.videomakerfrench.effects.French_THEMES;
import fendefen.movie.videomakerfrench.model.French_MusicData;

import java.util.ArrayList;

public class French_MyApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null before the Application is created.
     */
    private static French_MyApplication fre_instance;
    public static int fre_VIDEO_WIDTH = 660 ;
    public static int fre_VIDEO_HEIGHT = 660;
    public static int fre_track_duration;
    public static Intent fre_assetService;

    public static String fre_themeImage;

    public static String fre_folderPath;

    /**
     * This list is per instance, while the two selected-image lists below are static. initArray
     * replaces this one, so any reference taken earlier still points at the old list.
     */
    public ArrayList<String> fre_videoImages = new ArrayList<>();
    public static ArrayList<String> fre_selectedImages_early = new ArrayList<>();
    public static ArrayList<String> fre_selectedImages = new ArrayList<>();

    public static boolean fre_isTheme = true;
    private ArrayList<String> fre_allFolder;
    private String fre_selectedFolderId = "";
    private float fre_second = 2;
    private French_OnProgressReceiver OnProgressReceiver;

    public boolean fre_isEditModeEnable = false;
    public static boolean fre_isBreak = false;

    public static boolean fre_isFromSdCardAudio = false;

    public static boolean fre_islistchanged = false;
    public static French_EffectAdapter.ResetTheme fre_listener;

    public static French_THEMES fre_selectedTheme = French_THEMES.RANDOM_THEME;
    /**
     * Both fields are worked out once from RANDOM_THEME when the instance is built. Later changes
     * to fre_selectedTheme do not update them.
     */
    public String fre_selectedMusic = fre_selectedTheme.musicPath();
    public String fre_selectedFirstImage = fre_selectedTheme.firstImagePath();
    /**
     * Worked out once when the class loads, and later overwritten by French_ThemeAdapter with the
     * name it takes from the asset path.
     */
    public static String fre_selectedThemeName = fre_selectedTheme.toString();
    public static French_MusicData fre_MusicData;
    public static French_MusicData fre_default_musicData;
    public int fre_min_pos = Integer.MAX_VALUE;

    public static French_MyApplication getInstance() {
        return fre_instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fre_instance = this;
        // Only builds the path string, external storage root plus "/" plus the app_folder_name
        // resource; no directory is created here.
        fre_folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        init();

    }

    private void init() {
        try {
            // The exception is caught and printed, so onCreate still finishes when the device
            // cannot run FFmpeg.
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void initArray(){
        fre_videoImages = new ArrayList<>();
    }

    public float getSecond() {
        return fre_second;
    }

    public void setSecond(float second) {
        this.fre_second = second;
    }

    public void setMusicData(French_MusicData MusicData) {
        // Each call through here marks the music as not from the SD card. French_ThemeAdapter
        // nulls fre_MusicData directly and does not touch this flag.
        fre_isFromSdCardAudio = false;
        fre_MusicData = MusicData;
    }

    public French_MusicData getMusicData() {
        return fre_MusicData;
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.fre_selectedFolderId = selectedFolderId;
    }

    public String getSelectedFolderId() {
        return fre_selectedFolderId;
    }

    public ArrayList<String> getSelectedImages() {
        return fre_selectedImages;
    }

    public ArrayList<String> getSelectedImages_early() {
        return fre_selectedImages_early;
    }

    private void loadLib() throws FFmpegNotSupportedException {
        FFmpeg fFmpeg = FFmpeg.getInstance(this);
        // Only the message callbacks do anything; both log under the "ffmpeg" tag. The start,
        // finish and no-argument callbacks are empty.
        fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

            @Override
            public void onFailure() {}

            @Override
            public void onSuccess() {}

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                Log.e("ffmpeg", message);
            }

            @Override
            public void onFailure(String message) {
                Log.e("ffmpeg", message);
            }
        });
    }

    public Typeface getApplicationTypeFace() {
        return null;
    }

    public void clearAllSelection() {
        // fre_selectedImages_early is left as it is. System.gc is only a hint to the runtime.
        fre_videoImages.clear();
        getSelectedImages().clear();
        System.gc();
    }

    public void setCurrentTheme(String currentTheme) {
        SharedPreferences pref = getSharedPreferences("theme", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_theme", currentTheme);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit(); // commit changes
    }

    public String getCurrentTheme() {
        // When nothing is stored, the fallback is fre_selectedTheme's string at the time of the
        // call, not a fixed default.
        return getSharedPreferences("theme", 0).getString("current_theme",
                fre_selectedTheme.toString());
    }

    public void setOnProgressReceiver(French_OnProgressReceiver OnProgressReceiver) {
        this.OnProgressReceiver = OnProgressReceiver;
    }

    public French_OnProgressReceiver getOnProgressReceiver() {
        return OnProgressReceiver;
    }

    public static boolean isMyServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists every running service the system reports and compares fully qualified class names.
        // From Android 8.0 this call reports only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
