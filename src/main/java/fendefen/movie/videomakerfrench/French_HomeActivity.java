/*
 * Home screen of the video maker. Each onCreate resets the shared image-selection lists, copies
 * bundled music assets to external storage and clears cached themes after an app version change.
 * Once storage permission is granted, it also loads the FFmpeg binary and prepares the app folder.
 * It then wires a start button to the theme screen, a creations button, an animated expanding menu
 * and an overflow popup. When permission is still missing, the permission result later restarts
 * this activity so init runs again with access.
 */
package fendefen.movie.videomakerfrench;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import fendefen.movie.videomakerfrench.activities.French_ThemeActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.util.French_PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class French_HomeActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Static handle that init sets to the current instance; it points at whichever instance ran
     * init last.
     */
    public static Context fre_mContext;
    Typeface fonttype;
    LinearLayout fre_ibMycreation, fre_start;
    String fre_folderPath = null;
    public static String fre_fromPermission = "hi";
    private French_MyApplication fre_application;
    TextView fre_txt_one, fre_txt_two;
    Typeface fre_typeface;
    private static int fre_SPLASH_TIME_OUT = 3000;
    private ImageView fre_starticon, fre_mycreationicon, fre_addbtn;
    private TextView fre_starttext, fre_mycreationtext;
    private Animation fre_FabOpen, fre_FabClose, fre_FabRclockwise,fre_FabRanticlockwise;
    /**
     * Tracks whether the expanding menu under fre_addbtn is shown; each tap flips it and picks the
     * matching animations.
     */
    private boolean fre_isopen = false;
    private LinearLayout fre_hometext,fre_hometext1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_activity_home);
        // init does all the setup, including the click listeners, so the layout must be inflated
        // before it runs.
        init();
        LinearLayout llmore = (LinearLayout)findViewById(R.id.llmore);
        llmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopup(v);
            }
        });
    }
    /**
     * Anchors a popup to the tapped view, routes its clicks to this activity's onMenuItemClick and
     * inflates R.menu.main into it.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.show();
    }


    public void init() {
        fre_application = French_MyApplication.getInstance();
        // Empties the selection lists held in French_MyApplication and French_Extend, so a new
        // project starts with no images carried over from an earlier one.
        French_MyApplication.fre_selectedImages_early.clear();
        French_MyApplication.fre_selectedImages.clear();
        fre_application.fre_videoImages.clear();
        French_Extend.fre_Final_Selected_Image.clear();

        fre_txt_one = (TextView) findViewById(R.id.home_txt_one);
        fre_txt_two = (TextView) findViewById(R.id.home_txt_two);

        fonttype = Typeface.createFromAsset(getAssets(), "fontstyle.ttf");

        fre_txt_one.setTypeface(fonttype);
        fre_txt_two.setTypeface(fonttype);

        // Resets the stored music flag on every creation of this screen.
        French_PreferenceManager.setisMusic(false);

        fre_mContext = this;

        // Runs on every creation, before the permission check; I/O errors for single files are
        // caught inside and ignored.
        copyFolder("music");

        French_Extend.fre_Final_Selected_Image.clear();

        // Compares the stored version with the installed versionCode. Any difference saves the new
        // code and deletes the Themes folder, so cached themes are removed once per version
        // change.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            if (French_PreferenceManager.getVersion() != info.versionCode) {
                French_PreferenceManager.setVerion(info.versionCode);
                deleteThemeFile();

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // On API 23+ this may start a permission request and return false. FFmpeg loading and
        // folder setup then wait for onRequestPermissionsResult, which restarts the activity.
        if (checkWritePermission()) {

            try {
                loadLib();
            } catch (FFmpegNotSupportedException e) {
                // An unsupported device returns from init here, so none of the listeners or
                // animations set up below get attached.
                e.printStackTrace();
                // Handle if FFmpeg is not supported by device
                return;
            }

            // Reached only after the permission check passes, because it creates or cleans a
            // folder on external storage.
            createimagesdir();

        }

        findViewById(R.id.ivbtn_start).setOnClickListener(onclickStart);

        fre_ibMycreation = (LinearLayout) findViewById(R.id.ivbtn_mycreation);
        fre_ibMycreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Rechecks on each tap; if the check starts a new permission request, the toast
                // shows at the same time.
                if (checkWritePermission()) {

                    Intent myCreation = new Intent(French_HomeActivity.this, French_MyCreationActivity.class);
                    startActivity(myCreation);
                    // Finishing removes home from the back stack, unlike the start button, which
                    // keeps it.
                    finish();

                } else {
                    Toast.makeText(French_HomeActivity.this, R.string.home_not_allowed, Toast.LENGTH_SHORT).show();
                }

            }
        });

        fre_FabOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.french_fab_open);
        fre_FabClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.french_fab_close);
        fre_FabRclockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.french_rotate_clockwise);
        fre_FabRanticlockwise= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.french_rotate_anticlockwise);

        fre_starticon = (ImageView) findViewById(R.id.starticon);
        fre_mycreationicon = (ImageView) findViewById(R.id.mycreationicon);
        fre_starttext = (TextView) findViewById(R.id.starttext);
        fre_mycreationtext = (TextView) findViewById(R.id.mycreationtext);
        fre_starttext.setTypeface(fre_typeface);
        fre_mycreationtext.setTypeface(fre_typeface);

        fre_addbtn = (ImageView) findViewById(R.id.Addbtn);
        fre_addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening plays the open animation on both icons and both labels and rotates the
                // button clockwise; closing plays the reverse pair, and the flag flip makes the
                // next tap take the other branch.
                if (fre_isopen) {
                    fre_starticon.startAnimation(fre_FabClose);
                    fre_starttext.startAnimation(fre_FabClose);
                    fre_mycreationicon.startAnimation(fre_FabClose);
                    fre_mycreationtext.startAnimation(fre_FabClose);
                    fre_addbtn.startAnimation(fre_FabRanticlockwise);
                    fre_isopen = false;

                } else {
                    fre_starticon.startAnimation(fre_FabOpen);
                    fre_starttext.startAnimation(fre_FabOpen);
                    fre_mycreationicon.startAnimation(fre_FabOpen);
                    fre_mycreationtext.startAnimation(fre_FabOpen);
                    fre_addbtn.startAnimation(fre_FabRclockwise);
                    fre_isopen = true;

                }
            }
        });
    }

    View.OnClickListener onclickStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            startAlbumActivity();

        }
    };

    /**
     * Request code that ties the permission dialog to its branch in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 201;

    /**
     * Returns true at once below API 23. On newer versions it asks for write and read together
     * only when neither is granted; in that case it returns false and leaves the outcome to
     * onRequestPermissionsResult. If either permission is already granted, it returns true.
     */
    boolean checkWritePermission() {

        boolean isAllowedToModify = false;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);


            } else {
                isAllowedToModify = true;
            }
        } else {

            isAllowedToModify = true;
        }
        return isAllowedToModify;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Result indexes follow the order of the requested array: 0 is write storage and 1 is
            // read storage.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both granted: finishing and restarting this activity reruns init, which now
                    // passes the permission check, loads FFmpeg and prepares the folder.
                    Intent i = new Intent(this, French_HomeActivity.class);
                    finish();
                    startActivity(i);


                } else {

                    // A partial or full denial only shows a toast; this screen keeps running
                    // without the storage setup.
                    Toast.makeText(this, "2131165268...", Toast.LENGTH_SHORT).show();

                }
                return;
            }
        }
    }

    /**
     * Public entry point that starts the same flow as the start button.
     */
    public void onVideoCreat() {

        startAlbumActivity();

    }

    /**
     * Opens the theme screen on top of this one and keeps home on the back stack.
     */
    public void startAlbumActivity() {
        Intent ii = new Intent(this, French_ThemeActivity.class);
        startActivity(ii);
    }

    /**
     * Copies every file listed under the asset folder newyearmusic into a subfolder, named by the
     * argument, of the music folder on external storage, creating it when absent. Each copy is
     * then handed to the media scanner. Nothing happens unless external storage is mounted.
     * Existing files are overwritten, because FileOutputStream truncates them.
     */
    private void copyFolder(String music) {
        AssetManager assetManager = getAssets();

        String[] files = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            try {
                files = assetManager.list("newyearmusic");
            } catch (IOException e) {
            }
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                boolean f = true;

                File folderfile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.Music_folder_name) + "/" + music);
                if (!folderfile.exists()) {
                    // f stays true when the folder already exists; a failed mkdirs skips the copy
                    // of this file.
                    f = folderfile.mkdirs();
                }
                if (f == true) {
                    try {
                        in = assetManager.open("newyearmusic/" + filename);

                        out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.Music_folder_name) + "/" + music + "/" + filename);
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();

                        File fm = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.Music_folder_name) + "/" + music + "/" + filename);
                        // Passes the copied file's path to the scanner so media apps can index it
                        // without a full rescan.
                        MediaScannerConnection.scanFile(this, new String[]{fm.getAbsolutePath()}, new String[]{"mp3"}, null);
                    } catch (IOException e) {
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        }

    }

    /**
     * Streams in 1024-byte chunks until read returns -1, so a 2500-byte file takes writes of 1024,
     * 1024 and 452. Closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /*
            To delete theme file when new version is installed on phone
         */
    private void deleteThemeFile() {

        // Themes folder under the app folder on external storage; it is removed together with
        // everything inside it.
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/Themes";
        File f = new File(path);
        deleteThemeDir(f);

    }

    /**
     * Deletes depth-first: each child goes through deleteTmpDir, and the first child that fails
     * stops the walk and returns false, leaving the folder and the remaining children in place. A
     * missing path is not a directory, so it falls through to delete, which returns false.
     */
    public static boolean deleteThemeDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTmpDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Same recursive delete, applied to each nested entry; a plain file skips the loop and is
     * deleted directly.
     */
    public static boolean deleteTmpDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTmpDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Builds the app folder path once and keeps it in fre_folderPath. A missing folder is created.
     * An existing one loses its top-level files ending in lowercase .jpg, while subfolders and all
     * other files stay.
     */
    private void createimagesdir() {

        if (fre_folderPath == null) {
            fre_folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }
        File folderfile = new File(fre_folderPath);
        if (!folderfile.exists()) {
            folderfile.mkdirs();
        } else if (folderfile.exists()) {
            final String jpgPattern = ".jpg";
            File[] files = folderfile.listFiles();
            if (files != null) {
                for (File f : files) {

                    if (f.getName().endsWith(jpgPattern)) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Load FFmpeg binary
     */
    private void loadLib() throws FFmpegNotSupportedException {
        // Starts loading the FFmpeg binary through the handler; only the two message callbacks
        // act, logging the text under the tag ffmpeg. An unsupported device throws instead, which
        // init treats as a reason to stop setup.
        FFmpeg fFmpeg = FFmpeg.getInstance(this);
        fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                Log.e("ffmpeg", message);
            }

            @Override
            public void onFailure(String message) {
                Log.e("ffmpeg", message);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Handles four overflow entries: sharing text that names the app and its store page,
        // opening this package in the store app, opening the developer's store page, or showing
        // PrivacyPolicyActivity.
        switch (item.getItemId()) {

            case R.id.action_invite:
                try {
                    final String appname = getString(R.string.app_name);
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, appname);
                    // The store link is built from getPackageName, so it follows whatever
                    // application id the app is installed under.
                    final String link = "Download" + appname + "from   - https://play.google.com/store/apps/details?id=" + getPackageName();
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            link);

                    startActivity(Intent.createChooser(intent,
                            "Share Application"));
                } catch (Exception e) {

                }
                break;
            case R.id.action_rate:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(goToMarket);

                break;
            case R.id.action_moreby:

                final String developerid = getString(R.string.developer_id);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerid));
                startActivity(browserIntent);
                break;

            case R.id.privacy_policy:
                Intent i = new Intent(French_HomeActivity.this, PrivacyPolicyActivity.class);
                startActivity(i);
                break;


        }
        // Returns false for every item, so the popup reports the click as not consumed even after
        // acting on it.
        return false;
    }
}
