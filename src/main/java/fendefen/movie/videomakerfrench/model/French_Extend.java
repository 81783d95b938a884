/*
 * Keeps app-wide state in static fields: the selected image paths, their positions, a grid-update
 * flag, temporary values, counts and a shared image loader. Each field belongs to the class, so
 * every part of the app reads and writes the same values, whether or not an instance exists.
 */
package fendefen.movie.videomakerfrench.model;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class French_Extend extends Application {

    /**
     * application Class is here
     */

    public static ArrayList<String> fre_Final_Selected_Image = new ArrayList<>();
    /**
     * The list is created when the class loads and is never replaced here, so it is cleared or
     * filled in place.
     */
    public static ArrayList<String> fre_Final_POS = new ArrayList<>();

    public static boolean fre_updateOnGrid = false;

    public static String fre_Temp_URL;
    public static int fre_Temp_Position;
    public static int fre_Gallery_size;
    public static int fre_count;
    /**
     * It stays null until some other code assigns it.
     */
    public static ImageLoader fre_imgLoader = null;
}
