/*
 * Saves the selected apps' package names into AppSettings as one comma-separated string, closes
 * the filter dialog, then asks the SortListener to re-sort.
 */
package com.master.smartwifi.dialog;

import android.view.View;

import com.master.smartwifi.ads.AppSettings;

final class SaveFilterClickListener
  implements android.view.View.OnClickListener
{
   final AppFilterDialog dialog;

  SaveFilterClickListener(AppFilterDialog filterDialog)
  {
    this.dialog = filterDialog;
  }


  @Override
  public void onClick(View v)
  {
	  StringBuilder packages = new StringBuilder("");
	  // Every name is followed by a comma, so a and b give "a,b,", and no selection saves an empty
	  // string.
	  for (int i=0;i<dialog.selectedApps.size();i++) {
		  packages.append(dialog.selectedApps.get(i).packageName).append(",");
	  }

    AppSettings.getInstance(dialog.context).setNotificationFilterApp(packages.toString());
    dialog.dismiss();
    dialog.sortListener.sortApp();
  }
}
