// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: widens a child's touch area
// inside its parent: a touch on the parent within the given distances left and right of the child
// goes to the child, at the child's vertical middle.
package app.novel.ui.common.activity.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class HistoryDeleteListener implements View.OnTouchListener {
    private final View child;
    private final int leftDistance;
    private final int rightDistance;

    public HistoryDeleteListener(Activity activity, View child, int leftDistance, int rightDistance) {
        this.child = child;
        this.leftDistance = leftDistance;
        this.rightDistance = rightDistance;
    }

    @Override
    public boolean onTouch(View parent, MotionEvent event) {
        float x = event.getX();
        if (child == null || x < child.getLeft() - leftDistance || x > child.getRight() + rightDistance) {
            return false;
        }
        MotionEvent forwarded = MotionEvent.obtain(event);
        forwarded.setLocation(x - child.getLeft(), child.getHeight() / 2f);
        boolean handled = child.dispatchTouchEvent(forwarded);
        forwarded.recycle();
        return handled;
    }
}
