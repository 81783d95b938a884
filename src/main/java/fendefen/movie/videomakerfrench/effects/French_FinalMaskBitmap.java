package fendefen.movie.videomakerfrench.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Transition masks. A mask is opaque where the next picture shows and transparent where the
 * current one stays.
 */
public class French_FinalMaskBitmap {

    /**
     * Frames per transition. Preview shows one every 50 ms x getSecond(), so a transition lasts
     * getSecond() seconds.
     */
    public static final int fre_TOTAL_FRAME = 20;
    /**
     * Frames counted per transition for the image service's progress, which then ends at 100.
     */
    public static final int fre_ANIMATED_FRAME_CAL = 20;

    /**
     * Bands of the blinds and columns of HORIZONTAL_COLUMN_DOWNMASK.
     */
    private static final int fre_PARTS = 8;
    /**
     * Share of the transition one column takes to drop; the starts are spread over the rest.
     */
    private static final float fre_COLUMN_TIME = 0.3f;

    /**
     * Every effect draws a mask that is empty at frame 0, full at frame fre_TOTAL_FRAME - 1 and
     * grows in between, each frame covering all of the one before.
     */
    public enum EFFECT {
        CIRCLE_OUT, CIRCLE_LEFT_BOTTOM, CIRCLE_RIGHT_BOTTOM, ECLIPSE_IN, DIAMOND_IN, SQUARE_OUT,
        SQUARE_IN, HORIZONTAL_RECT, VERTICAL_RECT, HORIZONTAL_COLUMN_DOWNMASK, WIND_MILL,
        FOUR_TRIANGLE, OPEN_DOOR, LEAF, SKEW_LEFT_SPLIT, SKEW_RIGHT_SPLIT;

        /**
         * Returns a new width x height ARGB_8888 mask for the frame, black and opaque where the next
         * picture shows. Each shape reaches past the whole bitmap as the progress reaches 1.
         */
        public Bitmap getMask(int width, int height, int frame) {
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float p = getProgress(frame);
            if (p <= 0f) {
                // A new bitmap is fully transparent.
                return mask;
            }
            if (p >= 1f) {
                mask.eraseColor(Color.BLACK);
                return mask;
            }
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);

            float w = width;
            float h = height;
            float cx = w / 2;
            float cy = h / 2;
            float diagonal = (float) Math.hypot(w, h);
            Path path = new Path();

