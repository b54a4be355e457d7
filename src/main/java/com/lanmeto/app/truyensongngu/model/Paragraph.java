/*
 * Wraps one paragraph of text and derives display and search forms from it. The constructor cleans
 * the text once, handling the missing-data marker, &nbsp; entities and the #@# separator.
 * getSpannedText then strips a blue color attribute and caches a Spanned. getCompareText
 * lowercases that Spanned for containsText, and generateNoUnderlineClickableSpan cuts it into
 * clickable word or phrase spans. Sentences are split by regex on first access. Each derived value
 * is cached, and setText neither clears these caches nor reruns the cleaning.
 */
package com.lanmeto.app.truyensongngu.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.lanmeto.app.model.NoUnderlineClickableSpan;

import com.lanmeto.libs.smalllib.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import android.widget.Toast;

public final class Paragraph {
    public static final String MISSING_DATA = "[MISSING_DT]";
    public static final String SPLIT = "#@#";
    private String _compareText;
    private Spanned _spannedText;
    private int id;
    private boolean isCleanText;
    private boolean isMissingData;
    /**
     * Marked transient, so serializers that honor the modifier skip the Lazy.
     */
    private final transient Lazy sentencesLazy;
    private Spanned spannedText;
    private String text;
    private SpannableStringBuilder underlineClickableSpan;

    public Paragraph(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        cleanTextBeforeUsing();
        this.sentencesLazy = LazyKt.lazy(new SentencesFactory());
        this.spannedText = new SpannableString("");
    }

    private final void cleanTextBeforeUsing() {
        // The flag makes cleaning run once per instance; when getSpannedText calls this again, it
        // returns at once.
        if (this.isCleanText) {
            return;
        }
        // Only an exact match counts: "[MISSING_DT]" becomes "" with isMissingData set, while "
        // [MISSING_DT]" with a leading space is kept and cleaned as normal text.
        if (Intrinsics.areEqual(this.text, MISSING_DATA)) {
            this.isMissingData = true;
            this.text = "";
        } else {
            // Replaces &nbsp; entities ignoring case, before the separator step.
            convertNonBreakCharToWhiteSpace();
            // Each "#@#" becomes a CRLF break, so "One#@#Two" becomes "One\r\nTwo".
            if (StringsKt.indexOf((CharSequence) this.text, SPLIT, 0, false) != -1) {
                this.text = StringsKt.replace(this.text, SPLIT, "\r\n", false);
            }
        }
        this.isCleanText = true;
    }

    private final void convertNonBreakCharToWhiteSpace() {
        this.text = StringsKt.replace(this.text, "&nbsp;", " ", true);
    }

