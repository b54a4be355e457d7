/*
 * Reads plain text from the system clipboard's primary clip. It returns an empty string when there
 * is no clipboard service, no clip, a clip that is not plain text, or no text in the first item.
 */
package com.lanmeto.libs.smalllib.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class MyClipboard {
    public static final MyClipboard INSTANCE = new MyClipboard();

    private MyClipboard() {}

    public final String paste(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return "";
        } else {
            String pasteData = "";
            if (clipboard.hasPrimaryClip()) {
                // A clip with no description is not rejected. The early return happens only when a
                // description exists and lacks text/plain.
                if (clipboard.getPrimaryClipDescription() != null) {
                    ClipDescription description = clipboard.getPrimaryClipDescription();
                    Intrinsics.checkNotNull(description);
                    if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        return pasteData;
                    }
                }

                if (clipboard.getPrimaryClip() != null) {
                    ClipData primaryClip = clipboard.getPrimaryClip();
                    Intrinsics.checkNotNull(primaryClip);
                    // Only the first item is read, and any further items in the clip are ignored.
                    ClipData.Item item = primaryClip.getItemAt(0);
                    // An item with no text (a URI or an intent) gives nothing to paste.
                    pasteData = item.getText() == null ? "" : item.getText().toString();
                }
            }

            return pasteData;
        }
    }
}
