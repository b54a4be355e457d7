/*
 * Numbers the four content categories 0 to 3 and maps a stored number back to its constant through
 * Companion.
 */
package com.lanmeto.app.truyensongngu.model;

public enum Category {
    Story(0),
    Status(1),
    Ielts(2),
    AnyList(3);
    
    public static final Companion Companion = new Companion();
    private final int value;

    Category(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unmatched values fall back to Story: 2 gives Ielts, 3 gives AnyList, and 0 or 9 give
         * Story.
         */
        public final Category getCategory(int value) {
            if (value == Status.getValue()) {
                return Status;
            }
            if (value == Ielts.getValue()) {
                return Ielts;
            }
            return value == AnyList.getValue() ? AnyList : Story;
        }
    }
}
