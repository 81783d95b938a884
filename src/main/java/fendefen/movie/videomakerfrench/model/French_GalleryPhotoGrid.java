/*
 * Wraps a single image URI for a photo grid cell.
 */
package fendefen.movie.videomakerfrench.model;

import android.net.Uri;

public class French_GalleryPhotoGrid {
    public Uri fre_imgUri;

    public French_GalleryPhotoGrid(Uri fre_imgUri) {
        this.fre_imgUri = fre_imgUri;
    }

    /**
     * Returns the same URI that was passed to the constructor; the field is public and can change
     * in between.
     */
    public Uri getFile_imgUri() {
        return fre_imgUri;
    }
}
