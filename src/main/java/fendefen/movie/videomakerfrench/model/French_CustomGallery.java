/*
 * Holds a gallery entry's storage path and whether it is selected, unselected by default.
 */
package fendefen.movie.videomakerfrench.model;

public class French_CustomGallery {

    public boolean fre_isSeleted = false;
    public String fre_sdcardPath;
}
