/*
 * Reacts once per gesture to the first scroll it sees: the horizontal direction of that scroll and
 * the state reported by the SheetController choose a value passed to ConfigManager. scrollHandled
 * latches after the first scroll, so later scroll events in the same gesture do nothing. The owner
 * must call setScrollHandled(false) before the next gesture. Every other callback only defers to
 * SimpleOnGestureListener.
 */
package com.ellelio.browser.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ellelio.browser.listener.SheetController;
import com.ellelio.browser.manager.ConfigManager;

/**
 * Asks for a new toolbar position (states 0, 1 and 2) on the first horizontal scroll of a
 * gesture, through ConfigManager.setBookmarkHistory, which stores nothing.
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * True once this gesture's scroll has been acted on; only setScrollHandled clears it.
     */
    private boolean scrollHandled;
    private SheetController stateProvider;
    public ScrollGestureListener(SheetController stateProvider){
        this.stateProvider = stateProvider;
    }
    
    public void setScrollHandled(boolean scrollHandled) {
        this.scrollHandled = scrollHandled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(!scrollHandled){
            // Android reports distanceX as the previous x minus the current x, so a positive value
            // means the finger moved left. Moving left, state 0 becomes 1 and state 2 becomes 0.
            // Moving right or not at all, state 0 becomes 2 and state 1 becomes 0. State 1 moving
            // left and state 2 moving right make no call.
            if(distanceX>0){
                if (stateProvider.getState() == 0) {
                    ConfigManager.getInstance().setBookmarkHistory(1);
                }else if (stateProvider.getState() == 2) {
                    ConfigManager.getInstance().setBookmarkHistory(0);
                }
            }else{
                if (stateProvider.getState() == 0) {
                    ConfigManager.getInstance().setBookmarkHistory(2);
                }else if (stateProvider.getState() == 1) {
                    ConfigManager.getInstance().setBookmarkHistory(0);
                }
            }
            // Set even when no state matched, so the first scroll uses up the gesture whatever its
            // direction.
            scrollHandled = true;
        }
        // Returns the base result, false, so the scroll is not reported as consumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }
}
