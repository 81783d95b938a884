/*
 * Holds one storage path together with a flag saying whether it is available.
 */
package fendefen.movie.videomakerfrench.webservice;

public class French_HsItem
{
    public String fre_path;
    public boolean fre_isAvailable;

    public French_HsItem(String fre_path, boolean fre_isAvailable)
    {
        this.fre_path = fre_path;
        this.fre_isAvailable = fre_isAvailable;
    }
}
