/*
 * Represents one word of displayed text with an optional translation and a highlight flag.
 * beautyText gives a punctuation-stripped form cached in _beautyText, and onClick opens a
 * FlashCardDialog for this word.
 */
package com.lanmeto.app.truyensongngu.model;

import android.content.Context;
import android.view.View;

import dialogs.FlashCardDialog;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class Word   {
    private final String text;
    private final boolean isHighlight;

    /**
     * Cache for beautyText; null until the first call.
     */
    private String _beautyText;

    /**
     * Null when built with the one-argument constructor, so callers of getTranslatedText must
     * handle null.
     */
    private final String translatedText;




    // Trims the text and strips leading "(", ".", "," and trailing ")", ".", ","; the result is cached.
    public final String beautyText() {


        CharSequence charSequence = this._beautyText;
        // An empty cached value counts as missing, so a text that cleans down to "" is recomputed
        // on every call.
        if (charSequence == null || charSequence.length() == 0) {
            // A single non-letter character such as "," or "-" returns "" without being cached.
            if (this.text.length() == 1 && !Character.isLetter(this.text.charAt(0))) {
                return "";
            }
            String trim = StringsKt.trim(this.text).toString();
            // Example: "(hello)," is trimmed, loses "(" to give "hello),", then loses "," and ")"
            // from the end, giving "hello". Only the ends are stripped, so inner punctuation and
            // spaces are kept.
            while (StringsKt.startsWith(trim, "(", false) || StringsKt.startsWith(trim, ".", false) || StringsKt.startsWith(trim, ",", false)) {
                trim = trim.substring(1);
                Intrinsics.checkNotNullExpressionValue(trim, "this as java.lang.String).substring(startIndex)");
            }
            while (StringsKt.endsWith(trim, ")", false) || StringsKt.endsWith(trim, ".", false) || StringsKt.endsWith(trim, ",", false)) {
                trim = trim.substring(0, trim.length() - 1);
                Intrinsics.checkNotNullExpressionValue(trim, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
            this._beautyText = trim;
            return trim;
        }
        String cached = this._beautyText;
        Intrinsics.checkNotNull(cached);
        return cached;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTranslatedText() {
        return this.translatedText;
    }

    public final boolean isHighlight() {
        return this.isHighlight;
    }

    public final boolean isWord(String wordNeedChecking) {
        Intrinsics.checkNotNullParameter(wordNeedChecking, "wordNeedChecking");




       return true;
    }

    /**
     * Opens the flash card dialog with the clicked view's Context, passing this Word itself.
     */
    public final void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Context context = widget.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "widget.context");
        new FlashCardDialog(context, this).show();
    }

    public Word(String text, String translatedText, boolean isHighlight) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.translatedText = translatedText;
        this.isHighlight = isHighlight;
    }

    public Word(String text) {
        this(text, null, false);
        Intrinsics.checkNotNullParameter(text, "text");
    }
}
