/*
 * Shows an arbitrary contentView as a standalone toast-type window through the application
 * WindowManager, and removes it after durationMs. show and hide only post Runnables to a Handler,
 * so adding and removing the window run on that handler's thread in posting order. handleShow
 * takes down any previously shown view before attaching the current one. Subclasses provide
 * contentView and may adjust layoutParams after init.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public abstract class WindowToast {
    // 实例Toast属性
    public View contentView;
    protected Context context;
    public int durationMs = 2000;
    protected final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public int gravity = Gravity.TOP;
    /**
     * The Handler is bound to the constructing thread's Looper, so the toast must be created on a
     * thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * The view currently attached as a window, or null when nothing is shown.
     */
    private View shownView;
    private float horizontalMargin;
    private float verticalMargin;
    private WindowManager windowManager;
    protected final Runnable showAction = new Runnable() {
        @Override
        public final void run() {
            handleShow();
        }
    };
    protected final Runnable hideAction = new Runnable() {
        @Override
        public final void run() {
            handleHide();
        }
    };
    private int offsetX;
    private int offsetY;

    public WindowToast(final Context context) {
        init(context);
    }

    // 隐藏Toast主体
    protected void handleHide() {
        if (shownView != null) {
            // A view that has already lost its parent is only forgotten, not removed again.
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }
            shownView = null;
        }
    }

    // 展示Toast主体
    protected void handleShow() {
        // Showing the view that is already on screen does nothing.
        if (shownView != contentView) {
            handleHide();
            shownView = contentView;
            final int gravity = this.gravity;
            layoutParams.gravity = gravity;
            // FILL gravity on an axis gives the window a weight of 1 along that axis.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            layoutParams.x = offsetX;
            layoutParams.y = offsetY;
            layoutParams.verticalMargin = verticalMargin;
            layoutParams.horizontalMargin = horizontalMargin;
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }
            // A failure from addView is ignored, and shownView still refers to the view, so a
            // later hide removes it only if it gained a parent.
            try {
                windowManager.addView(shownView, layoutParams);
            } catch (Exception e) {
            }
        }
    }

    public void hide() {
        handler.post(hideAction);
    }

    // 初始化属性值
    protected void init(final Context context) {
        this.context = context;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window keeps the screen on while it is visible and never takes input focus. It spans
        // the full width and wraps its content's height.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    protected void setDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    public void show() {
        handler.post(showAction);
        // With a duration of zero or less, the toast stays until hide() is called.
        if (this.durationMs > 0) {
            handler.postDelayed(hideAction, this.durationMs);
        }
    }
}
