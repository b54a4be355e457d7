/*
 * Describes one dialog button by its label, its click listener and an optional MyButtonType role.
 */
package com.lanmeto.app.model;

import android.view.View;

public final class MyDialogButton {
    private final MyButtonType buttonType;
    private final String name;
    private final View.OnClickListener onClickListener;

    /**
     * Leaves buttonType null, so code that reads getButtonType must handle a button without a
     * role.
     */
    public MyDialogButton(String name, View.OnClickListener onClickListener) {
        this(name, onClickListener, null);
    }

    public MyDialogButton(String name, View.OnClickListener onClickListener, MyButtonType buttonType) {
        this.name = name;
        this.onClickListener = onClickListener;
        this.buttonType = buttonType;
    }

    public final MyButtonType getButtonType() {
        return this.buttonType;
    }

    public final String getName() {
        return this.name;
    }

    public final View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }
}
