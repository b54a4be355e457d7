/*
 * Lists IELTS content types with numeric values; Collocation, valued 1, is the only one.
 */
package com.lanmeto.app.truyensongngu.model;

public enum IeltsType {
    Collocation(1);
    
    private final int value;

    private IeltsType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
