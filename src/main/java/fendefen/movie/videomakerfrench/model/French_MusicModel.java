/*
 * Holds one music entry's name, path, size and duration, all as strings.
 */
package fendefen.movie.videomakerfrench.model;

public class French_MusicModel {
    public String fre_name;
    public String fre_path;
    public String fre_size;
    public String fre_duration;

    /**
     * Size and duration arrive already as text, and the constructor stores them without parsing or
     * checking.
     */
    public French_MusicModel(String fre_name, String fre_path, String fre_size, String fre_duration) {
        this.fre_name = fre_name;
        this.fre_path = fre_path;
        this.fre_size = fre_size;
        this.fre_duration = fre_duration;
    }
}
