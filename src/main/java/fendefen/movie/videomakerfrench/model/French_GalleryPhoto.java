/*
 * Holds a gallery photo's count, id, URI, bucket id and bucket name.
 */
package fendefen.movie.videomakerfrench.model;

import android.net.Uri;

public class French_GalleryPhoto {

    public int fre_count, fre_imgId;
    public Uri fre_imgUri;
    public String fre_bucketId, fre_bucketName;
}
