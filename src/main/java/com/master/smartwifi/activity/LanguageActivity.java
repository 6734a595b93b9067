/*
 * Lets the user choose the app language from three entries: automatic, English and Chinese. Each
 * entry pairs a display label with a short code. Picking an entry whose code differs from the
 * saved language saves and applies it, updates the list's highlight, and posts an
 * EventLanguageChange. It then returns RESULT_OK and leaves the screen.
 */
package com.master.smartwifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.LanguageAdapter;
import com.master.smartwifi.beans.Language;
import com.master.smartwifi.event.message.EventLanguageChange;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.SystemUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {
    private View actionBar;
    private ListView languageListView;
    /**
     * Entries in display order, so a list position maps directly to its entry.
     */
    List<Language> languageItems = new ArrayList<Language>();
    LanguageAdapter languageAdapter;
    LanguageManager languageManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_language);
        actionBar = findViewById(R.id.actionbar);
        languageListView = (ListView)findViewById(R.id.listview_language);
        languageManager  = LanguageManager.getInstance(this);
        String[] languageStyleSummaries = getResources().getStringArray(R.array.language_style_summaries);
        // The English and Chinese labels come from positions 0 and 15 of the
        // language_style_summaries array.
        languageItems.add(new Language(getResources().getString(R.string.lanuage_item_auto), "auto"));
        languageItems.add(new Language(languageStyleSummaries[0], "en"));
        languageItems.add(new Language(languageStyleSummaries[15], "zh"));
        languageAdapter = new LanguageAdapter(LanguageActivity.this, languageItems, languageManager.getLanguage() );
        languageListView.setAdapter(languageAdapter);
        // Tapping the action bar acts like the back key.
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses a suffix match on the lowercased saved language, so a saved "zh" with "zh"
                // chosen does nothing and the screen stays open.
                String language = languageManager.getLanguage().toLowerCase();
                String shortName = languageItems.get(position).getShortName();
                if (language.endsWith(shortName)) {
                } else {
                    languageManager.saveLanguage(shortName);
                    languageManager.refreshLanguage();
                    languageAdapter.setCurLocale(shortName);
                    languageAdapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new EventLanguageChange(shortName));
                    // The result is set before leaving, so the caller receives RESULT_OK only when
                    // the language actually changed.
                    LanguageActivity.this.setResult(Activity.RESULT_OK,new Intent());
                    onBackPressed();
                }
            }
        });
    }
}
