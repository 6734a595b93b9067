/*
 * Callback that receives the FunctionInfo of a clicked product.
 */
package com.master.smartwifi.view;

import com.master.smartwifi.beans.FunctionInfo;

public interface OnProductClickListener {

	public abstract void OnClick(FunctionInfo functionInfo);
}
