/*
 * Lists the theme images stored in the "theme_image" assets folder in a one-column grid and
 * provides static helpers that delete a folder under French_MyApplication.fre_folderPath.
 * ThemeTask clears fre_list, fills it on a background thread with one French_ThemeModel per asset
 * path, using each index as its id, and then attaches French_ThemeAdapter on the UI thread.
 * deleteTempDir starts one thread for each top-level entry, and each thread calls the synchronized
 * deleteFile, which deletes recursively and adds to fre_mDeleteFileCount.
 */
package fendefen.movie.videomakerfrench.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.adapter.French_ThemeAdapter;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_ThemeModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class French_ThemeActivity extends AppCompatActivity {

    private RecyclerView fre_recyclerView;
    private French_ThemeActivity fre_mContext;
    ArrayList<French_ThemeModel> fre_list = new ArrayList<>();
    private String fre_names[];
    /**
     * Running total of the File.length() values of entries passed to deleteFile; it is added to
     * and never reset here.
     */
    public static long fre_mDeleteFileCount;
    private ImageView fre_image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_theme);
        fre_mContext = this;

        fre_recyclerView = (RecyclerView) findViewById(R.id.recycler_theme);
        fre_image_back = (ImageView) findViewById(R.id.ivBtnBack);
        fre_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        new ThemeTask().execute();
    }

    /**
     * The list is cleared in onPreExecute on the UI thread, filled in doInBackground, and handed
     * to the adapter only in onPostExecute, after the background work has finished.
     */
    private class ThemeTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fre_list.clear();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            fre_names = getNames("theme_image");
            for (int i = 0; i < fre_names.length; i++) {
                French_ThemeModel model = new French_ThemeModel();
                model.setPath(fre_names[i]);
                model.setId(i);
                fre_list.add(model);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Span count 1 gives a single column of themes.
            fre_recyclerView.setLayoutManager(new GridLayoutManager(fre_mContext, 1));
            French_ThemeAdapter adapter = new French_ThemeAdapter(fre_mContext, fre_list);
            fre_recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns each asset entry under the given folder with "folder/" prefixed, for example
     * "theme_image/<name>", so the path can be opened through the asset manager.
     */
    private String[] getNames(String string) {
        String[] names = null;
        try {
            names = getAssets().list(string);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = string + "/" + names[i];
        }
        return names;
    }

    public static void deleteTempDir(String dirname) {
        String fre_folderPath = French_MyApplication.fre_folderPath + "/" + dirname;
        File f = new File(fre_folderPath);
        if (f.exists()) {
            final File fileArray[] = f.listFiles();
            // Each entry gets its own thread, and none of them is joined, so this method returns
            // before the deletions finish.
            for (final File mFile : fileArray) {
                Thread mThread = new Thread() {
                    public void run() {
                        deleteFile(mFile);
                    }
                };
                mThread.start();
            }
        }
    }

    /**
     * Static synchronized, so the threads from deleteTempDir take turns on the class lock and the
     * counter updates do not interleave; recursive calls re-enter the lock the thread already
     * holds. Children are deleted before their directory because File.delete fails on a non-empty
     * directory. The result reports only whether this entry itself was deleted.
     */
    public static synchronized boolean deleteFile(final File mFile) {
        boolean idDelete = false;
        if (mFile != null) {
            if (mFile.exists()) {
                if (mFile.isDirectory()) {
                    File children[] = mFile.listFiles();
                    if (children != null && children.length > 0) {
                        for (File child : children) {
                            deleteFile(child);
                        }
                    }
                    // The length is added before delete() runs, so it is counted even if the
                    // delete fails.
                    fre_mDeleteFileCount += mFile.length();
                    idDelete = mFile.delete();
                } else {
                    fre_mDeleteFileCount += mFile.length();
                    idDelete = mFile.delete();
                }
            }
        }
        return idDelete;
    }
}
