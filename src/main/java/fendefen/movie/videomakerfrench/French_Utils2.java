/*
 * Holds static state shared across screens: image and URI lists, crop selections keyed by integer,
 * width and height, the chosen audio, and several indices that start at -1. It also provides three
 * helpers: a network check, the app folder path on external storage, and a lookup from a seconds
 * string to a transition cut value.
 */
package fendefen.movie.videomakerfrench;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import fendefen.movie.videomakerfrench.model.French_ImageSelect;
import fendefen.movie.videomakerfrench.model.French_SelectBucketImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class French_Utils2 {

    public static ArrayList<French_SelectBucketImage> fre_imageUri = new ArrayList<French_SelectBucketImage>();
    public static ArrayList<String> fre_createImageList = new ArrayList<String>();
    public static ArrayList<String> fre_selectedImagesUri = new ArrayList<String>();
    public static ArrayList<French_ImageSelect> fre_selectImageList = new ArrayList<French_ImageSelect>();
    public static HashMap<Integer, Set<String>> fre_cropSelection = new HashMap<Integer, Set<String>>();
    public static Bitmap fre_bitmap = null;

    public static Typeface fre_tf;
    public static int fre_width;
    public static int fre_height;
    public static int fre_imgCount;

    public static String fre_audioName = "";
    public static int fre_audioDuration = 0;

    public static int fre_audioSelected = -1;
    public static int fre_pos = -1;
    public static int fre_filterIndex = -1;
    public static int fre_framePostion = -1;

    /**
     * Returns true if mobile data or Wi-Fi is connected or connecting. A null manager, neither
     * network being up, or any exception gives false.
     */
    public static boolean isInternetConnected(Context mContext) {
        try {
            ConnectivityManager connect = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo resultMobile = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo resultWifi = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (resultMobile != null
                        && resultMobile.isConnectedOrConnecting())
                    return true;
                else if (resultWifi != null
                        && resultWifi.isConnectedOrConnecting())
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPath(Context mContext) {
        // Joins the external storage root and the app folder name with a slash.
        return Environment.getExternalStorageDirectory().getPath() + "/"
                + mContext.getResources().getString(R.string.app_folder_name);
    }

    /**
     * Longer durations get a smaller cut: 2 gives 5, 4 gives 2, 7 gives 1, 10 gives 0.8, 15 gives
     * 0.5, 20 gives 0.3, 25 gives 0.2, and 26 or more gives 0.1. Negative values fall in the first
     * band, and a non-integer string throws NumberFormatException.
     */
    public static float getTransCut(String userSec) {
        int second = Integer.parseInt(userSec);
        float transCut = 0.0f;

        if (second < 3) {
            transCut = 5;
        } else if (second < 5) {
            transCut = 2;
        } else if (second < 8) {
            transCut = 1;
        } else if (second < 11) {
            transCut = 0.8f;
        } else if (second < 16) {
            transCut = 0.5f;
        } else if (second < 21) {
            transCut = 0.3f;
        } else if (second < 26) {
            transCut = 0.2f;
        } else
            transCut = 0.1f;
        return transCut;
    }
}
