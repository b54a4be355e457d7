/*
 * Holds the string keys that Pref uses to address entries in the MyPref store, grouped in nested
 * holder classes that mirror Pref's groups. Each key begins with a dot, and grouped keys share a
 * prefix such as ".ads.", ".user." or ".settings.". Local notification keys are built per id at
 * run time instead of being fixed constants.
 */
package com.lanmeto.libs.smalllib.data;

public final class PrefKey {

    public static final String app_version = ".app_version";
    public static final String app_version_code = ".app_version_code";
    public static final String choose_scene = ".choose_scene";
    public static final String open_neutral_age_screen = ".open_neutral_age_screen";

    public static final PrefKey INSTANCE = new
            PrefKey();

    private PrefKey() {
    }

    public static final class Ads {

        /**
         * Prefix for the ad keys. adsInterval and adsIncreaseTime are built from it, and the
         * remaining ad keys spell out the same prefix, so every ad key reads ".ads." followed by a
         * name.
         */
        public static final String ads = ".ads.";

        public static final String adsInterval = ads + "ads_interval";

        public static final String adsIncreaseTime = ads + "ads_increase_time";

        public static final String appUnit = ".ads.app_unit";

        public static final String banner = ".ads.banner_ads";

        public static final String interstitial = ".ads.interstitial_ads";

        public static final String reward = ".ads.reward_ads";

        public static final String isADX = ".ads.is_adx";
        public static final String showInterstitialFromStart = ".ads.show_interstitial_from_start";

        public static final PrefKey.Ads INSTANCE = new PrefKey.Ads();

        private Ads() {

        }
    }

    public static final class LocalNotification {

        /**
         * Appends the id with no separator, so id 7 gives ".schedule_id_pref7" and id -3 gives
         * ".schedule_id_pref-3".
         */
        public final String scheduleKey(int id) {
            return ".schedule_id_pref" + id;
        }

        /**
         * The different prefix keeps the cancel flag and the schedule flag for the same id in
         * separate entries.
         */
        public final String cancelKey(int id) {
            return ".cancel_id_pref" + id;
        }

        public static final PrefKey.LocalNotification INSTANCE = new PrefKey.LocalNotification();

        private LocalNotification() {

        }
    }

    public static final class User {

        public static final String age = ".user.age";

        public static final PrefKey.User INSTANCE = new PrefKey.User();

        private User() {

        }
    }

    public static final class Settings {

        /**
         * Shared prefix. Keys built from it by concatenating constants are themselves compile-time
         * constants, such as ".settings.rev" for rev.
         */
        public static final String settings = ".settings.";

        public static final String speech_rate = settings + "speech_rate";

        public static final String last_access_time = settings + "last_access_time";

        public static final String rev = settings + "rev";

        public static final String pitch = settings + "pitch";

        public static final String current_language_code = settings + "current_language_code";

        public static final String font_size = settings + "font_size";

        public static final String first_time_open = settings + "first_time_open";

        public static final String show_vi_tab  = settings + "show_vi_tab";

        public static final String auto_scroll_reading_content = settings + "auto_scroll_reading_content";

        public static final String auto_replay = settings + "auto_replay";

        public static final String pause_if_swipe = settings + "pause_if_swipe";

        public static final String show_language_content_type = settings + "show_language_content_type";

        public static final String play_audio_background = settings + "play_audio_background";

        public static final String fullscreen_mode = settings + "fullscreen_mode";

        public static final String show_menu_float_button = settings + "show_menu_float_button";

        public static final String show_audio_button_each_paragraph = settings + "show_audio_button_each_paragraph";

        public static final String privacy_policy = settings + "privacy_policy";

        public static final String is_show_ads = settings + "is_show_ads";

        public static final String house_ads_app_list  = settings + "house_ads_app_list";

        public static final String open_ads_time = settings + "open_ads_time";

        public static final String favorites_list = settings + "favorites_list";

        /**
         * Resolves to the same string as favorites_list, so both names address one stored entry.
         */
        public static final String favorites_list_v1 = settings + "favorites_list";

        /**
         * The stored key is ".settings.bilingual_status_favorites_list_1201", whose word order
         * differs from the constant's name.
         */
        public static final String favorites_bilingual_status_list = settings + "bilingual_status_favorites_list_1201";

        public static final String house_ads_app_list_v3  = settings + "house_ads_app_list_v3";

        public static final String show_top_menu = settings + "show_top_menu";

        public static final String is_renew_favorites_list_1201 = settings + "is_renew_favorites_list_1201";
        public static final String is_converted_favorites_list = settings + "is_converted_favorites_list";
        public static final String favorites_list_1104 = settings + "favorites_list_1104";
        public static final String favorites_bilingual_status_list_1104 = settings + "bilingual_status_favorites_list_1104";

        public static final PrefKey.Settings INSTANCE = new PrefKey.Settings();

        private Settings() {

        }
    }

}
