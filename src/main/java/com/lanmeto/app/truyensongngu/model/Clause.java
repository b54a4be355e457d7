/*
 * Holds one clause of text and splits it on single spaces into Word objects, built lazily on the
 * first getWords call and cached by the Lazy afterwards.
 */
package com.lanmeto.app.truyensongngu.model;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class Clause {
    public static final String mySplit = " ";
    private final String text;
    /**
     * The Lazy runs WordsFactory at most once; because text is final, the cached list always
     * matches the text.
     */
    private final Lazy wordsLazy = LazyKt.lazy(new WordsFactory());

    public Clause(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final ArrayList<Word> getWords() {
        return (ArrayList) this.wordsLazy.getValue();
    }

    private final class WordsFactory extends Lambda<ArrayList<Word>> implements Function0<ArrayList<Word>> {
        WordsFactory() {
            super(0);
        }

        public final ArrayList<Word> invoke() {
            ArrayList<Word> words = new ArrayList<>();
            // Empty text yields an empty list. For example, "hello" gives one word and "hi there"
            // gives two.
            if (getText().length() != 0) {
                // Splitting on one space keeps empty pieces, so "a  b" with two spaces gives three
                // words, the middle one empty, and a leading space gives an empty first word.
                for (String word : StringsKt.split((CharSequence) getText(), new String[]{mySplit}, false, 0)) {
                    words.add(new Word(word));
                }
            }
            return words;
        }
    }
}
