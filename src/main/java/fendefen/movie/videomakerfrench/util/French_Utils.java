/*
 * Shared static state and helpers for the video-making flow. Screens read and write the public
 * fields directly to hold the current selections, such as images, crop sets, text, audio, filter,
 * theme and covers. The methods load fonts from assets, check connectivity, convert dp and read
 * screen size from system metrics, and reserve temporary output image paths. saveArray adds each
 * reserved path to the application's selected image list, and a call with position 0 resets that
 * list.
 */
package fendefen.movie.videomakerfrench.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import fendefen.movie.videomakerfrench.French_HomeActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_ImageSelect;
import fendefen.movie.videomakerfrench.model.French_SelectBucketImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class French_Utils {
public static String fre_lastSelectedTheme;
    /**
     * Copied once, when the class is initialized; if the activity field is null at that moment,
     * this stays null unless reassigned.
     */
    public static Context fre_mcontext = French_HomeActivity.fre_mContext;
    public static Bitmap fre_bitmap = null;
    public static int fre_textFont;
    public static int fre_noRepeat = 5;
    public static boolean fre_isFromOnlineFrame = false;
    public static int fre_framePostion = -1;
    public static int fre_selectedPos;
    public static ArrayList<French_SelectBucketImage> fre_imageUri = new ArrayList<>();
    public static ArrayList<French_ImageSelect> fre_selectImageList = new ArrayList<>();
    public static HashMap<Integer, Set<String>> fre_cropSelection = new HashMap<>();
    public static String fre_selectedText = "";
    public static int fre_audioSelected = -1;
    public static ArrayList<String> fre_imageArray = new ArrayList<>();
    public static int width, height;
    public static int fre_filterIndex = -1;
    public static String fre_themeName = null;
    public static String fre_frontCover = null;
    public static String fre_backCover = null;
    public static String fre_videoFor = null;
    public static String[] fre_durationOptions = {"1s", "2s", "3s", "4s", "5s", "6s", "7s", "8s", "9s"};
    public static ArrayList<String> fre_arrlink = new ArrayList<>();
    public static int fre_pos = -1;
   public static String fre_onlineFramePath;
    public static boolean fre_isPermission = true;

    public static Typeface getTypeface(Context activity) {
        return Typeface.createFromAsset(activity.getAssets(), "helvetica_neue.ttf");
    }

    public static Typeface getTypeface(Context activity, String fontname) {
        return Typeface.createFromAsset(activity.getAssets(), fontname);
    }

/**
 * Mobile is checked before wifi, and either one connected or connecting gives true. A missing
 * ConnectivityManager or any exception gives false.
 */
public static boolean isInternetConnected(Context fre_mContext) {
        try {

            ConnectivityManager connect = (ConnectivityManager) fre_mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {

                NetworkInfo resultMobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo resultWifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (resultMobile != null && resultMobile.isConnectedOrConnecting()) {
                    return true;
                } else return resultWifi != null && resultWifi.isConnectedOrConnecting();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    //Converts dp to pixels using the system density.
    public static int dpToPx(int dp) {
        // The fractional part is truncated, so 10 dp at density 2.75 gives 27.5 and returns 27.
        // System resources are used, so no context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    //Screen width
    public static int getScreenWidth() {
        // Uses system-wide metrics rather than an activity's window.
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    //Screen height
    public static int getScreenHeight() {
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }


    public static File saveArray(int output_position) {
        // Position 0 clears the list and puts the theme image first, so paths from later positions
        // are appended after it.
        if (output_position == 0) {
            French_MyApplication.fre_selectedImages.clear();
            French_MyApplication.fre_selectedImages.add(0, French_MyApplication.fre_themeImage);
        }
        File file = null;
    try {
            final File editTmpDir = new File(French_MyApplication.fre_folderPath + "/edittmp");
            if (!editTmpDir.exists()) {
                // mkdir creates only the last directory level, and its result is ignored.
                editTmpDir.mkdir();
            }

            // The timestamp and position are added as numbers before becoming text, so millis 1000
            // with position 3 gives "1003.jpg". Only a path is built here; no file is written.
            file = new File(editTmpDir, System.currentTimeMillis() + output_position + ".jpg");

            French_MyApplication.fre_selectedImages.add(file.getAbsolutePath());

        } catch (Exception e) {
        e.printStackTrace();
        // On failure null is returned, and the caller must handle it.
        file = null;}
        return file;
    }
}
