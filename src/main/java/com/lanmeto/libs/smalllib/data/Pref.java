/*
 * Gives the app typed getters and setters over one shared MyPref store, grouped into nested
 * singletons for ads, local notifications, the user and settings, each pairing a PrefKey constant
 * with a default. initPref must run with a Context before any accessor, because every accessor
 * goes through pref(), which throws while the static libPref is null. MyPref.getSetting persists
 * missing defaults, so the first call to most getters also writes their default. Settings also
 * keeps the next time ads may be shown, pushed forward by a random share of an amount.
 */
package com.lanmeto.libs.smalllib.data;

import android.content.Context;

import com.lanmeto.libs.smalllib.flag.Env;
import com.lanmeto.libs.smalllib.setting.AppSettingDefault;
import com.lanmeto.libs.smalllib.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public final class Pref {

    public static final Pref INSTANCE = new Pref();

    private Pref() {
    }

    /**
     * Only the first call creates the store; later calls keep the existing instance, even when
     * they pass a different Context.
     */
    public final void initPref(Context context) {
        if (libPref == null)
            libPref = new MyPref(context);
    }

    /**
     * Static, so every accessor here and in the nested classes shares this one store; setLibPref
     * replaces it for all of them at once.
     */
    private static MyPref libPref;

    public final MyPref getLibPref() {
        return libPref;
    }

    public final void setLibPref(MyPref pref) {
        libPref = pref;
    }

    public final MyPref pref() {
        if (libPref != null) {
            return libPref;
        } else
            throw sneakyThrow(new Exception("Not yet call initPref"));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final String getAppList() {
        return pref().getSetting(PrefKey.Settings.house_ads_app_list_v3, "");
    }

    public final void saveAppList(String json) {
        pref().addOrUpdateSetting(PrefKey.Settings.house_ads_app_list_v3, json);
    }

    public final long getLastVersionCode() {
        return pref().getSetting(PrefKey.app_version, 0L);
    }

    public final void setLastVersionCode(long num) {
        pref().addOrUpdateSetting(PrefKey.app_version, num);
    }

    /**
     * A null key falls back to PrefKey.Settings.favorites_list, while a non-null key keeps a
     * separate list under that key.
     */
    public final String getFavList(String key) {
        if (key == null)
            key = PrefKey.Settings.favorites_list;
        return pref().getSetting(key, "");
    }

    public final void saveFavList(String key, String json) {
        if (key == null)
            key = PrefKey.Settings.favorites_list;
        pref().addOrUpdateSetting(key, json);
    }

    public final String getKey() {
        return pref().getSetting(PrefKey.app_version_code, "");
    }

    public final void setKey(String key) {
        pref().addOrUpdateSetting(PrefKey.app_version_code, key);
    }

    public final boolean needToOpenNeutralAgeScreen() {
        // Defaults to true, and getSetting stores that default, so it stays true until
        // neutralAgeScreenIsOpened writes false.
        return pref().getSetting(PrefKey.open_neutral_age_screen, true);
    }

    public final void neutralAgeScreenIsOpened() {
        pref().addOrUpdateSetting(PrefKey.open_neutral_age_screen, false);
    }

    public static final class Ads {

        /**
         * Lower bounds for setInterval and setIncreaseTime, assigned in the static block: 30000 ms
         * for the interval and 0 for the increase time.
         */
        private static final int minIncreaseTime;
        private static final int minInterval;

        public static final Ads INSTANCE = new Ads();

        private Ads() {
        }

        public final String getAppUnit() {
            return (String) Pref.INSTANCE.pref().getSetting(PrefKey.Ads.appUnit, "");
        }

        public final void setAppUnit(String id) {
            // An empty id leaves the stored value unchanged; a null id throws on length().
            if (id.length() > 0)
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.appUnit, id);
        }

        public final String getBanner() {
            return (String) Pref.INSTANCE.pref().getSetting(PrefKey.Ads.banner, "");
        }

        public final void setBanner(String bannerID) {
            if (bannerID.length() > 0)
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.banner, bannerID);
        }

        public final String getInterstitial() {
            return (String) Pref.INSTANCE.pref().getSetting(PrefKey.Ads.interstitial, "");
        }

        public final void setInterstitial(String id) {
            if (id.length() > 0)
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.interstitial, id);
        }

        public final String getReward() {
            return (String) Pref.INSTANCE.pref().getSetting(PrefKey.Ads.reward, "");
        }

        public final void setReward(String id) {
            if (id.length() > 0)
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.reward, id);
        }

        public final long getInterval() {
            // Defaults to 60000 ms. The Long default makes getSetting read with getLong.
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Ads.adsInterval, 60000L);
            return (long) setting;
        }

        public final void setInterval(long millis) {
            // Values below 30000, such as 10000, are dropped and the previous interval stays.
            if (millis >= getMIN_INTERVAL())
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.adsInterval, millis);
        }

        public final long getIncreaseTime() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Ads.adsIncreaseTime, 10000L);
            return (long) setting;
        }

        public final void setIncreaseTime(long increaseTime) {
            // Any non-negative value is stored, and negative values are dropped.
            if (increaseTime >= getMIN_INCREASE_TIME())
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.adsIncreaseTime, increaseTime);
        }

        public final boolean isADX() {
            return Pref.INSTANCE.pref().getSetting(PrefKey.Ads.isADX, false);
        }

        public final void setADX(boolean t) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.isADX, t);
        }

        public final boolean getShowInterstitialFromStart() {
            return Pref.INSTANCE.pref().getSetting(PrefKey.Ads.showInterstitialFromStart, false);
        }

        public final void setShowInterstitialFromStart(boolean t) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Ads.showInterstitialFromStart, t);
        }

        public final int getMIN_INTERVAL() {
            return minInterval;
        }

        public final int getMIN_INCREASE_TIME() {
            return minIncreaseTime;
        }

        static {
            minInterval = 30_000;
            minIncreaseTime = 0;
        }
    }

    public static final class LocalNotification {

        public static final LocalNotification INSTANCE = new LocalNotification();

        private LocalNotification() {
        }

        public final boolean isSchedule(int id) {
            // Flags are stored as int 1 or 0 per id, for example id 7 under ".schedule_id_pref7".
            // An absent flag reads as 0 and is stored as 0.
            return Pref.INSTANCE.pref().getSetting(PrefKey.LocalNotification.INSTANCE.scheduleKey(id), 0) == 1;
        }

        public final void schedule(int id) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.LocalNotification.INSTANCE.scheduleKey(id), 1);
            // Scheduling again clears any earlier cancel flag for the same id, so isCancelSchedule
            // returns false until cancelSchedule is called again.
            resetSchedule(id);
        }

        public final boolean isCancelSchedule(int id) {
            return Pref.INSTANCE.pref().getSetting(PrefKey.LocalNotification.INSTANCE.cancelKey(id), 0) == 1;
        }

        public final void cancelSchedule(int id) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.LocalNotification.INSTANCE.cancelKey(id), 1);
        }

        public final void resetSchedule(int id) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.LocalNotification.INSTANCE.cancelKey(id), 0);
        }
    }

    public static final class User {

        public static final User INSTANCE = new User();

        private User() {
        }

        public final int getAge() {
            // 13 is returned and persisted when no age has been stored yet.
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.User.age, 13);
            return (int) setting;
        }

        public final void setAge(int age) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.User.age, age);
        }
    }

    public static final class Settings {

        public final String getCurrentLanguageCode() {
            // The default comes from AppSettingDefault's general settings and is written on first
            // read when no code is stored.
            return (String) Pref.INSTANCE.pref().getSetting(PrefKey.Settings.current_language_code, AppSettingDefault.Companion.getInstance().getGeneral().getSELECTED_LANG_CODE());
        }

        public final void setCurrentLanguageCode(String lang) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.current_language_code, lang);
        }

        public final long getLastAccessTime() {
            // On the first call the current time is both returned and stored, so later calls
            // return that same moment until setLastAccessTime moves it.
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.last_access_time, System.currentTimeMillis());
            return (long) setting;
        }

        public final void setLastAccessTime(long time) {
            // Only moves forward: a time not later than the stored one is ignored. Because the
            // first getLastAccessTime stores the current time, a first call with an older time
            // leaves the value unchanged.
            if (getLastAccessTime() < time)
                Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.last_access_time, time);
        }

        public final boolean needToUpdate(int newRevision) {
            try {
                // True only when the given revision is greater than the stored one, which is 0
                // until setRevision writes. With 3 stored, newRevision 4 gives true and 3 gives
                // false.
                return newRevision > (int) Pref.INSTANCE.pref().getSetting(PrefKey.Settings.rev, 0);
            } catch (Throwable th) {
                throw th;
            }
        }

        public final int getRevision() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.rev, 0);
            return (int) setting;
        }

        public final void setRevision(int newRevision) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.rev, newRevision);
        }

        public final int getSpeechRate() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.speech_rate, getDEF_SPEECH_RATE());
            return (int) setting;
        }

        public final void setSpeechRate(int speechRate) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.speech_rate, speechRate);
        }

        public final int getPitch() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.pitch, getDEF_PITCH());
            return (int) setting;
        }

        public final void setPitch(int pitch) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.pitch, pitch);
        }

        public final float getFontSize() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.font_size, DEF_FONT_SIZE);
            return (float) setting;
        }

        public final void setFontSize(float fontSize) {
            // The bounds are long and fontSize is float, so the whole conditional is promoted to
            // float and a Float is stored, matching the Float default that getFontSize reads. For
            // example, 30 becomes 25, 10 becomes 15 and 20.5 stays 20.5.
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.font_size, fontSize > MAX_FONT_SIZE ?
                    MAX_FONT_SIZE : fontSize < MIN_FONT_SIZE ? MIN_FONT_SIZE : fontSize);
        }

        /**
         * Steps by 1 through setFontSize, so repeated calls stop at 15 here and at 25 in
         * increaseFontSize.
         */
        public final void decreaseFontSize() {
            float fontSize = getFontSize();
            fontSize -= 1;
            setFontSize(fontSize);
        }

        public final void increaseFontSize() {
            float fontSize = getFontSize();
            fontSize += 1;
            setFontSize(fontSize);
        }

        public final boolean getAudioPauseIfSwipe() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.pause_if_swipe, AppSettingDefault.Companion.getInstance().getAudio().getPAUSE_IF_SWIPE());
            return (boolean) ((Boolean) setting);
        }

        public final void setAudioPauseIfSwipe(boolean pause) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.pause_if_swipe, pause);
        }

        public final boolean getAutoScrollReadingContent() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.auto_scroll_reading_content, AppSettingDefault.Companion.getInstance().getContent().getAUTO_SCROLL());
            return (boolean) ((Boolean) setting);
        }

        public final void setAutoScrollReadingContent(boolean auto) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.auto_scroll_reading_content, auto);
        }

        public final boolean getAutoReplay() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.auto_replay, AppSettingDefault.Companion.getInstance().getAudio().getAUTO_REPLAY());
            return (boolean) ((Boolean) setting);
        }

        public final void setAutoReplay(boolean auto) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.auto_replay, auto);
        }

        public final boolean getShowViTab() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.show_vi_tab, AppSettingDefault.Companion.getInstance().getContent().getDISPLAY_VI_TAB());
            return (boolean) ((Boolean) setting);
        }

        public final void setShowViTab(boolean show) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.show_vi_tab, show);
        }

        public final boolean getPlayAudioBackground() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.play_audio_background, AppSettingDefault.Companion.getInstance().getAudio().getRUN_IN_BACKGROUND());
            return (boolean) ((Boolean) setting);
        }

        public final void setPlayAudioBackground(boolean play) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.play_audio_background, play);
        }

        public final boolean getShowLangugeContentType() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.show_language_content_type, AppSettingDefault.Companion.getInstance().getContent().getSHOW_BOTH_EN_VI_IN_PARAGRAPH());
            return (boolean) ((Boolean) setting);
        }

        public final void setShowLangugeContentType(boolean show) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.show_language_content_type, show);
        }

        public final boolean getFullScreenMode() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.fullscreen_mode, AppSettingDefault.Companion.getInstance().getGeneral().getTURN_ON_FULLSCREEN_MODE());
            return (boolean) ((Boolean) setting);
        }

        public final void setFullScreenMode(boolean show) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.fullscreen_mode, show);
        }

        public final boolean getShowMenuFloatButton() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.show_menu_float_button, AppSettingDefault.Companion.getInstance().getGeneral().getDISPLAY_FLOAT_ACTION_MENU());
            return (boolean) ((Boolean) setting);
        }

        public final void setShowMenuFloatButton(boolean show) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.show_menu_float_button, show);
        }

        public final boolean getShowAudioButtonEachParagraph() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.show_audio_button_each_paragraph, AppSettingDefault.Companion.getInstance().getAudio().getDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH());
            return (boolean) ((Boolean) setting);
        }

        public final void setShowAudioButtonEachParagraph(boolean show) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.show_audio_button_each_paragraph, show);
        }

        public final boolean getShowTopMenu() {
            Object setting = Pref.INSTANCE.pref().getSetting(PrefKey.Settings.show_top_menu, AppSettingDefault.Companion.getInstance().getGeneral().getDISPLAY_TOP_MENU());
            return (boolean) ((Boolean) setting);
        }

        public final void setShowTopMenu(boolean show) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.show_top_menu, show);
        }

        public final int getDEF_SPEECH_RATE() {
            return defSpeechRate;
        }

        public final int getMAX_SPEECH_RATE() {
            return maxSpeechRate;
        }

        public final int getMIN_SPEECH_RATE() {
            return minSpeechRate;
        }

        public final int getDEF_PITCH() {
            return defPitch;
        }

        public final int getMAX_PITCH() {
            return maxPitch;
        }

        public final int getMIN_PITCH() {
            return minPitch;
        }

        public final String getPrivacyPolicyUrl() {
            return (String) Pref.INSTANCE.pref().getSetting(PrefKey.Settings.privacy_policy, "https://privacy-policy.example/home");
        }

        public final void setPrivacyPolicyUrl(String privacyPolicyUrl) {
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.privacy_policy, privacyPolicyUrl);
        }

        public final Date getOpenAdsTime() {
            // Without a stored ads time the default is the last access time, which itself defaults
            // to now, and both defaults are persisted on first read.
            long defVal = getLastAccessTime();
            long time = (long) Pref.INSTANCE.pref().getSetting(PrefKey.Settings.open_ads_time, defVal);
            return Utils.INSTANCE.getDateTime(time);
        }

        public final void markOpenedFirstTime() {
            // isFirstTimeOpen returns false until this call has stored true.
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.first_time_open, true);
        }

        public final boolean isFirstTimeOpen() {
            return (boolean) Pref.INSTANCE.pref().getSetting(PrefKey.Settings.first_time_open, false);
        }

        public final boolean isShowAds() {
            Date adsTime = getOpenAdsTime();
            Calendar calendar = Calendar.getInstance();

            // Strictly after, so ads are allowed only once the current time has passed the stored
            // open ads time.
            return calendar.getTime().after(adsTime);
        }

        public final String getPrettyOpenAdsTimeString() {
            Date openAdsTime = getOpenAdsTime();
            return Utils.INSTANCE.getPrettyDateTimeString(openAdsTime);
        }

        // Pushes the next ads time forward by amount / n hours (minutes in debug builds)
        public final void increaseOpenAdsTime(int amount) {
            // n starts at 1, 2 or 3. When it is 2 or more, a second draw in 1..3 can lower it,
            // which makes smaller divisors more likely. For example, draws 3 then 1 give n = 1 and
            // amount 24 adds 24, while draws 2 then 3 keep n = 2 and add 12.
            int n = rand.nextInt(3) + 1;
            n = Math.min(n, (n >= 2) ? rand.nextInt(3) + 1 : n);
            Date openAdsTime = getOpenAdsTime();
            Calendar calendar = Calendar.getInstance();
            // The shift starts from the later of now and the stored time, so a past time is pushed
            // ahead of now and a future time is pushed further out.
            if (!calendar.getTime().after(openAdsTime))
                calendar.setTime(openAdsTime);
            // amount / n is integer division, so amount 5 with n = 2 adds 2 units.
            calendar.add(Env.INSTANCE.getIS_DEBUG() ? Calendar.MINUTE : Calendar.HOUR, amount / n);
            Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.open_ads_time, calendar.getTimeInMillis());
        }

        public final Random getRand() {
            return rand;
        }

        public final void setRand(Random random) {
            rand = random;
        }

        /**
         * Static and shared by increaseOpenAdsTime. setRand swaps it for every caller, so a seeded
         * Random makes the draws repeatable.
         */
        private static Random rand = new Random();

        /**
         * Speech rate and pitch bounds, assigned in the static block and exposed through the
         * getDEF, getMAX and getMIN getters: speech rate 0 to 20 with default 8, and pitch 0 to 20
         * with default 10.
         */
        private static final int defSpeechRate;
        private static final int maxSpeechRate;
        private static final int minSpeechRate;

        private static final int defPitch;
        private static final int maxPitch;
        private static final int minPitch;

        /**
         * The default of 18 lies inside the 15 to 25 range that setFontSize clamps to.
         */
        public static final float DEF_FONT_SIZE = 18f;
        public static final long MIN_FONT_SIZE = 15L;
        public static final long MAX_FONT_SIZE = 25L;

        public static final Settings INSTANCE = new Settings();

        static {
            defSpeechRate = 8;
            maxSpeechRate = 20;
            minSpeechRate = 0;

            defPitch = 10;
            maxPitch = 20;
            minPitch = 0;
        }

        private Settings() {
        }
    }

}
