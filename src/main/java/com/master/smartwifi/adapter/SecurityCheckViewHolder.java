/*
 * Caches a security check row's status text, name text and progress bar.
 */
package com.master.smartwifi.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

final class SecurityCheckViewHolder {

    TextView statusView;
    TextView nameView;
    ProgressBar progressBar;

}
