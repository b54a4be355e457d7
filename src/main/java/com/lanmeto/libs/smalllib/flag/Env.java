/*
 * Holds app-wide constants: negative view-type codes, two list positions named for ads, string
 * keys for alarm notification data and a scene-switch key. It also holds two mutable flags. The
 * flags are static fields, so one value is shared by the whole process and read or written through
 * the INSTANCE getters and setters.
 */
package com.lanmeto.libs.smalllib.flag;

public final class Env {
    public static final int ITEM_ADS_TYPE = -2;
    public static final int ITEM_HEADER_TYPE = -1;
    public static final int FAVOR_TYPE = -100;
    public static final int SETTINGS_TYPE = -99;

    public static final int RECYCLERVIEW_ADS_POSITION_1 = 5;
    public static final int RECYCLERVIEW_ADS_POSITION_2 = 10;

    /**
     * Starts as true. Since the field is static, a call to setIS_DEBUG changes the value for every
     * reader.
     */
    private static boolean IS_DEBUG = true;

    private static boolean DISABLE_ADS = false;

    public static final String ALARM_TITLE_NOTIFY_KEY = "ALARM_TITLE_NOTIFY_KEY";
    public static final String ALARM_CONTENT_NOTIFY_KEY = "ALARM_CONTENT_NOTIFY_KEY";
    public static final String ALARM_ACTION_CALL_KEY = "ALARM_ACTION_CALL_KEY";
    public static final String ALARM_REQUEST_CODE_KEY = "ALARM_REQUEST_CODE_KEY";

    public static final String SCENE_SWITCHING = "SCENE_SWITCHING";

    public static final Env INSTANCE = new Env();
    private Env() {
    }

    public final boolean getDISABLE_ADS() {
        return Env.DISABLE_ADS;
    }

    public final boolean getIS_DEBUG() {
        return Env.IS_DEBUG;
    }

    public final void setDISABLE_ADS(boolean DISABLE_ADS) {
        Env.DISABLE_ADS = DISABLE_ADS;
    }

    public final void setIS_DEBUG(boolean IS_DEBUG) {
        Env.IS_DEBUG = IS_DEBUG;
    }
}
