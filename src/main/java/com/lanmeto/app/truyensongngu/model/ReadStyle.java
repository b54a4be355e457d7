/*
 * Lists the reader color styles NIGHT, DAY and SEPIA with numeric values 0 to 2.
 */
package com.lanmeto.app.truyensongngu.model;

public enum ReadStyle {
    NIGHT(0),
    DAY(1),
    SEPIA(2);
    
    private final int value;

    ReadStyle(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
