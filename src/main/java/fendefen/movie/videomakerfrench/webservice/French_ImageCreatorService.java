/*
 * Renders the transition frames for a slideshow video on the IntentService worker thread. For each
 * pair of consecutive selected images, it scales both images to the video size. Then, for every
 * frame index, it draws the next image with the current image on top, cut away by the theme
 * effect's mask for that frame, and writes the result as a JPEG under tmp/IMG_xxx in the app
 * folder. Each written path is appended to the application's fre_videoImages list, and a
 * percentage computed from that list's size is posted to the main thread. The static
 * fre_isImageComplate flag is cleared when work starts and set when the loop ends, and the shared
 * fre_isBreak flag stops the loop early.
 */
package fendefen.movie.videomakerfrench.webservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.application.French_OnProgressReceiver;
import fendefen.movie.videomakerfrench.effects.French_FinalMaskBitmap;
import fendefen.movie.videomakerfrench.util.French_ScalingUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class French_ImageCreatorService extends IntentService
{
    /**
     * Count of selected images for the current run, set in createImages and used by
     * updateImageProgress to work out the expected frame total.
     */
    int fre_totalImages;

    public static final String fre_ACTION_CREATE_NEW_THEME_IMAGES = "fre_ACTION_CREATE_NEW_THEME_IMAGES";
    public static final String fre_ACTION_UPDATE_THEME_IMAGES = "fre_ACTION_UPDATE_THEME_IMAGES";
    /**
     * Cleared at the start of each intent and set after the loop ends, whether the loop ran to
     * completion or was stopped by fre_isBreak.
     */
    public static boolean fre_isImageComplate = false;
    public static final Object fre_mLock = new Object();
    French_MyApplication fre_application;
    ArrayList<String> fre_arrayList;
    private String fre_selectedTheme;

    /**
     * The platform needs a public no-argument constructor to instantiate the service; it names the
     * worker thread after the class.
     */
    public French_ImageCreatorService()
    {
        this(French_ImageCreatorService.class.getName());
    }

    public French_ImageCreatorService(String name)
    {
        super(name);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Fetched once here so onHandleIntent and the posted progress callbacks can use the
        // application's image lists and receiver.
        fre_application = French_MyApplication.getInstance();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is only started, never bound, so a null binder refuses any bind request.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        fre_selectedTheme = intent.getStringExtra("selected_theme");

        // The selected paths are read before initArray is called, and the completion flag is
        // cleared before any frame is written.
        fre_arrayList = fre_application.getSelectedImages();
        fre_application.initArray();
        fre_isImageComplate = false;
        createImages();
    }

    private void createImages()
    {
        String fre_folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        // n images give n - 1 transitions; for example, 4 images produce folders IMG_000 to
        // IMG_002.
        fre_totalImages = fre_arrayList.size();

        Log.d("image111_size", String.valueOf(fre_totalImages));

        // Each pair of consecutive images yields one transition sequence
        for (int i = 0; i < fre_arrayList.size() - 1; i++)
        {
            // Checked once per pair; a break here skips all remaining pairs but still clears the
            // cache and sets the completion flag below.
            if (French_MyApplication.fre_isBreak)
            {
                break;
            }

            // The tmp folder and the per-pair folder are created on demand; mkdirs also creates
            // the app folder if it is missing.
            File file = new File(fre_folderPath + "/" + "tmp");

            if (!file.exists())
            {
                file.mkdirs();
            }

            // %03d pads the pair index, so pair 7 writes into IMG_007.
            File f = new File(file, String.format("IMG_%03d", i));

            if (!f.exists())
            {
                f.mkdirs();
            }

            // Both images of the pair are brought to exactly fre_VIDEO_WIDTH by fre_VIDEO_HEIGHT.
            // Only the final bitmaps are used after this, so the source and intermediate bitmaps
            // are recycled and a collection is requested before the frame loop allocates more.
            Bitmap fre_bm = French_ScalingUtilities.checkBitmap(fre_arrayList.get(i));
            Bitmap fre_bmpTemp = French_ScalingUtilities.scaleCenterCrop(fre_bm, French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT);
            Bitmap fre_bmpfinal = French_ScalingUtilities.ConvetrSameSizeNew(fre_bm, fre_bmpTemp, French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT);
            fre_bmpTemp.recycle();
            fre_bm.recycle();
            System.gc();

            Bitmap fre_frontBm = French_ScalingUtilities.checkBitmap(fre_arrayList.get(i + 1));
            Bitmap fre_frontBmpTemp = French_ScalingUtilities.scaleCenterCrop(fre_frontBm, French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT);
            Bitmap fre_frontBmpfinal = French_ScalingUtilities.ConvetrSameSizeNew(fre_frontBm, fre_frontBmpTemp, French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT);
            fre_frontBmpTemp.recycle();
            fre_frontBm.recycle();
            System.gc();

            // Effects repeat cyclically over the pairs: with a theme of 3 effects, pair 4 uses
            // effect 4 % 3 = 1.
            French_FinalMaskBitmap.EFFECT fre_frontEffect = French_MyApplication.fre_selectedTheme.getTheme().get(i % French_MyApplication.fre_selectedTheme.getTheme().size());

            for (int j = 0; j < French_FinalMaskBitmap.fre_TOTAL_FRAME; j++)
            {
                // Punch the effect mask out of the current image
                Bitmap fre_finalBitmap = Bitmap.createBitmap(French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                // DST_OUT keeps the destination only where the source is transparent, so the
                // opaque parts of the mask for frame j erase the current image there.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Canvas fre_dstCanvas = new Canvas(fre_finalBitmap);
                fre_dstCanvas.drawBitmap(fre_bmpfinal, 0, 0, null);
                fre_dstCanvas.drawBitmap(fre_frontEffect.getMask(French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT, j), 0, 0, paint);

                // Lay the masked image over the next one
                Bitmap fre_resultBitmap = Bitmap.createBitmap(French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                fre_dstCanvas = new Canvas(fre_resultBitmap);
                fre_dstCanvas.drawBitmap(fre_frontBmpfinal, 0, 0, null);
                // Where the mask erased the current image, the next image underneath shows
                // through; each frame j gets its own mask from getMask.
                fre_dstCanvas.drawBitmap(fre_finalBitmap, 0, 0, new Paint());

                // %02d gives img00.jpg, img01.jpg and so on; a file left from a previous run is
                // deleted and then rewritten.
                File frameFile = new File(f, String.format("img%02d.jpg", j));

                try
                {
                    if (frameFile.exists())
                    {
                        frameFile.delete();
                    }
                    FileOutputStream out = new FileOutputStream(frameFile);
                    // Quality 100 is the highest JPEG setting. A write failure is only printed,
                    // and the path is still added to the list below.
                    fre_resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                // Checked after writing, so a frame written when the flag is set stays on disk but
                // is not added to fre_videoImages.
                if (French_MyApplication.fre_isBreak)
                {
                    break;
                }
                this.fre_application.fre_videoImages.add(frameFile.getAbsolutePath());
                updateImageProgress();
            }

        }

        // Glide's disk cache must be cleared off the main thread, which this worker thread
        // satisfies; the call runs whether the loop finished or was broken.
        Glide.get(this).clearDiskCache();

        fre_isImageComplate = true;
        // stopSelf with no start id stops the service at once, regardless of any further queued
        // intents.
        stopSelf();

    }

    private void updateImageProgress()
    {
        // The expected frame count is the number of pairs times fre_ANIMATED_FRAME_CAL. For
        // example, 5 images and a constant of 30 give 4 * 30 = 120, so 60 added paths report 50%.
        int fre_totalImageSize = (this.fre_totalImages - 1) * French_FinalMaskBitmap.fre_ANIMATED_FRAME_CAL;
        final float fre_progress = (this.fre_application.fre_videoImages.size() * 100f / fre_totalImageSize);

        // Posted to the main looper so the notification update and the receiver callback run on
        // the UI thread; the progress is captured as a final float for the Runnable.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                French_OnProgressReceiver receiver = fre_application.getOnProgressReceiver();
                updateNotification((int) (fre_progress));
                // The receiver may be unset, in which case only the notification update runs.
                if (receiver != null)
                    receiver.onImageProgressFrameUpdate(fre_progress);
            }
        });
    }

    private void updateNotification(int fre_progress)
    {
        int fre_pr = (int) (25f * fre_progress / 100);
    }

}
