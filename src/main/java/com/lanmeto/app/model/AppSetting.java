/*
 * Holds a single app-wide AppSetting whose settings are split into four sections (General,
 * Content, Audio, Ads), reached through Companion.getInstance() and then getGeneral(),
 * getContent(), getAudio() or getAds(). Most getters read a stored value from Pref.Settings,
 * Pref.Ads or the Settings.* stores, catch any exception and return a fixed fallback instead.
 * Setters write to the same stores and swallow every exception. A few values (reward-ads flag,
 * system dark flag, status bar height, cached language code) live only in memory and start over
 * whenever the instance is created. The theme setters also push the matching night mode into
 * AppCompatDelegate at once.
 */
package com.lanmeto.app.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.IeltsType;
import com.lanmeto.libs.smalllib.data.Pref;

import app.config.Settings;

public final class AppSetting {
    /**
     * The shared instance; null until the first getInstance() call creates it.
     */
    private static AppSetting _INS;
    public static final Companion Companion = new Companion();
    /**
     * Sections are built together with the instance, so General's constructor reads the stored
     * language code at that moment.
     */
    private final General general = new General();
    private final Content content = new Content();
    private final Audio audio = new Audio();
    private final Ads ads = new Ads();

    public static final class Ads {
        /**
         * Kept only in memory: false on every new instance until setUSE_REWARD_ADS is called.
         */
        private boolean USE_REWARD_ADS;

        /**
         * Returns 10000 when the stored value cannot be read.
         */
        public final long getADS_INCREASE_TIME() {
            try {
                return Pref.Ads.INSTANCE.getIncreaseTime();
            } catch (Exception unused) {
                return 10000L;
            }
        }

        /**
         * Returns 60000 when the stored value cannot be read.
         */
        public final long getADS_INTERVAL() {
            try {
                return Pref.Ads.INSTANCE.getInterval();
            } catch (Exception unused) {
                return 60000L;
            }
        }

        public final boolean getUSE_REWARD_ADS() {
            return this.USE_REWARD_ADS;
        }

        /**
         * A failed write is swallowed, so the next get returns whatever the store still holds, or
         * the fallback.
         */
        public final void setADS_INCREASE_TIME(long value) {
            try {
                Pref.Ads.INSTANCE.setIncreaseTime(value);
            } catch (Exception unused) {
            }
        }

        public final void setADS_INTERVAL(long value) {
            try {
                Pref.Ads.INSTANCE.setInterval(value);
            } catch (Exception unused) {
            }
        }

        public final void setUSE_REWARD_ADS(boolean value) {
            this.USE_REWARD_ADS = value;
        }
    }

    /**
     * Every audio flag is stored in Pref.Settings, and every getter falls back to true when the
     * read throws.
     */
    public static final class Audio {
        public final boolean getAUTO_REPLAY() {
            try {
                return Pref.Settings.INSTANCE.getAutoReplay();
            } catch (Exception unused) {
                return true;
            }
        }

        public final boolean getDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH() {
            try {
                return Pref.Settings.INSTANCE.getShowAudioButtonEachParagraph();
            } catch (Exception unused) {
                return true;
            }
        }

        public final boolean getPAUSE_IF_SWIPE() {
            try {
                return Pref.Settings.INSTANCE.getAudioPauseIfSwipe();
            } catch (Exception unused) {
                return true;
            }
        }

        public final boolean getRUN_IN_BACKGROUND() {
            try {
                return Pref.Settings.INSTANCE.getPlayAudioBackground();
            } catch (Exception unused) {
                return true;
            }
        }

        /**
         * Write failures are swallowed here and in the three setters below.
         */
        public final void setAUTO_REPLAY(boolean value) {
            try {
                Pref.Settings.INSTANCE.setAutoReplay(value);
            } catch (Exception unused) {
            }
        }

        public final void setDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH(boolean value) {
            try {
                Pref.Settings.INSTANCE.setShowAudioButtonEachParagraph(value);
            } catch (Exception unused) {
            }
        }

        public final void setPAUSE_IF_SWIPE(boolean value) {
            try {
                Pref.Settings.INSTANCE.setAudioPauseIfSwipe(value);
            } catch (Exception unused) {
            }
        }

