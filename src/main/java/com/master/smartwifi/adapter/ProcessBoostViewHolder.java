/*
 * Caches one process-boost row's views; ProcessBoostAdapter fills it once per inflated row and
 * keeps it as the row's tag.
 */
package com.master.smartwifi.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ProcessBoostViewHolder
{
  final ProcessBoostAdapter owner;
  CheckBox checkBox;
  ImageView iconView;
  TextView memView;
  TextView titleView;
  TextView cpuView;

  ProcessBoostViewHolder(ProcessBoostAdapter owner)
  {
    this.owner = owner;
  }
}
