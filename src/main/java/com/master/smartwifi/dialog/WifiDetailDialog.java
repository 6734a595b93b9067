/*
 * Shows details for one Wi-Fi network and turns a button press into a call to the abstract
 * onclick, which subclasses implement. The network is given at construction, but the views are
 * only looked up and filled in onCreate. The encryption mode and the saved-password flag decide
 * which of the password field, the discard view and the revise-password view appear. A text
 * watcher gates the connect button on password length.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.WifiIconView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class WifiDetailDialog extends BaseDialog
  implements View.OnClickListener
{
	private TextView titleTextView;
	private TextView stateTextView;
	private TextView capabilitiesTextView;
	private TextView levelTextView;
	private TextView frequencyTextView;
	private TextView speedTextView;
   
	private View discardView;
	private View revisePasswordView;
	private Button giveUpButton;
	/**
	 * Package-private; the timer task and text watcher below use them as well as onClick.
	 */
	Button connectButton;
	EditText passwordEditText;
	private CheckBox showPasswordBox;
	private CheckBox sharePasswordBox;
	private LinearLayout passwordLayout;
	private Context context;
	/**
	 * initialNetwork is the constructor argument; onCreate copies it into network, which onClick
	 * passes on.
	 */
	private WifiInfo2 initialNetwork;
	private WifiInfo2 network;
	private WifiIconView wifiIconView;
	
	public WifiDetailDialog(Context context,WifiInfo2 network)
   {
    super(context,R.style.CustomProgressDialog);
    this.initialNetwork = network;
    this.context=context;
  }
	/**
	 * Action codes: 1 from discard, 2 from revise-password, 3 from connect. Only 3 carries a
	 * password; the others pass null. sharePwd is the share checkbox state at click time.
	 */
	public abstract void onclick(WifiInfo2 network,String password,int action,boolean sharePwd);
  @Override
  public void onClick(View v)
  {  
  	boolean isShared;
  	switch (v.getId()){
  		case R.id.discard:
  			isShared = sharePasswordBox.isChecked();
  			onclick(network,null,1,isShared);
        dismiss();
        break;
      case R.id.revise_password:
      	isShared = sharePasswordBox.isChecked();
        onclick(network,null,2,isShared);
        dismiss();
      	break;
      case R.id.giveup:
      	dismiss();
        break;
      // Unlike the other two actions, connect dismisses before calling onclick, and it passes the
      // field text converted to a String.
      case R.id.connect:
      	dismiss();
      	isShared = sharePasswordBox.isChecked();
      	onclick(network,""+passwordEditText.getText(),3,isShared);
      	break;
  	}
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_wifi_detail);
    this.network = this.initialNetwork;
    this.showPasswordBox = ((CheckBox)findViewById(R.id.show_password));
    this.sharePasswordBox = ((CheckBox)findViewById(R.id.share_password));
    this.passwordEditText = ((EditText)findViewById(R.id.password_edittext));
    this.passwordLayout = ((LinearLayout)findViewById(R.id.password_linearLayout));
    this.titleTextView = ((TextView)findViewById(R.id.title_textview));
    this.stateTextView = ((TextView)findViewById(R.id.wifi_state));
    this.capabilitiesTextView = ((TextView)findViewById(R.id.capabilities));
    this.levelTextView = ((TextView)findViewById(R.id.level));
    this.frequencyTextView = ((TextView)findViewById(R.id.frequency));
    this.speedTextView=((TextView) findViewById(R.id.network_speed));
    this.discardView = findViewById(R.id.discard);
    this.revisePasswordView = findViewById(R.id.revise_password);
    this.giveUpButton = ((Button)findViewById(R.id.giveup));
    this.connectButton = ((Button)findViewById(R.id.connect));
    this.wifiIconView=((WifiIconView)findViewById(R.id.wifi_icon_view));
    
    passwordEditText.setFocusable(true);
	passwordEditText.setFocusableInTouchMode(true);
	passwordEditText.requestFocus();
	// Show the soft keyboard shortly after the dialog is created
	Timer timer = new Timer();   
	// The keyboard request runs on the Timer's own thread 998 ms later, after the field has
	// requested focus.
	timer.schedule(new TimerTask() {   
	@Override
	public void run() { 
	InputMethodManager inputManager =   
	(InputMethodManager) passwordEditText.getContext().  
	getSystemService(Context.INPUT_METHOD_SERVICE);   
	inputManager.showSoftInput(passwordEditText, 0); 
	}   
	},998);
	    
   
    // With no network the dialog dismisses and all network-specific setup is skipped, but the
    // click listeners at the end are still attached.
    if (initialNetwork == null)
    {
   	 dismiss();
    }else{
    	wifiIconView.setWidth(40);
    	wifiIconView.setLevel(FormatUtils.levelPercentAndSingleImprove(initialNetwork.getLevel()));
    	wifiIconView.setStyle(initialNetwork.getType());

   	 String label = "";
   	 // Mode 1 hides the password field and both saved-network views. Any other mode checks the
   	 // saved flag. A saved network shows discard and revise-password, hides the field and prefixes
   	 // the label with the saved text and a comma. An unsaved network shows the field and starts
   	 // with connect disabled and gray.
   	 switch (initialNetwork.getEncryptionMode())
   	 {
   	 case 1:
   		 passwordLayout.setVisibility(View.GONE);
   		 discardView.setVisibility(View.GONE);
   		 revisePasswordView.setVisibility(View.GONE);
   	 break;
   	 default :
   		 if (initialNetwork.isSavePassword()){
   				label = this.context.getResources().getString(R.string.wifi_state_save)+",";
   			 discardView.setVisibility(View.VISIBLE);
   			 revisePasswordView.setVisibility(View.VISIBLE);
   			 passwordLayout.setVisibility(View.GONE);
   		 }
   		 else {
   			 connectButton.setEnabled(false);
   			 connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
   			 discardView.setVisibility(View.GONE);
   			 revisePasswordView.setVisibility(View.GONE);
   			 passwordLayout.setVisibility(View.VISIBLE);
   		 }
   		
   		 break;
   	 }
   	 
   	 
   	 connectButton.setText(R.string.connect);
   	 titleTextView.setText(initialNetwork.getSsid());
   	 
   	 // Mode 1 replaces the label with red dangerous-connection text and turns the button into a
   	 // yellow still-connect button. Modes 2 and 3 append the WEP or WPA text, so a saved WPA
   	 // network reads saved text, comma, WPA text. Other modes keep only the prefix, which may be
   	 // empty.
   	 switch (initialNetwork.getEncryptionMode())
   	 {
   	 case 1:
   		 label = connectButton.getResources().getString(R.string.dangerous_connection);
   		 capabilitiesTextView.setTextColor(getContext().getResources().getColor(R.color.wifi_text_red_color));
   		 connectButton.setBackgroundResource(R.drawable.selector_btn_yellow);
   		 connectButton.setText(R.string.still_connect);
   		 break;
   	 case 2:
   		 label = label + connectButton.getResources().getString(R.string.capabilities_wep);
   		 break;
   	 case 3:
   		 label = label + connectButton.getResources().getString(R.string.capabilities_wpa);
   		 break;
   	 }
   	 
   	 
   	 capabilitiesTextView.setText(label);
   	 label = String.format(connectButton.getResources().getString(R.string.wifi_level),SystemUtils.formatLelel(context,initialNetwork.getLevel()), initialNetwork.getFrequency());
   	 levelTextView.setText(label);
   	 
   	 // More than 100 connections shows the used-hotspot note and exactly 0 shows never-connected;
   	 // any other count, such as 50, hides the line.
   	 if(initialNetwork.getConnectTimes()>100){
   		  frequencyTextView.setText(R.string.used_hotspot);
   		  frequencyTextView.setVisibility(View.VISIBLE);
   	 }else if(initialNetwork.getConnectTimes() == 0){
   		 frequencyTextView.setText(R.string.never_connect);
   		 frequencyTextView.setVisibility(View.VISIBLE);
   	 }
   	 else
   		 frequencyTextView.setVisibility(View.GONE);
   	 
   	 speedTextView.setVisibility(View.GONE);
    
    // Toggles plain and masked display, then puts the cursor at the text length, e.g. position 6
    // for a 6-character password.
    this.showPasswordBox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {

    	@Override
    	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    		String password = ""+passwordEditText.getText();
    		if(isChecked)
    			passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    		else passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		passwordEditText.setSelection(password.length());
    	}
    	
    });
    this.passwordEditText.addTextChangedListener(new TextWatcher() {
    	
    	@Override
    	public void afterTextChanged(Editable s) {
    		// Fewer than 8 characters disables connect with the gray background. For example,
    		// typing seven letters keeps it off, and an eighth enables it.
    		if(passwordEditText.getText().length()<8){
       		 connectButton.setEnabled(false);
       		 connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
       	 }else{
       		 connectButton.setEnabled(true);
       		 connectButton.setBackgroundResource(R.drawable.shape_btn_main_bg);
       	 }
    	}
    	
    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count,
    			int after) {
    		
    	}
    	
    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    		
    	}
    });
    // On API 23 and higher, discard and revise-password are hidden whatever the saved flag chose.
    if(Build.VERSION.SDK_INT>=23){
   	 discardView.setVisibility(View.GONE);
   		 revisePasswordView.setVisibility(View.GONE);
    }
   	 }
    
    this.discardView.setOnClickListener(this);
    this.revisePasswordView.setOnClickListener(this);
    this.giveUpButton.setOnClickListener(this);
    this.connectButton.setOnClickListener(this);
  }
}
