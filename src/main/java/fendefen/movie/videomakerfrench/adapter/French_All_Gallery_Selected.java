/*
 * Immutable pairing of an image path with a selection state; the gallery adapter reads 0 as
 * unselected and 1 as selected.
 */
package fendefen.movie.videomakerfrench.adapter;

public class French_All_Gallery_Selected {

    public final String fre_image_path;
    public final int fre_image_state;

    public French_All_Gallery_Selected(String path, int state) {
        this.fre_image_path = path;
        this.fre_image_state = state;
    }
}
