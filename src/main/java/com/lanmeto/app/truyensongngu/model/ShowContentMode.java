/*
 * Numbers three content display modes 0 to 2 and maps a stored number back to a mode.
 */
package com.lanmeto.app.truyensongngu.model;

public enum ShowContentMode {
    Mode1(0),
    Mode2(1),
    Mode3(2);
    
    public static final Companion Companion = new Companion();
    private final int mode;

    ShowContentMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }
    public static final class Companion {
        private Companion() {
        }

        /**
         * Unknown numbers fall back to Mode1: 1 gives Mode2, 2 gives Mode3, and 0 or 5 give Mode1.
         */
        public final ShowContentMode getShowContentMode(int mode) {
            if (mode == Mode2.mode) {
                return Mode2;
            }
            return mode == Mode3.mode ? Mode3 : Mode1;
        }
    }
}
