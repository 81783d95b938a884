/*
 * Holds one album image's position, size, URI and id; the position starts at -1.
 */
package fendefen.movie.videomakerfrench.model;

import android.net.Uri;

public class French_AlbumImageSelect {

    public int fre_imgPos = -1;
    public int fre_height,fre_width;
    public Uri fre_imgUri;
    public Integer fre_imgId;
}
