/*
 * Builds the decoding key for BilingualStatus by filling ShareUtils' key format with the seed from
 * MainStoryActivity. The single shared instance is handed to a static Lazy, so the seed is read
 * only once.
 */
package com.lanmeto.app.truyensongngu.model;

import app.share.ShareUtils;

import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class KeyFormatter extends Lambda<String> implements Function0<String> {
    public static final KeyFormatter keyFormatter;

    @Override
    public final String invoke() {
        String keyFormat = ShareUtils.instance.getKeyFormat();
        String format = String.format(keyFormat, new Object[]{Long.valueOf(MainStoryActivity.companion.getKeySeed())});
        return format;
    }

    KeyFormatter() {
        super(0);
    }

    static {
        KeyFormatter formatter = new KeyFormatter();
        keyFormatter = formatter;
    }
}
