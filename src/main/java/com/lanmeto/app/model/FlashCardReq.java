/*
 * Pairs an integer status with an array of FlashCardV1 entries. Both are set once in the
 * constructor and only read back afterwards.
 */
package com.lanmeto.app.model;

public final class FlashCardReq {
    private final FlashCardV1[] list;
    private final int status;

    public FlashCardReq(int status, FlashCardV1[] list) {
        this.status = status;
        this.list = list;
    }

    public final FlashCardV1[] getList() {
        return this.list;
    }

    public final int getStatus() {
        return this.status;
    }
}
