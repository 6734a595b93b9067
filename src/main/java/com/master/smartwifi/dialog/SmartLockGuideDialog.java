package com.master.smartwifi.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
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
	 final Context context;
	 private ActionBar actionBar;
	 private Button smartLockButton;
     
	  /**
	   * Builds the full-screen-width guide and, as soon as it is constructed, records it as shown
	   * and stamps the charging note time, even if it is never displayed.
	   */
	  public SmartLockGuideDialog(Context paramContext)
	  {
	    super(paramContext,R.style.WhatsNewDialog);
	    this.context = paramContext;
	    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
	    int i = localDisplayMetrics.widthPixels;
	    // Width is the screen width in pixels; -1 makes the height MATCH_PARENT.
	    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(i, -1);
	    LayoutInflater localLayoutInflater = LayoutInflater.from(paramContext);
	    setContentView(localLayoutInflater.inflate(R.layout.activity_whats_new, null), localLayoutParams);
	    this.actionBar = ((ActionBar)findViewById(R.id.actionbar));
	    this.smartLockButton = ((CustomButton)findViewById(R.id.btn_open_smart_lock));
	    AppSettings localAppSettings = AppSettings.getInstance(this.context);
	    localAppSettings.setWhatsNewShown(true);
	    localAppSettings.setChargingNoteTime(System.currentTimeMillis());
	    this.actionBar.setOnBackClickListener(new View.OnClickListener()
	    {
	      @Override
	      public final void onClick(View paramAnonymousView)
	      {
	    	FlurryAgent.logEvent("SmartLock-启动页点击关闭");
	        SmartLockGuideDialog.this.dismiss();
	    
	      }
	    });
	    this.smartLockButton.setOnClickListener(this);
	    windowDisplay();
	   
	    
	  }
   
  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      break;
    case R.id.btn_open_smart_lock:

      // Turns quick charge on before showing the confirmation toast and closing.
      AppSettings.getInstance(this.context).setQuickChargeOn(true);
      FlurryAgent.logEvent("SmartLock-启动页点击开启");
      Toast localToast1 = new Toast(this.context);
      Resources localResources = this.context.getResources();
      CustomTextView localTextView = new CustomTextView(this.context);
      localTextView.setText(localResources.getString(R.string.smart_lock_toast));
      // 17 is Gravity.CENTER.
      localTextView.setGravity(17);
      localTextView.setBackgroundResource(R.drawable.shape_toast_bg);
      localTextView.setTextColor(localResources.getColor(R.color.white));
      int i = AppUsageUtils.dp2Px(8);
      localTextView.setPadding(i, i, i, i);
      localToast1.setView(localTextView);
      // 0 is Toast.LENGTH_SHORT.
      localToast1.setDuration(0);
      localToast1.show();
      dismiss();
    }
  }
  /**
   * Applies the guide's own enter and exit animation to the window.
   */
  public final void windowDisplay()
  {
    getWindow().setWindowAnimations(R.style.WhatsNewAnim);
  }
}
