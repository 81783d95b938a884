package fendefen.movie.videomakerfrench.model;

/**
 * One song: the file path the player opens and the title shown for it.
 */
public class French_MusicData {
    public String fre_track_data;
    public String fre_track_Title;
}
