/*
 * Runs one step of a staged Wi-Fi check on its own thread. The step set through setnStep picks
 * which probe runs on the activity's shared WifiHelper, and the outcome goes to the activity's
 * handler as a Message with what = step and arg1 = result. Step 0 must run first because it
 * creates activity.checkTask. Step 5 sends no message and may finish the check instead.
 */
package com.master.smartwifi.activity;

import android.os.Message;
import android.os.SystemClock;

import com.master.smartwifi.util.WifiHelper;

/**
 * WiFi诊断的扫描线程
 * 
 */
final class CheckStepThread extends Thread {

	final CheckAllActivity activity;
	/**
	 * 表示wifi诊断扫描进行到了第几步
	 */
	private int step = 0;
    	
    /**
     * 构造函数
     */
    CheckStepThread(CheckAllActivity activity) {
    	super();
    	this.activity = activity;
	}

	@Override
	public final void run() {
		super.run();
		// Only step 0 may run without a helper, since it is the step that creates one.
		if (activity.checkTask != null || step == 0) {
			// -1 means no message is sent; it stays so for step 5, unknown steps and encryption
			// types outside -1 to 3.
			int result = -1;
			switch (step) {
			case 0:
				// 第一次扫描
				activity.checkTask = new WifiHelper(activity);
				result = 1;
				SystemClock.sleep(500);
				break;
			case 1:
				// 是否需要密码
				int type = activity.checkTask.getEncryptionType();
				// E.g. type 3 gives 2, and type -1 or 0 gives 0.
				switch (type) {
				case -1:
				case 0:
					result = 0;
					break;
				case 1:
					result = 1;
					break;
				case 2:
				case 3:
					result = 2;
					break;
				default:
					break;
				}
				SystemClock.sleep(500);
				break;
			case 2:
				// 是否存在DNS劫持
				result = activity.checkTask.checkDns() ? 1 : 0;
				SystemClock.sleep(500);
				break;
			case 3:
				// 是否存在arp攻击
				result = activity.checkTask.checkArp() ? 0 : 1;
				SystemClock.sleep(500);
				break;
			case 4:
				// 是否存在https劫持
				result = activity.checkTask.checkHttpsHook() ? 0 : 1;
				SystemClock.sleep(100);
				break;
			case 5:
				SystemClock.sleep(300);
				// A missing extra defaults to -1, so it also finishes.
				if (activity.getIntent().getIntExtra("checkTag", -1) != 0) {
					// 扫描完成，刷新页面
					activity.recordBoost();
					activity.finishCheck(true, 4, null);
				}
				break;
			default:
				break;
			}
			if (result >= 0) {
				Message msg = Message.obtain();
				msg.what = step;
				msg.arg1 = result;
				activity.handler.sendMessage(msg);
			}
		}
	}
    
    /**
     * Must be set before start(), as run reads step only once.
     */
    public final void setnStep(int nStep) {
    	this.step = nStep;
    }
}
