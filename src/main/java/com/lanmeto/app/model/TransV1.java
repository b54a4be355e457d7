/*
 * Carries one translated text string, set in the constructor and read through its getter.
 */
package com.lanmeto.app.model;

public final class TransV1 {
    private final String translatedText;

    public TransV1(String translatedText) {
        this.translatedText = translatedText;
    }

    public final String getTranslatedText() {
        return this.translatedText;
    }
}
