/*
 * Holds one language row's name and check-mark views and fills them for a given language and
 * locale.
 */
package com.master.smartwifi.adapter;

import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.Language;
import com.master.smartwifi.view.FontIconView;

  final class LanguageViewHolder
  {
    TextView nameView;
    final LanguageAdapter owner;
    FontIconView checkView;
    
    public LanguageViewHolder(LanguageAdapter owner, View itemView) {
      this.owner = owner;
      this.nameView = ((TextView)itemView.findViewById(R.id.tv_language));
      this.checkView = ((FontIconView)itemView.findViewById(R.id.language_state));
    }
    
    public final void fillView(Language language, String currentLocal) {
      // Matching is a suffix test on the lowercased locale, e.g. "pt_BR" becomes "pt_br" and
      // matches a short name "br" or "pt_br" but not "pt"; INVISIBLE keeps the icon's space so
      // names stay aligned.
      if (currentLocal.toLowerCase().endsWith(language.getShortName())) {
        this.checkView.setVisibility(View.VISIBLE);
      } else {
        this.checkView.setVisibility(View.INVISIBLE);
      }
      this.nameView.setText(language.getLanguageName());
    }
  }
