/*
 * GridView that moves an item by a press-and-lift gesture. startDrag records the dragged position
 * and dims its cell. While that position is set, onTouchEvent takes every touch; on lift it asks
 * the adapter to reorder, restores the cells, and cancels the list's own gesture. The listener
 * then hears that the drag ended.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter.gridview.draganddrop;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose items can be moved: the host starts a drag on a long press (startDrag); lifting
 * the finger over another cell moves the dragged item there through the adapter's
 * DynamicGridAdapterInterface, then the DragListener hears that the drag is over.
 */
public class DynamicGridView extends GridView {
    public boolean dragEnabled = true;
    public boolean animationsEnabled = true;
    public boolean dragging;
    /**
     * INVALID_POSITION means no drag is under way, and the grid then handles touches normally.
     */
    private int dragPosition = INVALID_POSITION;
    private DragListener dragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * setAlpha, which the drag uses, exists from API 11 onward.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public void setOnDropListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void startDrag(int position) {
        dragPosition = position;
        // Children are indexed from the first visible item, so position 7 with 4 scrolled off is
        // child 3; an off-screen cell is not dimmed, but the drag still starts.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell != null) {
            cell.setAlpha(0.5f);
        }
    }

    public void resetAnimations() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    public void finishDrag(boolean animate) {
        dragPosition = INVALID_POSITION;
        // Alpha is reset on every visible child, since the dimmed cell may have been recycled into
        // another index.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A lift outside any cell gives INVALID_POSITION, so the item stays where it was.
            int target = pointToPosition((int) event.getX(), (int) event.getY());
            // Dragging item 2 and lifting over cell 5 calls reorderItems(2, 5); lifting on the
            // same cell, a cancel, or a cell the adapter refuses only ends the drag.
            if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != dragPosition
                    && getAdapter() instanceof DynamicGridAdapterInterface
                    && ((DynamicGridAdapterInterface) getAdapter()).canReorder(target)) {
                ((DynamicGridAdapterInterface) getAdapter()).reorderItems(dragPosition, target);
            }
            finishDrag(false);
            // The list's own touch state ends as for a cancelled gesture, so no click follows.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (dragListener != null) {
                dragListener.onDragFinished();
            }
        }
        // Moves are consumed as well, so the grid does not scroll while an item is held.
        return true;
    }

    public interface DragListener {
        void onDragFinished();
    }
}
