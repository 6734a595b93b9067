/*
 * Shows a guide as wide as the screen that offers to turn on the quick-charge setting.
 * Constructing it at once marks the what's-new screen as shown and stores the current time as the
 * charging-note time in AppSettings, before the dialog is ever displayed. The action bar's back
 * button logs a Flurry event and dismisses. The open button turns the setting on, logs another
 * event, shows a custom toast and dismisses. The window animation is set at the end of the
 * constructor.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.CustomButton;
import com.master.smartwifi.view.CustomTextView;

public final class SmartLockGuideDialog extends BaseDialog implements View.OnClickListener
{
	 /**
	  * Kept for AppSettings lookups, resources and the toast built in onClick.
	  */
	 final Context context;
	 private ActionBar actionBar;
	 private Button smartLockButton;
     
	  public SmartLockGuideDialog(Context context)
	  {
	    super(context,R.style.WhatsNewDialog);
	    this.context = context;
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    int width = displayMetrics.widthPixels;
	    // Width is the screen width in pixels; the height matches the parent.
	    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    setContentView(inflater.inflate(R.layout.activity_whats_new, null), layoutParams);
	    this.actionBar = ((ActionBar)findViewById(R.id.actionbar));
	    this.smartLockButton = ((CustomButton)findViewById(R.id.btn_open_smart_lock));
	    // These writes happen in the constructor, so creating the dialog records it as shown even
	    // if show() is never called.
	    AppSettings settings = AppSettings.getInstance(this.context);
	    settings.setWhatsNewShown(true);
	    settings.setChargingNoteTime(System.currentTimeMillis());
	    this.actionBar.setOnBackClickListener(new View.OnClickListener()
	    {
	      @Override
	      public final void onClick(View v)
	      {
	    	FlurryAgent.logEvent("SmartLock-启动页点击关闭");
	        SmartLockGuideDialog.this.dismiss();
	    
	      }
	    });
	    this.smartLockButton.setOnClickListener(this);
	    windowDisplay();
	   
	    
	  }
   
  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      break;
    case R.id.btn_open_smart_lock:

      // The setting is written before the toast is built and the dialog is dismissed.
      AppSettings.getInstance(this.context).setQuickChargeOn(true);
      FlurryAgent.logEvent("SmartLock-启动页点击开启");
      Toast toast = new Toast(this.context);
      Resources resources = this.context.getResources();
      // The toast shows a CustomTextView instead of the default toast layout: centered message,
      // toast background drawable, white text and 8dp padding on each side.
      CustomTextView textView = new CustomTextView(this.context);
      textView.setText(resources.getString(R.string.smart_lock_toast));
      textView.setGravity(Gravity.CENTER);
      textView.setBackgroundResource(R.drawable.shape_toast_bg);
      textView.setTextColor(resources.getColor(R.color.white));
      int padding = AppUsageUtils.dp2Px(8);
      textView.setPadding(padding, padding, padding, padding);
      toast.setView(textView);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.show();
      dismiss();
    }
  }
  /**
   * Applies the animation style to this dialog's window; the constructor calls it after
   * setContentView.
   */
  public final void windowDisplay()
  {
    getWindow().setWindowAnimations(R.style.WhatsNewAnim);
  }
}
