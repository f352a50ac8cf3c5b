/*
 * Shows a list of stored translations, one row per entry, with the source on the first line and
 * its translation on the second. onCreate asks the overridable entries method which list to show:
 * here it is the recent table, and FavouriteActivity returns the favourites from the same
 * TranslationHistory.
 */
package com.valnolio.hindi.translate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnolio.hindi.translate.database.TranslationHistory;
import com.valnolio.hindi.translate.model.TranslationEntry;

import java.util.ArrayList;
import java.util.List;

import icelandic.english.translate.R;

/**
 * Lists the recent translations, each source above its translation.
 */
public class RecentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        List<String> rows = new ArrayList<>();
        // Rows keep the order the history returns, which is newest first.
        for (TranslationEntry entry : entries(new TranslationHistory(this))) {
            rows.add(entry.getSourceText() + "\n" + entry.getTranslatedText());
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    protected List<TranslationEntry> entries(TranslationHistory history) {
        return history.getRecent();
    }
}
