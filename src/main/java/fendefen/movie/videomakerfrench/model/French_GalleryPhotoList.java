/*
 * Holds one album's data: the constructor sets all six public fields once, and getters expose the
 * cover URI, album name and folder size.
 */
package fendefen.movie.videomakerfrench.model;

import android.net.Uri;

/**
 * One album row: its bucket, a cover image and how many photos it holds.
 */
public class French_GalleryPhotoList {
    public String fre_bucketId, fre_bucketName;
    /**
     * fre_count and fre_folderSize are stored separately, and only fre_folderSize has a getter.
     */
    public int fre_count, fre_imgId, fre_folderSize;
    public Uri fre_imgUri;

    public French_GalleryPhotoList(String fre_bucketId, String fre_bucketName, int fre_count, int fre_imgId, Uri fre_imgUri, int fre_folderSize) {
        this.fre_bucketId = fre_bucketId;
        this.fre_bucketName = fre_bucketName;
        this.fre_count = fre_count;
        this.fre_imgId = fre_imgId;
        this.fre_imgUri = fre_imgUri;
        this.fre_folderSize = fre_folderSize;
    }

    public Uri getFile_imgUri() {
        return fre_imgUri;
    }

    public String getFile_bucketName() {
        return fre_bucketName;
    }

    public int get_Folder_Size() {
        return fre_folderSize;
    }
}
