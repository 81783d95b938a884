package fendefen.movie.videomakerfrench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of selected photos. fullScrollOnLayout scrolls fully in the given direction
 * once the next layout has measured the child that was just added.
 */
public class French_PagerViewer extends HorizontalScrollView {
    /**
     * Direction for the next layout, or 0 when no scroll is pending.
     */
    private int fre_pendingDirection = 0;

    public French_PagerViewer(Context context) {
        super(context);
    }

    public French_PagerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fullScrollOnLayout(int direction) {
        fre_pendingDirection = direction;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (fre_pendingDirection != 0) {
            fullScroll(fre_pendingDirection);
            fre_pendingDirection = 0;
        }
    }
}
