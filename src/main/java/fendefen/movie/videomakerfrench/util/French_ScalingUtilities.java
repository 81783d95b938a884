package fendefen.movie.videomakerfrench.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import fendefen.movie.videomakerfrench.application.French_MyApplication;

import java.io.File;

/**
 * Prepares the pictures of the slideshow at the video size for the transition frames.
 */
public class French_ScalingUtilities {

    /**
     * Decodes the file sampled near fre_VIDEO_WIDTH x fre_VIDEO_HEIGHT and turns it upright by its
     * EXIF orientation. Returns null when the file cannot be decoded.
     */
    public static Bitmap checkBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = French_BitmapCompression.calculateInSampleSize(options,
                French_MyApplication.fre_VIDEO_WIDTH, French_MyApplication.fre_VIDEO_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return French_BitmapCompression.adjustImageOrientation(new File(path), bitmap);
    }

    /**
     * Same as French_BitmapCompression.scaleCenterCrop: a new bitmap of exactly the given size.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        return French_BitmapCompression.scaleCenterCrop(source, newWidth, newHeight);
    }

    /**
     * Returns a new width x height bitmap: the cropped picture fills it as background and the
     * whole original is fitted inside it, aspect kept, and centred on top. Neither input is kept,
     * so the caller may recycle both.
     */
    public static Bitmap ConvetrSameSizeNew(Bitmap original, Bitmap cropped, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(cropped, null, new Rect(0, 0, width, height), paint);

        // The smaller factor keeps the whole original inside; bars on one side show the background.
        float scale = Math.min((float) width / original.getWidth(), (float) height / original.getHeight());
        float fitWidth = scale * original.getWidth();
        float fitHeight = scale * original.getHeight();
        float left = (width - fitWidth) / 2;
        float top = (height - fitHeight) / 2;
        canvas.drawBitmap(original, null, new RectF(left, top, left + fitWidth, top + fitHeight), paint);
        return result;
    }
}
