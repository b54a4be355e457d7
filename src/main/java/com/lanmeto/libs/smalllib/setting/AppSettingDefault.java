/*
 * Holds app settings in memory, grouped into four nested objects: General, Content, Audio and Ads.
 * Each group is a set of plain fields with getter and setter pairs. A single shared
 * AppSettingDefault is created on the first call to Companion.getInstance and reused after that.
 * Callers change a setting by getting a group and calling its setter, and every later reader of
 * that instance sees the change. Nothing here saves or loads values, so they start from the field
 * defaults each time the process starts.
 */
package com.lanmeto.libs.smalllib.setting;

import kotlin.jvm.internal.Intrinsics;

public final class AppSettingDefault {
    /**
     * Stays null until the first call to Companion.getInstance sets it.
     */
    private static AppSettingDefault instance = null;
    /**
     * Each group is created once with the outer object and never replaced, so a group reference
     * returned by a getter stays current.
     */
    private final Audio audio = new AppSettingDefault.Audio();
    private final Content content = new AppSettingDefault.Content();
    private final General general = new AppSettingDefault.General();
    private final Ads ads = new AppSettingDefault.Ads();

    public static final Companion Companion = new Companion();

    public final Ads getAds() {
        return this.ads;
    }

    public final Audio getAudio() {
        return this.audio;
    }

    public final Content getContent() {
        return this.content;
    }

    public final General getGeneral() {
        return this.general;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first call creates the instance, and every later call returns that same object.
         */
        public final AppSettingDefault getInstance() {
            if (AppSettingDefault.instance == null) {
                AppSettingDefault.instance = new AppSettingDefault();
            }

            AppSettingDefault settings = AppSettingDefault.instance;
            Intrinsics.checkNotNull(settings);
            return settings;
        }
    }

    /**
     * General display and language options. The language code starts as "vi", fullscreen mode
     * starts off and both menu flags start on.
     */
    public static final class General {
        private boolean displayFloatActionMenu = true;

        private String selectedLangCode = "vi";
        /**
         * Has no initializer, so it defaults to false.
         */
        private boolean turnOnFullscreenMode;
        private boolean displayTopMenu = true;

        public final boolean getDISPLAY_FLOAT_ACTION_MENU() {
            return this.displayFloatActionMenu;
        }

        public final boolean getDISPLAY_TOP_MENU() {
            return this.displayTopMenu;
        }

        public final String getSELECTED_LANG_CODE() {
            return this.selectedLangCode;
        }

        public final boolean getTURN_ON_FULLSCREEN_MODE() {
            return this.turnOnFullscreenMode;
        }

        public final void setDISPLAY_FLOAT_ACTION_MENU(boolean value) {
            this.displayFloatActionMenu = value;
        }

        public final void setDISPLAY_TOP_MENU(boolean value) {
            this.displayTopMenu = value;
        }

        public final void setSELECTED_LANG_CODE(String value) {
            // A null value throws here, so selectedLangCode is never null.
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.selectedLangCode = value;
        }

        public final void setTURN_ON_FULLSCREEN_MODE(boolean value) {
            this.turnOnFullscreenMode = value;
        }
    }

    /**
     * Content options, all three on by default.
     */
    public static final class Content {
        private boolean displayViTab = true;
        private boolean autoScroll = true;
        private boolean showBothEnViInParagraph = true;

        public final boolean getAUTO_SCROLL() {
            return this.autoScroll;
        }

        public final boolean getDISPLAY_VI_TAB() {
            return this.displayViTab;
        }

        public final boolean getSHOW_BOTH_EN_VI_IN_PARAGRAPH() {
            return this.showBothEnViInParagraph;
        }

        public final void setAUTO_SCROLL(boolean value) {
            this.autoScroll = value;
        }

        public final void setDISPLAY_VI_TAB(boolean value) {
            this.displayViTab = value;
        }

        public final void setSHOW_BOTH_EN_VI_IN_PARAGRAPH(boolean value) {
            this.showBothEnViInParagraph = value;
        }
    }

    /**
     * Audio options. Every flag starts true except justFromDeactiveToActiveInActivity.
     */
    public static final class Audio {
        private boolean autoReplay = true;
        private boolean displayAudioButtonInParagraph = true;
        private boolean runInBackground = true;
        private boolean activeInActivity = true;
        /**
         * Has no initializer, so it starts false, and only its setter changes it.
         */
        private boolean justFromDeactiveToActiveInActivity;
        private boolean pauseIfSwipe = true;

        public final boolean getACTIVE_IN_ACTIVITY() {
            return this.activeInActivity;
        }

        public final boolean getAUTO_REPLAY() {
            return this.autoReplay;
        }

        public final boolean getDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH() {
            return this.displayAudioButtonInParagraph;
        }

        public final boolean getJUST_FROM_DEACTIVE_TO_ACTIVE_IN_ACTIVITY() {
            return this.justFromDeactiveToActiveInActivity;
        }

        public final boolean getPAUSE_IF_SWIPE() {
            return this.pauseIfSwipe;
        }

        public final boolean getRUN_IN_BACKGROUND() {
            return this.runInBackground;
        }

        public final void setACTIVE_IN_ACTIVITY(boolean value) {
            this.activeInActivity = value;
        }

        public final void setAUTO_REPLAY(boolean value) {
            this.autoReplay = value;
        }

        public final void setDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH(boolean value) {
            this.displayAudioButtonInParagraph = value;
        }

        public final void setJUST_FROM_DEACTIVE_TO_ACTIVE_IN_ACTIVITY(boolean value) {
            this.justFromDeactiveToActiveInActivity = value;
        }

        public final void setPAUSE_IF_SWIPE(boolean value) {
            this.pauseIfSwipe = value;
        }

        public final void setRUN_IN_BACKGROUND(boolean value) {
            this.runInBackground = value;
        }
    }

    /**
     * Ads options with a single flag that starts false.
     */
    public static final class Ads {
        private boolean useRewardAds;

        public final boolean getUSE_REWARD_ADS() {
            return this.useRewardAds;
        }

        public final void setUSE_REWARD_ADS(boolean value) {
            this.useRewardAds = value;
        }
    }
}
