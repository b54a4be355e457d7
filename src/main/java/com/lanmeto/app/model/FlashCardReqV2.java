/*
 * Pairs an integer success value with a DataView that wraps the FlashCardV1 array. Both fields are
 * fixed at construction.
 */
package com.lanmeto.app.model;

public final class FlashCardReqV2 {
    private final DataView dataView;
    private final int success;

    public FlashCardReqV2(int success, DataView dataView) {
        this.success = success;
        this.dataView = dataView;
    }

    public final DataView getDataView() {
        return this.dataView;
    }

    public final int getSuccess() {
        return this.success;
    }
}
