package com.xsj.swipelayout.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.xsj.swipelayout.library.SwipeBackLayout, which is not served: a FrameLayout
 * that takes an activity's content into itself and finishes the activity when it is swiped from
 * the left edge to the right past a third of its width.
 */
public class SwipeBackLayout extends FrameLayout {

    private final int edge, slop;
    private Activity activity;
    private View content;
    private float downX, downY;
    private boolean fromEdge;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edge = (int) (24 * getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the decor view's content child into this layout and puts this layout in the decor.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            fromEdge = downX <= edge;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            return fromEdge && dx > slop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!fromEdge) {
            return false;
        }
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                if (dx > getWidth() / 3f) {
                    activity.finish();
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationX(0);
                break;
        }
        return true;
    }
}
