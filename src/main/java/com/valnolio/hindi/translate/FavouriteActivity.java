package com.valnolio.hindi.translate;

import com.valnolio.hindi.translate.database.TranslationHistory;
import com.valnolio.hindi.translate.model.TranslationEntry;

import java.util.List;

/**
 * Lists the favourites, in the same form as the recent translations.
 */
public class FavouriteActivity extends RecentActivity {

    @Override
    protected List<TranslationEntry> entries(TranslationHistory history) {
        return history.getFavourites();
    }
}
