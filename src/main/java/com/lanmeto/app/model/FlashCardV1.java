/*
 * Immutable flash card entry holding an id, a word and parallel arrays of meanings and
 * pronunciations.
 */
package com.lanmeto.app.model;

public final class FlashCardV1 {
    private final String[] mean;
    private final String[] pronounce;
    private final String word;
    private final String _id;

    /**
     * The parameter order (pronounce, mean, _id, word) differs from the field order, so callers
     * must follow this order.
     */
    public FlashCardV1(String[] pronounce, String[] mean, String _id, String word) {
        this.pronounce = pronounce;
        this.mean = mean;
        this._id = _id;
        this.word = word;
    }

    public final String[] getMean() {
        return this.mean;
    }

    public final String[] getPronounce() {
        return this.pronounce;
    }

    public final String getWord() {
        return this.word;
    }

    public final String get_id() {
        return this._id;
    }
}
