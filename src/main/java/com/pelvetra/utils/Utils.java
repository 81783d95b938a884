/*
 * Holds static lookup tables and shared state for an image editor. Parallel arrays pair labels or
 * resource ids by index: crop ratios with buttons, draw swatches with paint colors, stroke
 * previews with pixel widths, and font names with asset paths. Public static bitmaps, sizes and
 * colors are left open for other classes to read and write. Class initialization calls getString
 * on the context taken from ImageEditorActivity, so that context must already be set when Utils is
 * first touched.
 */
package com.pelvetra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.editorpack.ImageEditorActivity;

public class Utils {
	public static Context mContext = ImageEditorActivity.mContext;
	/**
	 * Matched by index with cropArrRes: entry i labels the button drawable at the same index, and
	 * both arrays hold seven entries.
	 */
	public static String[] cropArr = { "Custom", "Square", " 2:3 ", " 3:2 ",
											" 3:4 ", " 3:5 ", " 4:5 "};
	public static int cropArrRes[] = { R.drawable.btn_custom, R.drawable.btn_square,R.drawable.btn_23,
												R.drawable.btn_32,R.drawable.btn_34,R.drawable.btn_35,R.drawable.btn_45 };

	public static Integer[] mThumbResId = { R.drawable.draw_change,
		R.drawable.text_change, R.drawable.effect_change,
		R.drawable.crop_change,
		R.drawable.brightness_change, R.drawable.contrast_change,
		R.drawable.saturation_change };
	public static int[] thumbposition = { 8, 10, 0, 1, 3, 4, 5, 13 };

	public static Integer[] mDrawColor = { R.drawable.easer_unpresed,
			R.drawable.color1d, R.drawable.color2d, R.drawable.color3d,
			R.drawable.color4d, R.drawable.color5d, R.drawable.color6d,
			R.drawable.color7d, R.drawable.color8d, R.drawable.color9d,
			R.drawable.color10d, R.drawable.color11d, R.drawable.color12d,
			R.drawable.color13d, R.drawable.color14d, R.drawable.color15d,
			R.drawable.color16d, R.drawable.color17d, R.drawable.color18d, };
	/**
	 * Matched by index with mDrawColor, 19 entries each; slot 0 pairs the eraser drawable with a 0
	 * instead of a color resource.
	 */
	public static int[] mpaintColor = { 0, R.color.draw_red,
			R.color.draw_skyblue, R.color.draw_grennlight, R.color.draw_blue,
			R.color.draw_pink, R.color.draw_yellow, R.color.draw_1,
			R.color.draw_2, R.color.draw_3, R.color.draw_4, R.color.draw_5,
			R.color.draw_6, R.color.draw_7, R.color.draw_8, R.color.draw_9,
			R.color.draw_10, R.color.draw_11, R.color.draw_12 };
	public static Integer[] mStrokeSizer = { R.drawable.size1,
			R.drawable.size2, R.drawable.size3, R.drawable.size4,
			R.drawable.size5, R.drawable.size6, R.drawable.size7,
			R.drawable.size8, R.drawable.size9 };
	/**
	 * Pixel widths for the nine mStrokeSizer previews, rising by 10 from 5, so index 3 gives 5 +
	 * 3*10 = 35.
	 */
	public static int[] mstrokeWidth = { 5, 15, 25, 35, 45, 55, 65, 75,
			85 };

	public static Bitmap bmp;

	public static int color_2 = Color.GREEN;
	public static float STROKE_WIDTH=5;
	public static float ERASER_WIDTH=5;

	public static int gridWidth, gridHeight;
	public static Bitmap tempbitmap, temp2bitmap;
	public static int textcolor;

	/**
	 * Display names are resolved from resources when the class loads; index i names the font file
	 * at fontArray[i].
	 */
	public static String[] arrayString = {
		mContext.getString(R.string.edit_image_font_name_myriad_pro),
		mContext.getString(R.string.edit_image_font_name_curlz),
		mContext.getString(R.string.edit_image_font_name_chiller),
		mContext.getString(R.string.edit_image_font_name_forte),
		mContext.getString(R.string.edit_image_font_name_gigi),
		mContext.getString(R.string.edit_image_font_name_harington), };

	public static String[] fontArray = { "font/myriad_pro.ttf",
		"font/curlz.ttf", "font/chiller.ttf", "font/forte.ttf",
		"font/gigi.ttf", "font/harington.ttf" };

	public static int[] colorArray = { R.drawable.color1, R.drawable.color2,
		R.drawable.color3, R.drawable.color4, R.drawable.color5,
		R.drawable.color6, R.drawable.color7, R.drawable.color8,
		R.drawable.color9, R.drawable.color10, R.drawable.color11,
		R.drawable.color12, R.drawable.color13, R.drawable.color14,
		R.drawable.color15, R.drawable.color16, R.drawable.color17,
		R.drawable.color18

	};

	/**
	 * Ignores any font choice and always builds the Typeface from the first fontArray path, using
	 * the assets of the context passed in.
	 */
	public static Typeface getTypeface(Context mContext) {
		String path = "font/myriad_pro.ttf";
		return Typeface.createFromAsset(mContext.getAssets(), path);
	}

	/**
	 * Scales by the system display density and truncates the result, so density 1.5 turns 5 dp
	 * into 7.5, returned as 7.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
