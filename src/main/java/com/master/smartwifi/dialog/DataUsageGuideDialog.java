/*
 * Prompts the user about mobile data in one of two forms, chosen by whether a SIM is ready. With a
 * SIM, it shows the enable-data text and both buttons; without one, it shows the no-SIM text and
 * only OK. OK calls the DataUsageListener only when a SIM is ready and a listener is set. Either
 * button then closes the dialog.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.view.CustomButton;

public final class DataUsageGuideDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private DataUsageListener listener;
	boolean simReady = true;
	
	public DataUsageGuideDialog(Context context, boolean sim_ready) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		simReady = sim_ready;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			dismiss();
			break;
		case R.id.ok_button:
			if(listener!=null && simReady){
				listener.openDataUsage();
			}
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting_guild);
		TextView content = (TextView) findViewById(R.id.content_text);
		View gap = findViewById(R.id.gap_btn);
		CustomButton cancel = (CustomButton) findViewById(R.id.cancel_button);
		if (simReady) {
			content.setText(R.string.enable_mobiledata_content);
		} else {
			content.setText(R.string.no_sim_content);
			cancel.setVisibility(View.GONE);
			gap.setVisibility(View.GONE);
		}
		findViewById(R.id.cancel_button).setOnClickListener(this);
		((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
	}

	/**
	 * Must be set before OK is pressed; without it, OK only closes the dialog.
	 */
	public void setListener(DataUsageListener listener) {
		this.listener = listener;
	}

}
