package fendefen.movie.videomakerfrench.tablayout;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

/**
 * Static holders shared between screens. The music screen clears its adapter and pager when it
 * closes.
 */
public class French_UniversalMusic {

	public static French_MusicSelection.TabPagerAdapter fre_tabAdapter;
	public static ViewPager fre_viewPager;
	public static Bitmap fre_Ringtone_Bitmap;
}
