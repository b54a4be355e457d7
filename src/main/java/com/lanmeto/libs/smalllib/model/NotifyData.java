/*
 * Immutable notification data: a title and raw content, both required to be non-null. It also
 * holds a display version of the content, built by the Lazy on the first call to getDisplayContent
 * and cached for every later call.
 */
package com.lanmeto.libs.smalllib.model;

import com.lanmeto.libs.smalllib.utils.Utils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NotifyData {
    private final String title;
    private final String content;
    private final Lazy<String> displayContent;

    public NotifyData(String title, String content) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");

        this.title = title;
        this.content = content;

        // Content containing line-break tags is formatted once, on first access
        Lazy<String> displayContent = LazyKt.lazy(() -> {
            // The match is case-sensitive because ignoreCase is false, so "<BR>" leaves the
            // content unformatted. Only content holding "<br>" or "<br/>" goes through
            // Utils.getFormatedString.
            if (StringsKt.contains(NotifyData.this.getContent(), "<br>", false) ||
                    StringsKt.contains(NotifyData.this.getContent(), "<br/>", false)) {
                return Utils.INSTANCE.getFormatedString(NotifyData.this.getContent());
            } else {
                return NotifyData.this.getContent();
            }
        });

        this.displayContent = displayContent;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDisplayContent() {
        return (String) this.displayContent.getValue();
    }

    public final String getTitle() {
        return this.title;
    }
}
