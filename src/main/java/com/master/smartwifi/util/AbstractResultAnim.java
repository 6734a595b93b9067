/*
 * Base for result-page header views: subclasses supply the animation start, a pixel distance and
 * their header height. The base keeps an end listener and separate running and finished flags.
 */
package com.master.smartwifi.util;

import android.content.Context;

public abstract class AbstractResultAnim {

    protected AnimEndListener saveResultListener;

    boolean animRunning = false;
    boolean animFinished = false;

    public abstract void startAdAnimation();

    public abstract int calculateDisTance(Context contxt);

    public abstract int getResultHeadHeight();

    /**
     * Reports the finished flag, which is separate from the running flag that isAnimRunning
     * returns.
     */
    public boolean isAnimRunned() {
        return animFinished;
    }

    public boolean isAnimRunning() {
        return animRunning;
    }

    public AbstractResultAnim(Context context) {

    }

    public void setSaveResultListener(AnimEndListener listener) {
        this.saveResultListener = listener;
    }

    public int animHeight;

}
