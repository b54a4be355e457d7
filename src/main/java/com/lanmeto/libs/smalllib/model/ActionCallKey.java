/*
 * Enum of three actions, each with a fixed int code: Clear 0, Refresh 1, Unregister -1.
 */
package com.lanmeto.libs.smalllib.model;

public enum ActionCallKey {
    Clear(0), Refresh(1), Unregister(-1);
    
    private final int value;

    ActionCallKey(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
