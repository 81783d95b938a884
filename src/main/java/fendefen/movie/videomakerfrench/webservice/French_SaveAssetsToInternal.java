/*
 * Copies bundled theme assets out of the APK into storage when the service is started with an
 * asset_name extra. Theme images from theme_related_image/<name> are written as numbered JPEG
 * files in the app folder's assets directory. Music is then copied into the audio temp directory
 * as temp_def plus the original extension. The birthday theme takes its music from
 * theme_music/birthday and any other name takes it from newyearmusic. The resulting
 * French_MusicData is published through the static field, the application's default music and
 * setMusicData, and all copying runs synchronously inside onStartCommand.
 */
package fendefen.movie.videomakerfrench.webservice;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.videolib.libffmpeg.FileUtils;

import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_MusicData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class French_SaveAssetsToInternal extends Service
{
    /**
     * Holds the most recent music entry built from a copied asset; it is replaced for each file
     * copied.
     */
    public static French_MusicData fre_selectedMusicData;
    private String fre_assetPath;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String assetName = null;
        // With START_STICKY the system can restart the service with a null intent; then no name is
        // read and nothing is copied.
        if (intent != null)
        {
            assetName = intent.getStringExtra("asset_name");
        }
        if (assetName != null)
        {
            copyAssets(assetName);
        }
        // Images are copied first, then music. Only the exact name birthday uses its own music
        // folder; every other non-null name falls back to newyearmusic while still naming its
        // folder in the track title.
        if ("birthday".equals(assetName)) {
            copyMusicAssetsForBirthday(assetName);
        }
        else if (assetName != null) {
            copyMusicAssets(assetName);
        }

        // START_STICKY asks the system to recreate the service if it is killed, and nothing here
        // stops the service.
        return START_STICKY;
    }

    /**
     * Synchronized on the service instance. If listing fails, nothing is copied; the destination
     * folder is created on demand.
     */
    private synchronized void copyAssets(String folder)
    {
        AssetManager assetManager = getResources().getAssets();

        String[] assetList;
        try
        {
            assetList = assetManager.list("theme_related_image/" + folder );
        } catch (IOException e)
        {
            return;
        }

        // The output index is incremented only after a successful copy, so names stay gapless: if
        // the second of three assets fails, the others become asset01.jpg and asset02.jpg.
        int i = 0;

        File fre_file = new File(French_MyApplication.fre_folderPath, "/assets");
        if (!fre_file.exists())
        {
            fre_file.mkdirs();
        }

        for (String asset : assetList)
        {
            InputStream in;
            OutputStream out;
            try
            {
                in = assetManager.open("theme_related_image/" + folder + "/" + asset);


                // Every output is named with a .jpg extension whatever its source type, and
                // FileOutputStream truncates any existing file with that name.
                out = new FileOutputStream(fre_file.getAbsolutePath() + "/" + String.format("asset%02d.jpg", i + 1));
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();

                i++;
            } catch (IOException e)
            {
                continue;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read so
     * the last partial chunk is not padded. Neither stream is closed here; the callers close them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    private void copyMusicAssets(String folder){
        AssetManager assetManager = getResources().getAssets();

        String[] assetList;
        try {
            // The folder name is not used in this listing, so every non-birthday theme reads the
            // same newyearmusic directory.
            assetList = assetManager.list("newyearmusic" );
        } catch (IOException e)
        {
            return;
        }


        int i = 0;

        for (String asset : assetList)
        {
            InputStream in;
            OutputStream out;
            try
            {
                in = assetManager.open("newyearmusic/" + asset);
                // For example, an asset song.mp3 is copied to temp_def.mp3, and any earlier
                // temp_def.mp3 is deleted first.
                String extension = getExtensionFromFilename(asset);
                String fre_musicPath = makeMusicFilename("temp_def", extension);
                out = new FileOutputStream(fre_musicPath);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
                // Every listed asset is written to the same temp_def path for its extension and
                // replaces the static data, so the last one listed wins. The data is set only once
                // the copy is complete.
                fre_selectedMusicData = new French_MusicData();
                fre_selectedMusicData.fre_track_data = fre_musicPath;
                fre_selectedMusicData.fre_track_Title="Default ("+folder+")";
                French_MyApplication.fre_default_musicData = fre_selectedMusicData;
                French_MyApplication.getInstance().setMusicData(fre_selectedMusicData);

                i++;
            } catch (IOException e)
            {
                continue;
            }
        }
    }

    private void copyMusicAssetsForBirthday(String folder){
        AssetManager assetManager = getResources().getAssets();

        String[] assetList;
        try {
            // Lists theme_music/<folder>; if listing fails, the previously published default music
            // is left unchanged.
            assetList = assetManager.list("theme_music/" + folder );
        } catch (IOException e)
        {
            return;
        }


        int i = 0;

        for (String asset : assetList)
        {
            InputStream in;
            OutputStream out;
            try
            {
                in = assetManager.open("theme_music/" + folder + "/" + asset);
                String extension = getExtensionFromFilename(asset);
                String fre_musicPath = makeMusicFilename("temp_def", extension);
                out = new FileOutputStream(fre_musicPath);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
                // Set only once the copy is complete.
                fre_selectedMusicData = new French_MusicData();
                fre_selectedMusicData.fre_track_data = fre_musicPath;
                fre_selectedMusicData.fre_track_Title="Default ("+folder+")";
                French_MyApplication.fre_default_musicData = fre_selectedMusicData;
                French_MyApplication.getInstance().setMusicData(fre_selectedMusicData);

                i++;
            } catch (IOException e)
            {
                continue;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    private String getExtensionFromFilename(String filename) {
        // Keeps the dot: song.mp3 gives .mp3 and a.b.wav gives .wav. A name with no dot makes
        // lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException, which the
        // copy loops do not catch.
        return filename.substring(filename.lastIndexOf('.'), filename.length());
    }

    private String makeMusicFilename(CharSequence title, String extension) {
        // Creates the temp audio directory on demand, passes any existing file with the same name
        // to FileUtils.deleteFile, and returns the absolute path for the caller to write to.
        File directory = FileUtils.TEMP_DIRECTORY_AUDIO;
        directory.mkdirs();
        File file = new File(directory, title + extension);
        if(file.exists()){
            FileUtils.deleteFile(file);
        }

        return file.getAbsolutePath();
    }
}
