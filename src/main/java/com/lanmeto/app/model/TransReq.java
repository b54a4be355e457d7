/*
 * Carries one translated text string, set in the constructor and read through its getter.
 */
package com.lanmeto.app.model;

public final class TransReq {
    private final String translatedText;

    public TransReq(String translatedText) {
        this.translatedText = translatedText;
    }

    public final String getTranslatedText() {
        return this.translatedText;
    }
}