        public final void setRUN_IN_BACKGROUND(boolean value) {
            try {
                Pref.Settings.INSTANCE.setPlayAudioBackground(value);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * The private constructor keeps the static Companion field as its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        public static final AppSetting getInstance() {
            if (AppSetting._INS == null) {
                AppSetting._INS = new AppSetting();
            }
            return AppSetting._INS;
        }
    }

    /**
     * Reading-view flags come from Pref.Settings with a true fallback; the collocation data
     * revision comes from Settings.IeltsSettings.
     */
    public static final class Content {
        public final boolean getAUTO_SCROLL() {
            try {
                return Pref.Settings.INSTANCE.getAutoScrollReadingContent();
            } catch (Exception unused) {
                return true;
            }
        }

        /**
         * Returns -1 when the revision for IeltsType.Collocation cannot be read.
         */
        public final long getCOLLOCATION_DATA_VERSION() {
            try {
                return Settings.IeltsSettings.INSTANCE.getRevision(IeltsType.Collocation);
            } catch (Exception unused) {
                return -1L;
            }
        }

        public final boolean getDISPLAY_VI_TAB() {
            try {
                return Pref.Settings.INSTANCE.getShowViTab();
            } catch (Exception unused) {
                return true;
            }
        }

        /**
         * The value is read from getShowLangugeContentType; true when that read throws.
         */
        public final boolean getSHOW_BOTH_EN_VI_IN_PARAGRAPH() {
            try {
                return Pref.Settings.INSTANCE.getShowLangugeContentType();
            } catch (Exception unused) {
                return true;
            }
        }

        public final void setAUTO_SCROLL(boolean value) {
            try {
                Pref.Settings.INSTANCE.setAutoScrollReadingContent(value);
            } catch (Exception unused) {
            }
        }

        /**
         * Stores the revision under IeltsType.Collocation, the same key the getter reads.
         */
        public final void setCOLLOCATION_DATA_VERSION(long value) {
            try {
                Settings.IeltsSettings.INSTANCE.setRevision(IeltsType.Collocation, value);
            } catch (Exception unused) {
            }
        }

        public final void setDISPLAY_VI_TAB(boolean value) {
            try {
                Pref.Settings.INSTANCE.setShowViTab(value);
            } catch (Exception unused) {
            }
        }

        public final void setSHOW_BOTH_EN_VI_IN_PARAGRAPH(boolean value) {
            try {
                Pref.Settings.INSTANCE.setShowLangugeContentType(value);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Combines stored appearance and language settings, in-memory runtime values, and fixed
     * drawable and colour lookups.
     */
    public static final class General {
        /**
         * Kept only in memory; isUsedDarkTheme uses it when manual dark mode is off.
         */
        private boolean DARK_MODE_SYSTEM;
        private String LATEST_SELECTED_LANG_CODE;
        private boolean SELECTED_VI_LANGUAGE;
        /**
         * Boxed and starting at 0; the setter takes any Integer, null included, and the getter
         * returns it unchanged.
         */
        private Integer STATUS_BAR_HEIGHT = 0;

        /**
         * Caches the stored language code. If the read throws, the code is "vi" and
         * SELECTED_VI_LANGUAGE becomes true; a null code leaves it false.
         */
        public General() {
            String langCode = getSELECTED_LANG_CODE();
            this.LATEST_SELECTED_LANG_CODE = langCode;
            this.SELECTED_VI_LANGUAGE = "vi".equals(langCode);
        }

        /**
         * Manual on with dark stored gives MODE_NIGHT_YES, manual on with light gives
         * MODE_NIGHT_NO, and manual off gives MODE_NIGHT_FOLLOW_SYSTEM. A failed read counts as
         * false, so it ends in FOLLOW_SYSTEM.
         */
        public final void applyTheme() {
            AppCompatDelegate.setDefaultNightMode(getDARK_MODE_MANUAL() ? getDARK_MODE() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        /**
         * False when the stored value cannot be read; the flags below fall back the same way.
         */
        public final boolean getDARK_MODE() {
            boolean result = false;
            try {
                result = Settings.AppearanceSettings.INSTANCE.isDarkMode();
            } catch (Exception unused) {
            }
            return result;
        }

        public final boolean getDARK_MODE_MANUAL() {
            boolean result = false;
            try {
                result = Settings.AppearanceSettings.INSTANCE.isDarkModeManual();
            } catch (Exception unused) {
            }
            return result;
        }

        public final boolean getDARK_MODE_SYSTEM() {
            return this.DARK_MODE_SYSTEM;
        }

        public final boolean getDISPLAY_BACKGROUND_IMAGE_UNDER_TABS() {
            boolean result = false;
            try {
                result = Settings.AppearanceSettings.INSTANCE.isBackgroundImageUnderTabs();
            } catch (Exception unused) {
            }
            return result;
        }

        /**
         * True when the stored value cannot be read, like getDISPLAY_TOP_MENU.
         */
        public final boolean getDISPLAY_FLOAT_ACTION_MENU() {
            try {
                return Pref.Settings.INSTANCE.getShowMenuFloatButton();
            } catch (Exception unused) {
                return true;
            }
        }

        public final boolean getDISPLAY_TOP_MENU() {
            try {
                return Pref.Settings.INSTANCE.getShowTopMenu();
            } catch (Exception unused) {
                return true;
            }
        }

        /**
         * These drawable getters return fixed resource ids that do not depend on the dark mode
         * flags.
         */
        public final int getHighlightPrimaryBackground() {
            return R.drawable.paragraph_highlight_light_selector;
        }

        /**
         * The colour is resolved through the given Context, so its current configuration decides
         * which resource value is used.
         */
        public final int getHighlightSecondaryTextColor(Context context) {
            return ContextCompat.getColor(context, com.lanmeto.libs.smalllib.R.color.not_chg_day_text_color);
        }

        public final int getHighlightSecondaryBackground() {
            return R.drawable.paragraph_language_below_light_selector;
        }

        /**
         * The in-memory cache, which may differ from the stored code after
         * setLATEST_SELECTED_LANG_CODE.
         */
        public final String getLATEST_SELECTED_LANG_CODE() {
            return this.LATEST_SELECTED_LANG_CODE;
        }

        /**
         * Derived each time from the stored dark flag rather than stored on its own.
         */
        public final boolean getLIGHT_MODE() {
            return !getDARK_MODE();
        }

        public final int getPrimaryBackground() {
            return R.drawable.paragraph_light_selector;
        }

        public final int getPrimaryColor(Context context) {
            return ContextCompat.getColor(context, com.lanmeto.libs.smalllib.R.color.primary_text);
        }

        /**
         * Reads the stored code each call, returning "vi" when the read throws.
         */
        public final String getSELECTED_LANG_CODE() {
            try {
                return Pref.Settings.INSTANCE.getCurrentLanguageCode();
            } catch (Exception unused) {
                return "vi";
            }
        }

        public final Integer getSTATUS_BAR_HEIGHT() {
            return this.STATUS_BAR_HEIGHT;
        }

        public final int getSecondaryBackground() {
            return R.drawable.paragraph_dark_selector;
        }

        public final int getSecondaryColor(Context context) {
            return ContextCompat.getColor(context, com.lanmeto.libs.smalllib.R.color.secondary_text);
        }

        public final boolean getTURN_ON_FULLSCREEN_MODE() {
            boolean result = false;
            try {
                result = Pref.Settings.INSTANCE.getFullScreenMode();
            } catch (Exception unused) {
            }
            return result;
        }

        /**
         * With manual mode on, the stored dark flag decides; otherwise the in-memory system flag
         * does. Example: manual false and DARK_MODE_SYSTEM true give true even if the stored dark
         * flag is false.
         */
        public final boolean isUsedDarkTheme() {
            return getDARK_MODE_MANUAL() ? getDARK_MODE() : this.DARK_MODE_SYSTEM;
        }

        public final boolean selectedViLanguage() {
            return this.SELECTED_VI_LANGUAGE;
        }

        /**
         * Applies YES or NO at once even when manual mode is off. If the store write throws, no
         * night mode is applied.
         */
        public final void setDARK_MODE(boolean value) {
            try {
                Settings.AppearanceSettings.INSTANCE.setDarkMode(value);
                AppCompatDelegate.setDefaultNightMode(value ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            } catch (Exception unused) {
            }
        }

        /**
         * Stores the flag first, then picks the mode the same way applyTheme does, so both paths
         * agree.
         */
        public final void setDARK_MODE_MANUAL(boolean value) {
            int mode;
            try {
                Settings.AppearanceSettings.INSTANCE.setDarkModeManual(value);
                if (value) {
                    mode = getDARK_MODE() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
                } else {
                    mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }
                AppCompatDelegate.setDefaultNightMode(mode);
            } catch (Exception unused) {
            }
        }

        public final void setDARK_MODE_SYSTEM(boolean value) {
            this.DARK_MODE_SYSTEM = value;
        }

        public final void setDISPLAY_BACKGROUND_IMAGE_UNDER_TABS(boolean value) {
            try {
                Settings.AppearanceSettings.INSTANCE.setBackgroundImageUnderTabs(value);
            } catch (Exception unused) {
            }
        }

        public final void setDISPLAY_FLOAT_ACTION_MENU(boolean value) {
            try {
                Pref.Settings.INSTANCE.setShowMenuFloatButton(value);
            } catch (Exception unused) {
            }
        }

        public final void setDISPLAY_TOP_MENU(boolean value) {
            try {
                Pref.Settings.INSTANCE.setShowTopMenu(value);
            } catch (Exception unused) {
            }
        }

        /**
         * Changes only the in-memory cache; unlike setSELECTED_LANG_CODE it neither stores the
         * code nor updates SELECTED_VI_LANGUAGE.
         */
        public final void setLATEST_SELECTED_LANG_CODE(String value) {
            this.LATEST_SELECTED_LANG_CODE = value;
        }

        /**
         * setLIGHT_MODE(true) calls setDARK_MODE(false), which stores false and applies
         * MODE_NIGHT_NO.
         */
        public final void setLIGHT_MODE(boolean value) {
            setDARK_MODE(!value);
        }

        /**
         * Both cached fields change only after the store write succeeds; if it throws they keep
         * their old values.
         */
        public final void setSELECTED_LANG_CODE(String value) {
            try {
                Pref.Settings.INSTANCE.setCurrentLanguageCode(value);
                this.LATEST_SELECTED_LANG_CODE = value;
                this.SELECTED_VI_LANGUAGE = "vi".equals(value);
            } catch (Exception unused) {
            }
        }

        public final void setSTATUS_BAR_HEIGHT(Integer value) {
            this.STATUS_BAR_HEIGHT = value;
        }

        public final void setTURN_ON_FULLSCREEN_MODE(boolean value) {
            try {
                Pref.Settings.INSTANCE.setFullScreenMode(value);
            } catch (Exception unused) {
            }
        }
    }

    /**
     * These section getters return the same objects that were created with the instance on every
     * call.
     */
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
}
