/*
 * Wraps an array of FlashCardV1 entries, returned without copying.
 */
package com.lanmeto.app.model;

public final class DataView {
    private final FlashCardV1[] list;

    public DataView(FlashCardV1[] list) {
        this.list = list;
    }

    public final FlashCardV1[] getList() {
        return this.list;
    }
}
