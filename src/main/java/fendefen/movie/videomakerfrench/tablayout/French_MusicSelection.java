/*
 * Hosts a two-tab music picker built on a ViewPager. Its adapter creates the all-device music page
 * at position 0 and the folder-filtered default page at position 1, and a sliding tab strip is
 * bound to the pager. The adapter and pager are also published through static fields of
 * French_UniversalMusic, which onDestroy clears. A chosen track goes back to the caller through
 * callIntent or callIntent_rahul. Each sets an OK result carrying the file path, timing and name,
 * then finishes.
 */
package fendefen.movie.videomakerfrench.tablayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import fendefen.movie.videomakerfrench.R;

public class French_MusicSelection extends FragmentActivity {
    // Declare Variables
    ImageLoader fre_imageLoader;
    ImageView fre_btnBack;
    LinearLayout fre_llayout;
    String fre_imgpath;
    /**
     * Tab titles by pager position. getPageTitle indexes this array, so it needs an entry for each
     * of the adapter's pages.
     */
    CharSequence fre_Titles[] = {"DEVICE MUSIC", "DEFAULT"};
    French_SlidingTabLayout fre_tabs;
    ViewPager fre_viewPager;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static holders let go of this screen's adapter and pager.
        French_UniversalMusic.fre_tabAdapter = null;
        French_UniversalMusic.fre_viewPager = null;
    }
    /**
     * Returns the chosen file with its start and end offsets as int extras under SeekTime and
     * Duration, then closes this screen with RESULT_OK.
     */
    public void callIntent(String Filepath, int startoffset, int endoffset, String musicname) {

        Intent i = new Intent();
        i.putExtra("MusicFile", Filepath);
        i.putExtra("SeekTime", startoffset);
        i.putExtra("Duration", endoffset);
        i.putExtra("MusicName", musicname);
        setResult(RESULT_OK, i);
        finish();
    }
    public void callIntent_rahul(String Filepath,  String musicname) {

        Intent i = new Intent();
        i.putExtra("MusicFile", Filepath);
        // Here SeekTime and Duration hold the string "00", whereas callIntent stores ints under
        // the same keys.
        i.putExtra("SeekTime", "00");
        i.putExtra("Duration", "00");
        i.putExtra("MusicName", musicname);
        setResult(RESULT_OK, i);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.french_music_list);

        fre_imageLoader = ImageLoader.getInstance();
        fre_tabs = (French_SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // Tabs share the width equally, and the colorizer returns white for the indicator and the
        // divider at every position.
        fre_tabs.setDistributeEvenly(true);
        fre_tabs.setCustomTabColorizer(new French_SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.white);
            }
        });
        fre_viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter and the pager are published through static fields until onDestroy clears
        // them.
        French_UniversalMusic.fre_tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), French_MusicSelection.this);
        fre_viewPager.setAdapter(French_UniversalMusic.fre_tabAdapter);
        French_UniversalMusic.fre_viewPager = fre_viewPager;
        fre_tabs.setViewPager(fre_viewPager);
        fre_btnBack = (ImageView) findViewById(R.id.btnCreateBack);
        fre_btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    public class TabPagerAdapter extends FragmentPagerAdapter {
        final int fre_PAGE_COUNT = 2;
        Context fre_context;
        public TabPagerAdapter(FragmentManager fm, Context mContext) {
            super(fm);
            fre_context = mContext;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return fre_Titles[position];
        }
        @Override
        public int getCount() {
            return fre_PAGE_COUNT;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so a data-set change
            // recreates the fragments rather than reusing them.
            return POSITION_NONE;
        }
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }
        @Override
        public Fragment getItem(int position) {

            // Positions other than 0 and 1 return null, but getCount limits the pager to those
            // two.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = French_FragmentMusic.newInstance(position,French_MusicSelection.this);
                    break;
                case 1:
                    fragment = French_FragmentDefaultMusic.newInstance(position,French_MusicSelection.this);
                    break;
            }
            return fragment;
        }
    }
}
