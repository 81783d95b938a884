/*
 * An immutable, serializable record of a created video's name, URI and path.
 */
package fendefen.movie.videomakerfrench.model;

import java.io.Serializable;

public class French_CreatedGridViewItem implements Serializable {
    public final String fre_video_name;
    public final String fre_video_uri;
    public final String fre_video_original_path;

    /**
     * The arguments are stored in order as name, URI and path in final fields, with no null check.
     */
    public French_CreatedGridViewItem(String fre_gridItem_name, String fre_gridItem_uri,String fre_gridItem_original_path) {
        this.fre_video_name = fre_gridItem_name;
        this.fre_video_uri = fre_gridItem_uri;
        this.fre_video_original_path = fre_gridItem_original_path;
    }

}
