/*
 * Holds a theme's id, name and path behind plain getters and setters.
 */
package fendefen.movie.videomakerfrench.model;

public class French_ThemeModel {
    /**
     * These fields are package-private, so other classes in the model package can bypass the
     * setters.
     */
    int fre_id;
    String fre_name;
    String fre_path;

    public String getName() {
        return fre_name;
    }

    public void setName(String fre_name) {
        this.fre_name = fre_name;
    }

    public int getId() {
        return fre_id;
    }

    public void setId(int fre_id) {
        this.fre_id = fre_id;
    }

    public String getPath() {
        return fre_path;
    }

    public void setPath(String fre_path) {
        this.fre_path = fre_path;
    }
}
