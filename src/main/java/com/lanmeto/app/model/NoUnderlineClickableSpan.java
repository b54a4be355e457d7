/*
 * Clickable text span that shows its text in a short Toast when tapped and draws without an
 * underline. It also carries an optional translated text, which is null when the one-argument
 * constructor is used.
 */
package com.lanmeto.app.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import android.widget.Toast;

public class NoUnderlineClickableSpan extends ClickableSpan {
    private final String text;
    private final String translatedText;

    public NoUnderlineClickableSpan(String text) {
        this(text, null);
    }

    public NoUnderlineClickableSpan(String text, String translatedText) {
        this.text = text;
        this.translatedText = translatedText;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTranslatedText() {
        return this.translatedText;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        Toast.makeText(widget.getContext(), this.text, Toast.LENGTH_SHORT).show();
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
