/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager adapter's page titles and
 * keeps the underline in step with the pager. setViewPager rebuilds the tabs, makes each tab's
 * click call setCurrentItem, and registers a page-change listener that calls TabStrip.select,
 * which marks the chosen child and redraws. TabStrip.onDraw paints dividers and the underline only
 * once setCustomTabColorizer has supplied colours. setDistributeEvenly has to be called before
 * setViewPager, because the tab widths are fixed as the tabs are created.
 */
package fendefen.movie.videomakerfrench.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page title. Tapping a tab selects its page, and the
 * selected tab is underlined in the colorizer's indicator colour.
 */
public class French_SlidingTabLayout extends HorizontalScrollView {

    /**
     * getDividerColor receives the index of the tab to the right of the divider (from 1 up), and
     * getIndicatorColor receives the selected index.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The scroll view's only child; it holds one TextView per page.
     */
    private final TabStrip fre_tabStrip;
    private boolean fre_distributeEvenly;
    private ViewPager fre_viewPager;

    public French_SlidingTabLayout(Context context) {
        this(context, null);
    }

    public French_SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the strip to at least the scroll view's width, so weighted tabs
        // share the whole visible width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        fre_tabStrip = new TabStrip(context);
        addView(fre_tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        fre_distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // A non-null colorizer turns drawing on; with null, onDraw returns before painting
        // anything.
        fre_tabStrip.fre_colorizer = tabColorizer;
        fre_tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a second call from adding a second set of tabs.
        fre_tabStrip.removeAllViews();
        fre_viewPager = viewPager;
        // The pager must already have its adapter; an adapter with no pages leaves the strip
        // empty.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            // 16 dp turned into pixels, for example 32 px at density 2.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // Width 0 with weight 1 splits the strip equally; otherwise each tab is as wide as its
            // text plus padding.
            LinearLayout.LayoutParams lp = fre_distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fre_viewPager.setCurrentItem(position);
                }
            });
            fre_tabStrip.addView(tab, lp);
        }
        // Keeps the underline following swipes as well as tab taps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fre_tabStrip.select(position);
            }
        });
        // Marks the page already showing, so the underline is right before any page change.
        fre_tabStrip.select(viewPager.getCurrentItem());
    }

    /**
     * Holds the tabs and draws the dividers between them and the selected tab's underline.
     */
    static class TabStrip extends LinearLayout {
        TabColorizer fre_colorizer;
        int fre_selected;
        private final Paint fre_paint = new Paint();
        private final float fre_density;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has nothing to draw itself; without this the
            // dividers and underline never appear.
            setWillNotDraw(false);
            fre_density = getResources().getDisplayMetrics().density;
        }

        /**
         * A position with no child selects no tab, and onDraw then skips the underline.
         */
        void select(int position) {
            fre_selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (fre_colorizer == null) {
                return;
            }
            // Starting at 1 puts a divider at the left edge of every tab but the first: 1 dp wide,
            // over the middle half of the height.
            for (int i = 1; i < getChildCount(); i++) {
                fre_paint.setColor(fre_colorizer.getDividerColor(i));
                float x = getChildAt(i).getLeft();
                canvas.drawRect(x, getHeight() / 4f, x + fre_density, getHeight() * 3 / 4f, fre_paint);
            }
            // getChildAt gives null for an index outside the children, for example before any tabs
            // exist.
            View selected = getChildAt(fre_selected);
            if (selected != null) {
                fre_paint.setColor(fre_colorizer.getIndicatorColor(fre_selected));
                // A 3 dp bar along the bottom edge, as wide as the selected tab.
                canvas.drawRect(selected.getLeft(), getHeight() - 3 * fre_density, selected.getRight(), getHeight(), fre_paint);
            }
        }
    }
}
