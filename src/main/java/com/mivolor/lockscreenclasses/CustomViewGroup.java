package com.mivolor.lockscreenclasses;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The strip laid over the status bar: it takes every touch, so the bar can't be pulled down.
 */
public class CustomViewGroup extends ViewGroup {

    public CustomViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