    private final String getCompareText() {
        if (this._compareText == null) {
            // Computed once from the trimmed spanned text, lowercased with Locale.ROOT so the
            // result does not shift with the device locale; set_compareText can replace it.
            String lowered = java.lang.String.valueOf(StringsKt.trim(getSpannedText())).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowered, "this as java.lang.String).toLowerCase(locale)");
            this._compareText = lowered;
        }
        String compareText = this._compareText;
        return (compareText == null) ? "" : compareText;
    }

    private final String removeBlueColorFromText(String source) {
        // Removes only the exact, case-sensitive attribute text, so <font color="blue"> becomes
        // <font >, while color='blue' with single quotes is left.
        return StringsKt.replace(source, "color=\"blue\"", "", false);
    }

    private final void showWordToast(View view, String wordText) {
        Word word = new Word(wordText);
        Context context = view.getContext();
        Toast.makeText(context, word.beautyText(), Toast.LENGTH_SHORT).show();
        view.invalidate();
    }

    private final void setCompareText(String compareText) {
        this._compareText = compareText;
    }

    /**
     * Matches case-sensitively against the lowercased text, so a cue holding capitals never
     * matches; the cue "cat" matches text "The Cat sat".
     */
    public final boolean containsText(String cueTextWhichRemovedAllNewlineAndLowercase) {
        Intrinsics.checkNotNullParameter(cueTextWhichRemovedAllNewlineAndLowercase, "cueTextWhichRemovedAllNewlineAndLowercase");
        return StringsKt.contains(getCompareText(), cueTextWhichRemovedAllNewlineAndLowercase, false);
    }


    /**
     * Builds underlineClickableSpan once; later calls do nothing unless it has been set to null or
     * empty. It walks the spanned text from one span transition to the next, so each piece has a
     * uniform set of styles, and appends each piece to a new builder after attaching clickable
     * spans.
     */
    public final void generateNoUnderlineClickableSpan(TwoLangParagraph twoLangParagraph) {
        Intrinsics.checkNotNullParameter(twoLangParagraph, "twoLangParagraph");
        CharSequence currentSpan = this.underlineClickableSpan;
        boolean hasSpan = true;
        if (currentSpan == null || currentSpan.length() == 0) {
            hasSpan = false;
        }
        if (!hasSpan) {
            Spanned spanned = getSpannedText();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int i = 0;
            while (i < spanned.length()) {
                int nextSpanTransition = spanned.nextSpanTransition(i, spanned.length(), Object.class);
                // Only the number of spans over the piece is used, to tell plain text from styled
                // text.
                Object[] spans = spanned.getSpans(i, nextSpanTransition, Object.class);
                Intrinsics.checkNotNullExpressionValue(spans, "ss.getSpans(i, nextOffset, Object::class.java)");
                int spanCount = 0;
                for (Object span : spans) {
                    spanCount++;
                }
                SpannableString piece = new SpannableString(spanned.subSequence(i, nextSpanTransition));
                List<String> words = StringsKt.split(piece, new String[]{" "}, false, 0);
                String pieceText = piece.toString();
                Intrinsics.checkNotNullExpressionValue(pieceText, "currentText.toString()");
                String trimmed = StringsKt.trim((CharSequence) pieceText).toString();
                // Blank pieces and a lone "." are appended without any clickable span.
                if (trimmed.length() != 0 && !Intrinsics.areEqual(trimmed, ".")) {
                    // A piece equal to its own upper case goes to the whole-piece branch, so "OK"
                    // or "123" get one span, not per-word spans; toUpperCase here uses the default
                    // locale.
                    if (spanCount <= 0 && !Intrinsics.areEqual(trimmed, trimmed.toUpperCase())) {
                        // Plain mixed-case text: one clickable span per word
                        int searchFrom = 0;
                        for (String word : words) {
                            NoUnderlineClickableSpan wordSpan = new NoUnderlineClickableSpan(word) {
                                @Override
                                public void onClick(View view) {
                                    Intrinsics.checkNotNullParameter(view, "widget");
                                    new Word(getText()).onClick(view);
                                }
                            };
                            // searchFrom moves past each match so repeated words get their own
                            // spans. For example, "a b a" spans offsets 0 and 4.
                            int index = StringsKt.indexOf((CharSequence) piece, word, searchFrom, false);
                            piece.setSpan(wordSpan, index, word.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            searchFrom = index + word.length();
                        }
                    } else {
                        // Styled or all-caps text: one span for the whole piece, carrying its translation
                        String translatedText = TwoLangParagraph.Companion.getTranslatedText(twoLangParagraph, trimmed);
                        // The span covers the trimmed text where it stands in the piece.
                        int start = pieceText.indexOf(trimmed);
                        piece.setSpan(new NoUnderlineClickableSpan(trimmed, translatedText) {
                            @Override
                            public void onClick(View view) {
                                Intrinsics.checkNotNullParameter(view, "widget");
                                new Word(getText(), getTranslatedText(), true).onClick(view);
                            }
                        }, start, start + trimmed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Each piece is appended even when no span was added, so the builder holds the
                // full text in its original order.
                builder.append(piece);
                i = nextSpanTransition;
            }
            this.underlineClickableSpan = builder;
        }
    }

    public final int getAdSize() {
        // One unit per full 100 characters of the current text: 250 characters give 2, and fewer
        // than 100 give 0.
        return this.text.length() / 100;
    }

    public final int getId() {
        return this.id;
    }

    public final ArrayList<Sentence> getSentences() {
        return (ArrayList) this.sentencesLazy.getValue();
    }

    public final Spanned getSpannedText() {
        // Rebuilt whenever the cache is null or empty, so an empty paragraph is reparsed on every
        // call; a non-empty value set through setSpannedText is returned as is.
        CharSequence currentSpanned = this._spannedText;
        boolean hasSpannedText = true;
        if (currentSpanned == null || currentSpanned.length() == 0) {
            hasSpannedText = false;
        }
        if (!hasSpannedText) {
            cleanTextBeforeUsing();
            String cleanedText = removeBlueColorFromText(this.text);
            // The stripped text is written back, so getText, and any sentence split built
            // afterwards, see the text without the blue attribute.
            this.text = cleanedText;
            this._spannedText = Utils.INSTANCE.getText(cleanedText);
        }
        Spanned spanned = this._spannedText;
        if (spanned == null) {
            // Never returns null: when the cache is null, an empty SpannableString is returned
            // instead.
            spanned = new SpannableString("");
        }
        return spanned;
    }

    public final String getText() {
        return this.text;
    }

    public final SpannableStringBuilder getUnderlineClickableSpan() {
        return this.underlineClickableSpan;
    }

    public final String get_compareText() {
        return this._compareText;
    }

    public final boolean isMissingData() {
        return this.isMissingData;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setMissingData(boolean isMissingData) {
        this.isMissingData = isMissingData;
    }

    public final void setSpannedText(Spanned spannedText) {
        Intrinsics.checkNotNullParameter(spannedText, "<set-?>");
        this._spannedText = spannedText;
    }

    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final void setUnderlineClickableSpan(SpannableStringBuilder underlineClickableSpan) {
        this.underlineClickableSpan = underlineClickableSpan;
    }

    public final void set_compareText(String compareText) {
        this._compareText = compareText;
    }

    private final class SentencesFactory extends Lambda<ArrayList<Sentence>> implements Function0<ArrayList<Sentence>> {
        SentencesFactory() {
            super(0);
        }

        public final ArrayList<Sentence> invoke() {
            ArrayList<Sentence> sentences = new ArrayList<>();
            // With MULTILINE, $ also matches at line ends and CRLF breaks
            // close sentences. A mark not followed by whitespace stays inside: "Pi is 3.14. Go!"
            // gives "Pi is 3.14." and "Go!".
            Matcher matcher = Pattern.compile("[^.!?\\s][^.!?]*(?:[.!?](?!['\"]?\\s|$)[^.!?]*)*[.!?]?['\"]?(?=\\s|$)", Pattern.COMMENTS | Pattern.MULTILINE).matcher(getText());
            // Each match becomes one Sentence. The text matched is whatever getText returns on the
            // first getSentences call, and the list is cached after that.
            while (matcher.find()) {
                String group = matcher.group();
                Intrinsics.checkNotNullExpressionValue(group, "reMatcher.group()");
                sentences.add(new Sentence(group));
            }
            return sentences;
        }
    }
}
