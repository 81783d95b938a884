/*
 * Turns each image the user picked into a numbered JPEG frame in the app's tmp folder, working off
 * the main thread. onPreExecute shows a progress dialog that can't be cancelled. doInBackground
 * walks French_Extend.fre_Final_Selected_Image, resolves each content URI to a file path through
 * the media store, then decodes, reorients, optionally crops and writes the image. onPostExecute
 * dismisses the dialog, clears both image-loader caches and calls the listener. onUpdateListener
 * must therefore be called before execute, because onPostExecute calls the listener without a null
 * check.
 */
package fendefen.movie.videomakerfrench.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import fendefen.movie.videomakerfrench.French_Utils2;
import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.model.French_Extend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class French_SaveImageAsync extends AsyncTask<Void, Void, Void> {

    Activity fre_act;
    /**
     * When true, each bitmap is also passed to scaleCenterCrop with fre_width as both target
     * sides.
     */
    boolean fre_doScale;
    ProgressDialog fre_pd;
    public static String fre_realPath;
    public French_SaveImageAsync(Activity act, boolean doScale) {
        fre_act = act;
        fre_doScale = doScale;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background work starts; setCancelable(false) keeps
        // the dialog up until onPostExecute dismisses it.
        fre_pd = new ProgressDialog(fre_act, R.style.AppDialogTheme1);
        fre_pd.setMessage(fre_act.getResources().getString(R.string.save_image_async_progress_text) + "...");
        fre_pd.setCancelable(false);
        fre_pd.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The tmp folder is not created here. If it is missing, the IOException is caught and that
        // frame is skipped.
        String path = French_Utils2.getPath(fre_act) + "/tmp";


        // The frame number comes from i, not from the count of frames written, so a skipped image
        // leaves a gap: if the second URI can't be resolved, the files are frame_00001.jpg and
        // frame_00003.jpg.
        for (int i = 0; i < French_Extend.fre_Final_Selected_Image.size(); i++) {
            Log.e("", "URL Update" + French_Extend.fre_Final_Selected_Image.get(i));
            String fre_realPath = getRealPathFromURI(Uri.parse(French_Extend.fre_Final_Selected_Image.get(i)));
            // An image the media store no longer has gets no frame.
            if (fre_realPath == null) {
                continue;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode reads only the image's dimensions without allocating pixels, so
            // the sample size can be chosen before the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fre_realPath, opts);
            // French_Utils2.fre_width is used as both the target width and the target height.
            opts.inSampleSize = French_BitmapCompression.calculateInSampleSize(opts, French_Utils2.fre_width, French_Utils2.fre_width);

            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(fre_realPath, opts);
            // The reoriented bitmap replaces the decoded one, so any crop below works on the
            // upright image.
            bitmap = French_BitmapCompression.adjustImageOrientation(new File(fre_realPath), bitmap);
            if (fre_doScale) {
                bitmap = French_BitmapCompression.scaleCenterCrop(bitmap, French_Utils2.fre_width, French_Utils2.fre_width);
            }

            try {
                // String.format pads the number to five digits with Locale.US, so i = 0 gives
                // frame_00001.jpg whatever the device locale.
                File f = new File(path, "frame_" + String.format(Locale.US, "%05d", i + 1) + ".jpg");
                FileOutputStream fre_out = new FileOutputStream(f);
                // The quality value is 70 on the 0 to 100 JPEG scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fre_out);
                fre_out.close();
                // On KITKAT and later, only the new file is sent to the media scanner; older
                // releases get an ACTION_MEDIA_MOUNTED broadcast with the file URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    fre_act.sendBroadcast(mediaScanIntent);
                } else {
                    fre_act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
                }
            } catch (IOException e) {
                // A failed write is only logged, and the loop goes on to the next image.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fre_pd.dismiss();
        // Runs after every frame has been attempted and clears both the disk and memory caches of
        // the shared ImageLoader.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        fre_onUpdateAdapter.onBitmapSaved();
        super.onPostExecute(result);
    }

    public interface onUpdateAdapter {
        void onBitmapSaved();
    }

    /**
     * Stays null until onUpdateListener sets it.
     */
    onUpdateAdapter fre_onUpdateAdapter;

    public void onUpdateListener(onUpdateAdapter listener) {
        this.fre_onUpdateAdapter = listener;
    }
    /**
     * Returns the file path from the DATA column of the first row, or null when the query returns
     * no rows, which the loop above treats as a skip.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = fre_act.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if(cursor.moveToFirst()){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }
    /**
     * Unlike the one-argument form, this calls moveToFirst without checking its result, but the
     * finally block closes the cursor even when reading throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