            switch (this) {
                case CIRCLE_OUT:
                    // Half the diagonal reaches the corners from the centre.
                    canvas.drawCircle(cx, cy, p * diagonal / 2, paint);
                    break;
                case CIRCLE_LEFT_BOTTOM:
                    canvas.drawCircle(0, h, p * diagonal, paint);
                    break;
                case CIRCLE_RIGHT_BOTTOM:
                    canvas.drawCircle(w, h, p * diagonal, paint);
                    break;
                case ECLIPSE_IN: {
                    // Semi-axes w / sqrt(2) and h / sqrt(2) put the corners on the oval at p = 1.
                    float a = (float) (p * w / Math.sqrt(2));
                    float b = (float) (p * h / Math.sqrt(2));
                    canvas.drawOval(new RectF(cx - a, cy - b, cx + a, cy + b), paint);
                    break;
                }
                case DIAMOND_IN: {
                    // Half-diagonals w and h put the corners on the diamond's sides at p = 1.
                    float a = p * w;
                    float b = p * h;
                    path.moveTo(cx, cy - b);
                    path.lineTo(cx + a, cy);
                    path.lineTo(cx, cy + b);
                    path.lineTo(cx - a, cy);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                }
                case SQUARE_OUT:
                    // Grows with the bitmap's sides, so it is a square on the square video.
                    canvas.drawRect(cx - p * cx, cy - p * cy, cx + p * cx, cy + p * cy, paint);
                    break;
                case SQUARE_IN: {
                    // The frame outside a centred rectangle that shrinks to nothing.
                    float q = 1 - p;
                    path.setFillType(Path.FillType.EVEN_ODD);
                    path.addRect(0, 0, w, h, Path.Direction.CW);
                    path.addRect(cx - q * cx, cy - q * cy, cx + q * cx, cy + q * cy, Path.Direction.CW);
                    canvas.drawPath(path, paint);
                    break;
                }
                case HORIZONTAL_RECT: {
                    // Full-width bands, each widening from its middle line.
                    float band = h / fre_PARTS;
                    for (int i = 0; i < fre_PARTS; i++) {
                        float middle = (i + 0.5f) * band;
                        path.addRect(0, middle - p * band / 2, w, middle + p * band / 2, Path.Direction.CW);
                    }
                    canvas.drawPath(path, paint);
                    break;
                }
                case VERTICAL_RECT: {
                    // Full-height bands, each widening from its middle line.
                    float band = w / fre_PARTS;
                    for (int i = 0; i < fre_PARTS; i++) {
                        float middle = (i + 0.5f) * band;
                        path.addRect(middle - p * band / 2, 0, middle + p * band / 2, h, Path.Direction.CW);
                    }
                    canvas.drawPath(path, paint);
                    break;
                }
                case HORIZONTAL_COLUMN_DOWNMASK: {
                    // Column i starts at i * step and reaches the bottom fre_COLUMN_TIME later; the
                    // last one ends at p = 1.
                    float column = w / fre_PARTS;
                    float step = (1 - fre_COLUMN_TIME) / (fre_PARTS - 1);
                    for (int i = 0; i < fre_PARTS; i++) {
                        float q = Math.min(1f, Math.max(0f, (p - i * step) / fre_COLUMN_TIME));
                        if (q > 0f) {
                            path.addRect(i * column, 0, (i + 1) * column, q * h, Path.Direction.CW);
                        }
                    }
                    canvas.drawPath(path, paint);
                    break;
                }
                case WIND_MILL: {
                    // Four sectors starting a quarter turn apart, each sweeping up to its quarter; the
                    // radius reaches the corners.
                    float r = diagonal / 2;
                    RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
                    for (int i = 0; i < 4; i++) {
                        path.moveTo(cx, cy);
                        path.arcTo(oval, i * 90f, p * 90f);
                        path.close();
                    }
                    canvas.drawPath(path, paint);
                    break;
                }
                case FOUR_TRIANGLE:
                    // Each edge is a base; its apex moves in to the centre, where the four tile the bitmap.
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(cx, p * cy);
                    path.close();
                    path.moveTo(w, 0);
                    path.lineTo(w, h);
                    path.lineTo(w - p * cx, cy);
                    path.close();
                    path.moveTo(w, h);
                    path.lineTo(0, h);
                    path.lineTo(cx, h - p * cy);
                    path.close();
                    path.moveTo(0, h);
                    path.lineTo(0, 0);
                    path.lineTo(p * cx, cy);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case OPEN_DOOR:
                    // The gap between the two halves, widening from the middle line to both edges.
                    canvas.drawRect(cx - p * cx, 0, cx + p * cx, h, paint);
                    break;
                case LEAF: {
                    // Drawn with the bitmap mapped to [-1, 1] x [-1, 1]. Tips on the bottom-left to
                    // top-right diagonal at 3 / sqrt(2) * p; two quadratic sides bulge 1.5 * p across
                    // it, past the other corners at sqrt(2) when p = 1.
                    float k = (float) (3 * p / Math.sqrt(2));
                    path.moveTo(k, -k);
                    path.quadTo(k, k, -k, k);
                    path.quadTo(-k, -k, k, -k);
                    path.close();
                    canvas.translate(cx, cy);
                    canvas.scale(cx, cy);
                    canvas.drawPath(path, paint);
                    break;
                }
                case SKEW_LEFT_SPLIT:
                case SKEW_RIGHT_SPLIT: {
                    // A band around a slanted middle line, top end leaning a quarter width left or
                    // right. Half a band of w / 2 + w / 4 reaches the farthest corner.
                    float skew = (this == SKEW_LEFT_SPLIT ? -w : w) / 4;
                    float half = p * (cx + w / 4);
                    path.moveTo(cx + skew - half, 0);
                    path.lineTo(cx + skew + half, 0);
                    path.lineTo(cx - skew + half, h);
                    path.lineTo(cx - skew - half, h);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                }
            }
            return mask;
        }
    }

    /**
     * Share of the transition done at the frame: 0 at frame 0, 1 at fre_TOTAL_FRAME - 1, clamped
     * outside that range.
     */
    private static float getProgress(int frame) {
        float p = (float) frame / (fre_TOTAL_FRAME - 1);
        return Math.min(1f, Math.max(0f, p));
    }
}
