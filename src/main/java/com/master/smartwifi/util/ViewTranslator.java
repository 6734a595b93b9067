/*
 * Moves one view along a straight line toward another view's position by a fraction, as an
 * animation step. prepareValues must run first to capture the start, end and delta. Each
 * setEvaluator call then places fromView along that line.
 */
package com.master.smartwifi.util;

import android.view.View;

public final class ViewTranslator {

    final View fromView;
    final View toView;
    public float startX = 0f;
    public float startY = 0f;
    public float endX = 0f;
    public float endY = 0f;
    public float deltaX = 0f;
    public float deltaY = 0f;
    private float measuredHeight = 0f;
    private float measuredWidth = 0f;

    public ViewTranslator(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
    }

    public void prepareValues() {
        if (fromView != null) {
            startX = fromView.getX();
            startY = fromView.getY();
            measuredHeight = fromView.getMeasuredHeight();
            measuredWidth = fromView.getMeasuredWidth();
        }
        if (toView != null) {
            endX = toView.getX();
            endY = toView.getY();
        }
        deltaX = endX - startX;
        deltaY = endY - startY;
    }

    /**
     * With startX 10, endX 110 and fraction 0.5, deltaX is 100 and the view lands at x 60.
     */
    public void setEvaluator(float fraction) {
        if (fromView != null) {
            fromView.setX(startX + (fraction * deltaX));
            fromView.setY(startY + (fraction * deltaY));
        }
    }
}
