package com.valnolio.hindi.translate.model;

/**
 * A source text and its translation, as kept in the recent history and the favourites.
 */
public class TranslationEntry {

    String sourceText;
    String translatedText;

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
