/*
 * The three roles a dialog button can take.
 */
package com.lanmeto.app.model;

public enum MyButtonType {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
