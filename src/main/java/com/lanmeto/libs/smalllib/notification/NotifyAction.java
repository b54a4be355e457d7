/*
 * Enum of three notification actions with int codes 0 to 2, plus a companion that maps an int back
 * to its action.
 */
package com.lanmeto.libs.smalllib.notification;

public enum NotifyAction {
    ViewDialog(0),
    ConvertNow(1),
    Ignore(2)
    ;

    public static final Companion Companion = new Companion();

    private final int num;

    NotifyAction(int num) {
        this.num = num;
    }

    public final int getNum() {
        return this.num;
    }

    public static final class Companion {
        private Companion() {}

        public final NotifyAction getNotifyAction(int num) {
            // Any code other than 0 or 1 maps to Ignore, so both 2 and an unknown value such as 7
            // give Ignore.
            switch(num) {
                case 0:
                    return NotifyAction.ViewDialog;
                    
                case 1:
                    return NotifyAction.ConvertNow;
                    
                default:
                    return NotifyAction.Ignore;
            }

        }
    }
}
