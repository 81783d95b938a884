/*
 * Groups the album images of one bucket with its id and count.
 */
package fendefen.movie.videomakerfrench.model;

import java.util.ArrayList;

public class French_SelectBucketImage {
    public String fre_bucketid;
    public int fre_count;
    public ArrayList<French_AlbumImageSelect> fre_imgUri;

}
