/*
 * Feeds a ViewPager a fixed number of pages, each a new French_MusicListFragment built with the
 * stored context. getItemPosition returns POSITION_NONE, so notifyDataSetChanged drops and
 * rebuilds every page. Pages have no titles.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fendefen.movie.videomakerfrench.fragment.French_MusicListFragment;

public class French_ViewPagerMusicAdapter extends FragmentStatePagerAdapter {
    Context fre_mContext;
    int fre_NumbOfTabs;

    /**
     * Leaves the tab count at 0 and the context null, so a pager using this constructor shows no
     * pages.
     */
    public French_ViewPagerMusicAdapter(FragmentManager fm) {
        super(fm);
    }

    public French_ViewPagerMusicAdapter(FragmentManager fm, int mNumbOfTabs, Context mContext) {
        super(fm);
        this.fre_mContext = mContext;
        this.fre_NumbOfTabs = mNumbOfTabs;

    }

    @Override
    public Fragment getItem(int position) {
        return new French_MusicListFragment(fre_mContext);
    }

    @Override
    public int getCount() {
        return fre_NumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

}
