/*
 * Base for book models. It holds a transient isViSelecting flag that starts from AdPolicy's
 * default and can be reset to it, plus an end-of-book constant.
 */
package com.lanmeto.app.truyensongngu.model;

import app.settings.AdPolicy;

public class BaseBookConfig {
    public static final String UTTERANCE_END_OF_BOOK = "END_OF_BOOK";
private transient boolean isViSelecting = AdPolicy.instance.getDefaultViSelecting();

public final boolean isViSelecting() {
    return this.isViSelecting;
}

public final void resetViSelecting() {
    this.isViSelecting = AdPolicy.instance.getDefaultViSelecting();
}

public final void setViSelecting(boolean isViSelecting) {
    this.isViSelecting = isViSelecting;
}
}
