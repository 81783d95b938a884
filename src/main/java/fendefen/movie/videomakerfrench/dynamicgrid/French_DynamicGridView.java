/*
 * Extends GridView with drag reordering driven by a single field. A long press on a reorderable
 * item stores its position, and while that is set every touch event is taken from the grid and
 * used to move the item. Each move onto a new cell calls reorderItems and follows the item there;
 * lifting or cancelling ends the drag. The adapter must implement
 * French_DynamicGridAdapterInterface, which also supplies the column count.
 */
package fendefen.movie.videomakerfrench.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid whose items are reordered by dragging: a long press picks an item up, and moving the
 * finger over another cell moves it there through the adapter's French_DynamicGridAdapterInterface.
 */
public class French_DynamicGridView extends GridView {
    /**
     * Position of the item being dragged, or INVALID_POSITION when none is.
     */
    private int fre_dragPosition = INVALID_POSITION;

    public French_DynamicGridView(Context context) {
        // Passes null attributes so that both constructors install the long-press listener.
        this(context, null);
    }

    public French_DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getGridAdapter().canReorder(position)) {
                    // Returning false leaves the long press unhandled, and no drag starts.
                    return false;
                }
                fre_dragPosition = position;
                return true;
            }
        });
    }

    private French_DynamicGridAdapterInterface getGridAdapter() {
        return (French_DynamicGridAdapterInterface) getAdapter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Each new adapter resets the column count; an adapter without the interface throws
        // ClassCastException here.
        setNumColumns(((French_DynamicGridAdapterInterface) adapter).getColumnCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fre_dragPosition == INVALID_POSITION) {
            // With no drag, scrolling and taps behave as in a plain GridView.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Skips gaps between cells, the item's own cell, and cells that refuse reordering.
                if (target != INVALID_POSITION && target != fre_dragPosition && getGridAdapter().canReorder(target)) {
                    getGridAdapter().reorderItems(fre_dragPosition, target);
                    // Follows the item to its new cell, so the next move starts from there:
                    // dragging from 0 across 1 to 2 calls reorderItems(0, 1) and then (1, 2).
                    fre_dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fre_dragPosition = INVALID_POSITION;
                break;
        }
        // Every event during a drag is consumed, so the grid does not scroll under the finger.
        return true;
    }
}
