/*
 * Holds one selected image's index, id, URI string, crop index, position, and two source flags.
 * Each getter returns its public field unchanged, so direct writes to the fields show up through
 * the getters.
 */
package fendefen.movie.videomakerfrench.model;

public class French_ImageSelect{
    public int fre_indexId;
    public int fre_imgId;
    public String fre_imgUri;
    public int fre_cropIndex;
    /**
     * With default construction this flag and fre_isFb both start false, and the ints start at 0.
     */
    public boolean fre_isDropBox;
    public boolean fre_isFb;
    public int fre_imgPos;

    public int getindexId() {
        return fre_indexId;
    }

    public int getImgId() {
        return fre_imgId;
    }

    public String getImgUri() {
        return fre_imgUri;
    }

    public int getCropIndex(){
        return fre_cropIndex;
    }

    public boolean getIsFb(){
        return fre_isFb;
    }

    public boolean getIsDropBox(){
        return fre_isDropBox;
    }

    public int getImgPos(){
        return fre_imgPos;
    }
}
