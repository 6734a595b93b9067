/*
 * Shows a tip banner as an overlay window at the top of the screen, slides it in and later slides
 * it back and removes it. Work runs through a Handler on the main looper. show posts message 1
 * after 500 ms, which adds the view, animates it in and posts message 0 after hideDelay, and
 * message 0 runs dismiss. dismiss animates the layout back and removes the window when the
 * animation ends. The visible flag stops the view from being added twice or removed while it is
 * not attached.
 */
package com.master.smartwifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.AppUsageUtils;

public class PowerTipDialog implements Handler.Callback {

	/**
	 * The instance, handler and context fields are static, so they are shared across instances and
	 * replaced whenever a new dialog is built.
	 */
	private static PowerTipDialog instance;
	private static Handler handler;
	private static Context context;
	private long hideDelay = 5000;
	boolean visible = false;
	private LinearLayout layout;
	View view;
	WindowManager windowManager;

	private LayoutParams layoutParams;

	private PowerTipDialog(Context context) {

		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null, false);
		layout = (LinearLayout) view.findViewById(R.id.toast_layout);
		((TextView) view.findViewById(R.id.txt_accessibility_notification))
				.setText(context.getString(R.string.accessbility_notification, "WiFi Key Master"));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dismiss();
			}
		});
		layoutParams = new LayoutParams();
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The window does not take focus, keeps the screen on while shown, and spans the full
		// width at the top.
		layoutParams.format = -3;
		layoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		handler = new Handler(context.getMainLooper(), this);

	}

	public static PowerTipDialog newInstance(Application context) {
		if (instance == null) {
			synchronized (PowerTipDialog.class) {
				// This is checked again under the class lock, so a thread that waited here does
				// not replace an instance that another thread has just built.
				if ((instance == null) || (PowerTipDialog.context == null)
						|| (((PowerTipDialog.context instanceof Activity))
								&& (((Activity) PowerTipDialog.context).isFinishing()))) {
					instance = new PowerTipDialog(context);
				}
			}
		}
		return instance;
	}

	public void dismiss() {
		// Does nothing unless the banner is shown. The window is removed only after the 500 ms
		// slide from 72 dp back to 0 has finished.
		if ((view != null) && (visible)) {

			ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY",
					new float[] { AppUsageUtils.dp2Px(72), 0 });
			animator.setDuration(500);
			animator.start();
			animator.addListener(new ObjectAnimator.AnimatorListener() {
				@Override
				public final void onAnimationCancel(Animator animation) {
				}

				@Override
				public final void onAnimationEnd(Animator animation) {
					// visible is checked again here because an earlier dismiss may already have
					// removed the view.
					if ((view != null) && (visible)) {
						try {
							// Any exception from hiding or removing the view is swallowed, and
							// visible is still cleared afterwards.
							view.setVisibility(View.GONE);
							windowManager.removeViewImmediate(view);
						} catch (Exception e) {
						}
						visible = false;
					}
				}

				@Override
				public final void onAnimationRepeat(Animator animation) {
				}

				@Override
				public final void onAnimationStart(Animator animation) {
				}
			});
		}
	}

	/**
	 * Runs on the main looper. Message 0 dismisses the banner. Message 1 shows it only if it is
	 * not yet visible and the context is not a finishing Activity. Returns false in every case.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				dismiss();
				break;
			case 1:
				if ((view != null) && (layoutParams != null) && (!visible)
						&& ((context == null) || (!(context instanceof Activity))
								|| (!((Activity) context).isFinishing()))) {

					// visible is set before addView, so if addView throws, the exception is
					// swallowed and the view still counts as shown.
					visible = true;
					try {
						windowManager.addView(view, layoutParams);
					} catch (Exception e) {
					}
					view.setVisibility(View.VISIBLE);
					ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY",
							new float[] { 0, AppUsageUtils.dp2Px(72) });
					animator.setDuration(500);
					animator.start();
					// Queues the automatic dismiss hideDelay after showing, which is 5000 ms by
					// default.
					handler.sendEmptyMessageDelayed(0, hideDelay);
				}
				break;
		}
		return false;
	}

	public PowerTipDialog show() {

		// The show is deferred by 500 ms onto the main looper. The method returns the shared
		// instance.
		handler.sendEmptyMessageDelayed(1, 500);
		return instance;
	}

}
