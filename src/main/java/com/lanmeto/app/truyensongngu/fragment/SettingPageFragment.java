/*
 * Shows the app's settings screen as a fragment that binds toggle switches to the shared
 * AppSetting singleton and drives a collocation-data update. The fragment runs in one of two
 * modes, chosen at construction and kept in its arguments: full mode binds the general section,
 * and standalone mode hides it and wires a back button instead. Each switch takes its starting
 * state from AppSetting, writes the new value back on toggle, rewrites its label, and forwards the
 * view id and state to the host activity. The update button starts DataDownloader with this
 * fragment as the listener, and its setLoading callback re-checks whether an update is still
 * pending. Views are looked up lazily and memoised by id in a cache that is cleared when the view
 * hierarchy is destroyed.
 */
package com.lanmeto.app.truyensongngu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanmeto.app.model.AppSetting;
import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.IeltsType;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.lanmeto.libs.smalllib.component.NavigationTop;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.angads25.toggle.widget.DayNightSwitch;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.textview.MaterialTextView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;


import app.config.DataDownloader;
import app.config.Settings;

import app.settings.AdPolicy;

import app.listener.StoriesLoadListener;
import listener.SwitchChangeListener;


/**
 * Implements StoriesLoadListener so it can be passed to DataDownloader and get setLoading back
 * once a collocation download ends.
 */
public final class SettingPageFragment extends Fragment implements StoriesLoadListener {
    /**
     * Argument key under which the display mode is stored, so the mode survives the framework
     * re-creating the fragment.
     */
    private static final String KEY_FULL_SETTINGS = "ShowFullSettings";
    /**
     * True selects full mode (general section shown, no back button); false selects standalone
     * mode.
     */
    private boolean showFullSettings;
    /**
     * Set to the inflated layout in onCreateView; other lookups go through getView() via
     * getCachedView.
     */
    private @Nullable View rootView;
    /**
     * Host activity, set in onAttach and cleared in onDetach; every toggle handler null-checks it
     * before forwarding a change.
     */
    private @Nullable SwitchChangeListener toggleListener;

    /**
     * The framework re-creates fragments through this constructor and then restores their
     * arguments, where the mode is kept (read back in onCreate; no key = full settings).
     */
    public SettingPageFragment() {
        // Defaults to full mode, which matches the default used when onCreate reads the arguments
        // back.
        this(true);
    }

    /**
     * Stores the mode both in the field, for immediate use, and in the arguments, which the
     * framework restores on re-creation.
     */
    public SettingPageFragment(boolean showFullSettings) {
        this.showFullSettings = showFullSettings;
        Bundle args = new Bundle();
        args.putBoolean(KEY_FULL_SETTINGS, showFullSettings);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to true, so a bundle without the mode gives full settings.
        if (getArguments() != null) showFullSettings = getArguments().getBoolean(KEY_FULL_SETTINGS, true);
    }

    /**
     * The second argument is the hasUpdate result from refreshCollocationStatus. True means an
     * update is pending: the button is enabled again, progress is reset, the notice text is set,
     * and the failure toast is shown unless silent. False disables the button and sets the done
     * text (toast unless silent). The version text shows the installed revision. Progress bar and
     * status text are hidden in both cases.
     */
    private void showCollocationUpdate(boolean isSilent, boolean isCheckCompleted) {
        ((TextView) getCachedView(R.id.txtCollocationVersion)).setText(getResources().getString(
                R.string.settings_content_update_collocation_content,
                Settings.IeltsSettings.INSTANCE.installed(IeltsType.Collocation))
        );
        // Both the progress bar and the status text are hidden whatever the outcome; they only
        // show while a download runs.
        getCachedView(R.id.progressCollocation).setVisibility(View.GONE);
        getCachedView(R.id.txtCollocationStatus).setVisibility(View.GONE);
        // Pending update: the bar is zeroed so the next attempt starts from 0 rather than where
        // the last one stopped.
        if (isCheckCompleted) {
            ((NumberProgressBar) getCachedView(R.id.progressCollocation)).setProgress(0);
            // Re-enables the button that the click handler disabled, so the user can try again.
            getCachedView(R.id.btnUpdateCollocation).setEnabled(true);
            ((MaterialTextView) getCachedView(R.id.txtCollocationStatus)).setText(getResources().getText(R.string.settings_content_update_collocation_content_notice));
            if (!isSilent) {
                // With isSilent false (the setLoading path), an update still pending after a
                // download means it did not take, hence the failure toast.
                Toast.makeText(getContext(), R.string.settings_content_update_collocation_content_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            ((MaterialTextView) getCachedView(R.id.txtCollocationStatus)).setText(getResources().getText(R.string.settings_content_update_collocation_content_done));
            // Nothing left to fetch, so the button stays disabled until the check reports a
            // pending update again.
            getCachedView(R.id.btnUpdateCollocation).setEnabled(false);
            if (!isSilent) Toast.makeText(getContext(), R.string.settings_content_update_collocation_content_done, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement SwitchChangeListener; any other host makes attach fail with
        // IllegalArgumentException.
        if (context instanceof SwitchChangeListener) {
            this.toggleListener = (SwitchChangeListener) context;
        } else {
            throw new IllegalArgumentException("Parent activity must implement OnToggleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach stops later toggle callbacks from reaching an
        // activity the fragment no longer belongs to.
        this.toggleListener = null;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.settings_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here and not in onCreateView, because getCachedView resolves through
        // getView(), which is set only once onCreateView has returned.
        bindSettings(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed; without clearing, a re-created
        // view would be bound through stale instances.
        clearViewCache();
    }

    /**
     * Shows the manual dark-mode block only while the manual setting is on; called once at bind
     * time and again after each toggle of that switch.
     */
    private void updateDarkModeLayout() {
        if(AppSetting.Companion.getInstance().getGeneral().getDARK_MODE_MANUAL()) {
            getCachedView(R.id.layoutManualDarkMode).setVisibility(View.VISIBLE);
        }
        else {
            getCachedView(R.id.layoutManualDarkMode).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up all switches in a fixed order: the general section (full mode only), then content,
     * collocation update and audio. Each switch follows the same pattern: set the initial state
     * from AppSetting, format its label from that state, then attach a handler that saves the
     * value, rewrites the label and notifies toggleListener. The view argument is used only for
     * its resources and the back button lookup.
     */
    public void bindSettings(@NonNull View view) {
        ((NavigationTop) getCachedView(R.id.navigationTop)).setDisplayBackButton(!showFullSettings);

        // Full mode binds the general section. Standalone mode skips it, so those settings cannot
        // be changed from here.
        if(showFullSettings) {
            ((LabeledSwitch) getCachedView(R.id.swGSLanguage)).setOn("vi".equals(AppSetting.Companion.getInstance().getGeneral().getSELECTED_LANG_CODE()));
            ((LabeledSwitch) getCachedView(R.id.swGSLanguage)).setOnToggledListener((toggleableView, isOn) -> {
                // The switch maps on to "vi" and off to "en"; at bind time it is on only when the
                // stored code is exactly "vi", so any other code shows as off.
                AppSetting.Companion.getInstance().getGeneral().setSELECTED_LANG_CODE(isOn ? "vi" : "en");
                // Passes the switch's view id so the host can tell which setting changed; every
                // handler below forwards in the same way.
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
            });
            ((LabeledSwitch) getCachedView(R.id.switchFloatActionMenu)).setOn(AppSetting.Companion.getInstance().getGeneral().getDISPLAY_FLOAT_ACTION_MENU());
            ((TextView) getCachedView(R.id.txtFloatActionMenu)).setText(
                    view.getResources().getString(R.string.settings_general_menu_float_action_button, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchFloatActionMenu)).isOn() ? R.string.settings_action_show : R.string.settings_action_hide)));

            ((LabeledSwitch) getCachedView(R.id.switchFloatActionMenu)).setOnToggledListener((toggleableView, isOn) -> {
                // The value is saved before the label is updated and the host is told, so the host
                // already reads the new setting when notified.
                AppSetting.Companion.getInstance().getGeneral().setDISPLAY_FLOAT_ACTION_MENU(isOn);
                ((TextView) getCachedView(R.id.txtFloatActionMenu)).setText(
                        view.getResources().getString(R.string.settings_general_menu_float_action_button, view.getResources().getString(isOn ? R.string.settings_action_show : R.string.settings_action_hide)));
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
            });
            ((LabeledSwitch) getCachedView(R.id.switchTopMenu)).setOn(AppSetting.Companion.getInstance().getGeneral().getDISPLAY_TOP_MENU());
            ((TextView) getCachedView(R.id.txtTopMenu)).setText(
                    view.getResources().getString(R.string.settings_general_top_menu, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchTopMenu)).isOn() ? R.string.settings_action_show : R.string.settings_action_hide)));

            ((LabeledSwitch) getCachedView(R.id.switchTopMenu)).setOnToggledListener((toggleableView, isOn) -> {
                // Same save, relabel, notify order as the other switches, here for the top menu
                // setting.
                AppSetting.Companion.getInstance().getGeneral().setDISPLAY_TOP_MENU(isOn);
                ((TextView) getCachedView(R.id.txtTopMenu)).setText(
                        view.getResources().getString(R.string.settings_general_top_menu, view.getResources().getString(isOn ? R.string.settings_action_show : R.string.settings_action_hide)));
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
            });
            ((LabeledSwitch) getCachedView(R.id.switchFullscreenMode)).setOn(AppSetting.Companion.getInstance().getGeneral().getTURN_ON_FULLSCREEN_MODE());
            ((TextView) getCachedView(R.id.txtFullscreenMode)).setText(
                    view.getResources().getString(R.string.settings_general_fullscreen_mode, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchFullscreenMode)).isOn() ? R.string.settings_action_turn_on : R.string.settings_action_turn_off)));

            ((LabeledSwitch) getCachedView(R.id.switchFullscreenMode)).setOnToggledListener((toggleableView, isOn) -> {
                // The label below reads the switch's own isOn() rather than the callback argument;
                // either way it reflects the state just saved.
                AppSetting.Companion.getInstance().getGeneral().setTURN_ON_FULLSCREEN_MODE(isOn);
                ((TextView) getCachedView(R.id.txtFullscreenMode)).setText(
                        view.getResources().getString(R.string.settings_general_fullscreen_mode, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchFullscreenMode)).isOn() ? R.string.settings_action_turn_on :  R.string.settings_action_turn_off)));
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
            });
            ((LabeledSwitch) getCachedView(R.id.switchBackgroundUnderTabs)).setOn(AppSetting.Companion.getInstance().getGeneral().getDISPLAY_BACKGROUND_IMAGE_UNDER_TABS());
            ((TextView) getCachedView(R.id.txtBackgroundUnderTabs)).setText(
                    view.getResources().getString(R.string.settings_general_background_under_tabs, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchBackgroundUnderTabs)).isOn() ? R.string.settings_action_show : R.string.settings_action_hide)));
            ((LabeledSwitch) getCachedView(R.id.switchBackgroundUnderTabs)).setOnToggledListener((toggleableView, isOn) -> {
                // Saves whether the background image is shown under tabs, then relabels and
                // notifies as the other switches do.
                AppSetting.Companion.getInstance().getGeneral().setDISPLAY_BACKGROUND_IMAGE_UNDER_TABS(isOn);
                ((TextView) getCachedView(R.id.txtBackgroundUnderTabs)).setText(
                        view.getResources().getString(R.string.settings_general_background_under_tabs, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchBackgroundUnderTabs)).isOn() ? R.string.settings_action_show : R.string.settings_action_hide)));
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
            });
            ((LabeledSwitch) getCachedView(R.id.switchDarkModeManual)).setOn(AppSetting.Companion.getInstance().getGeneral().getDARK_MODE_MANUAL());
            ((TextView) getCachedView(R.id.txtDarkModeManual)).setText(
                    view.getResources().getString(R.string.settings_general_dark_mode_manual, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchDarkModeManual)).isOn() ? R.string.settings_general_dark_mode_manual_on : R.string.settings_general_dark_mode_manual_off)));
            ((LabeledSwitch) getCachedView(R.id.switchDarkModeManual)).setOnToggledListener((toggleableView, isOn) -> {
                // Saving first matters here, because updateDarkModeLayout below reads the stored
                // DARK_MODE_MANUAL value, not the switch.
                AppSetting.Companion.getInstance().getGeneral().setDARK_MODE_MANUAL(isOn);
                ((TextView) getCachedView(R.id.txtDarkModeManual)).setText(
                        view.getResources().getString(R.string.settings_general_dark_mode_manual, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchDarkModeManual)).isOn() ? R.string.settings_general_dark_mode_manual_on : R.string.settings_general_dark_mode_manual_off)));
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
                // Runs after the host is notified, so the manual block's visibility follows the
                // value just saved.
                updateDarkModeLayout();
            });
            // Sets the initial visibility to match the stored value before any toggle happens.
            updateDarkModeLayout();

            ((DayNightSwitch) getCachedView(R.id.switchLightMode)).setOn(AppSetting.Companion.getInstance().getGeneral().getLIGHT_MODE());
            ((TextView) getCachedView(R.id.txtLightMode)).setText(
                    view.getResources().getString(R.string.settings_general_dark_mode, view.getResources().getString(((DayNightSwitch) getCachedView(R.id.switchLightMode)).isOn() ? R.string.settings_general_light_mode_text : R.string.settings_general_dark_mode_text)));
            ((DayNightSwitch) getCachedView(R.id.switchLightMode)).setOnToggledListener((toggleableView, isOn) -> {
                // Switch on maps to light mode and off to dark mode, as the label resources chosen
                // below show.
                AppSetting.Companion.getInstance().getGeneral().setLIGHT_MODE(isOn);
                ((TextView) getCachedView(R.id.txtLightMode)).setText(
                        view.getResources().getString(R.string.settings_general_dark_mode, view.getResources().getString(((DayNightSwitch) getCachedView(R.id.switchLightMode)).isOn() ? R.string.settings_general_light_mode_text : R.string.settings_general_dark_mode_text)));
                if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
            });
        }
        else { // standalone: back button closes the screen
            // Looked up directly rather than through the cache, and null-checked, so a layout
            // without this button is tolerated.
            ImageButton btnBack = view.findViewById(R.id.btnBack);
            if (btnBack != null) {
                btnBack.setOnClickListener((View v) -> {
                    // The activity may already be gone when the click arrives, in which case the
                    // click does nothing.
                    if(getActivity() != null)
                    getActivity().onBackPressed();
                });
            }
            //remove general settings
            getCachedView(R.id.layoutGeneralSettings).setVisibility(View.GONE);
        }
        ((LabeledSwitch) getCachedView(R.id.switchShowViTab)).setOn(AppSetting.Companion.getInstance().getContent().getDISPLAY_VI_TAB());

        ((TextView) getCachedView(R.id.txtShowViTab)).setText(
                view.getResources().getString(R.string.settings_content_show_vi_tab, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchShowViTab)).isOn() ? R.string.settings_action_show : R.string.settings_action_hide)));

        ((LabeledSwitch) getCachedView(R.id.switchShowViTab)).setOnToggledListener((toggleableView, isOn) -> {
            // Content settings are bound in both modes; this one controls showing the Vietnamese
            // tab.
            AppSetting.Companion.getInstance().getContent().setDISPLAY_VI_TAB(isOn);
            ((TextView) getCachedView(R.id.txtShowViTab)).setText(
                    view.getResources().getString(R.string.settings_content_show_vi_tab, view.getResources().getString(isOn ? R.string.settings_action_show : R.string.settings_action_hide)));
            if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
        });
        ((LabeledSwitch) getCachedView(R.id.switchAutoScroll)).setOn(AppSetting.Companion.getInstance().getContent().getAUTO_SCROLL());
        ((TextView) getCachedView(R.id.txtAutoScroll)).setText(
                view.getResources().getString(R.string.settings_content_auto_scroll_through_reading_text, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchAutoScroll)).isOn() ? R.string.settings_action_turn_on : R.string.settings_action_turn_off)));

        ((LabeledSwitch) getCachedView(R.id.switchAutoScroll)).setOnToggledListener((toggleableView, isOn) -> {
            // Saves the auto-scroll setting, then relabels and notifies like the switches above.
            AppSetting.Companion.getInstance().getContent().setAUTO_SCROLL(isOn);
            ((TextView) getCachedView(R.id.txtAutoScroll)).setText(
                    view.getResources().getString(R.string.settings_content_auto_scroll_through_reading_text, view.getResources().getString(isOn ? R.string.settings_action_turn_on : R.string.settings_action_turn_off)));
            if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
        });
        ((LabeledSwitch) getCachedView(R.id.switchShowBothLanguages)).setOn(AppSetting.Companion.getInstance().getContent().getSHOW_BOTH_EN_VI_IN_PARAGRAPH());
        ((TextView) getCachedView(R.id.txtShowLanguageText)).setText(
                view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchShowBothLanguages)).isOn() ? R.string.settings_content_show_language_text_both : R.string.settings_content_show_language_text_eng_only));
        ((LabeledSwitch) getCachedView(R.id.switchShowBothLanguages)).setOnToggledListener((toggleableView, isOn) -> {
            // This label takes no format argument: on picks the both-languages text, off the
            // English-only text.
            AppSetting.Companion.getInstance().getContent().setSHOW_BOTH_EN_VI_IN_PARAGRAPH(isOn);
            ((TextView) getCachedView(R.id.txtShowLanguageText)).setText(
                    view.getResources().getString(isOn ? R.string.settings_content_show_language_text_both : R.string.settings_content_show_language_text_eng_only));
            if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
        });

        // Shows the stored data version first, but refreshCollocationStatus below calls
        // showCollocationUpdate, which rewrites the same text from the installed revision.
        long curr = AppSetting.Companion.getInstance().getContent().getCOLLOCATION_DATA_VERSION();
        ((TextView) getCachedView(R.id.txtCollocationVersion)).setText(
                view.getResources().getString(R.string.settings_content_update_collocation_content, curr));
        // Starts a download of the collocation revision named in the settings, passing primary and
        // mirror links, the zip password and the progress bar for the downloader to drive.
        getCachedView(R.id.btnUpdateCollocation).setOnClickListener((v) -> {
            // Disabled at once so a second tap cannot start another download while one runs;
            // showCollocationUpdate re-enables it only if an update is still pending afterwards.
            v.setEnabled(false);
            // This fragment is passed as the StoriesLoadListener, so setLoading refreshes the
            // status when the downloader reports back.
            DataDownloader.instance.pullDataWithView(v.getContext(), this,
                    Settings.IeltsSettings.INSTANCE.getLinkDownloads(),
                    Settings.IeltsSettings.INSTANCE.getLinkDownloadMirror(),
                    Settings.IeltsSettings.INSTANCE.getPasswordZip(),
                    Settings.IeltsSettings.INSTANCE.getRevision(IeltsType.Collocation), false, ((NumberProgressBar)getCachedView(R.id.progressCollocation)));
            // Made visible after the download call; showCollocationUpdate hides both again when
            // the result comes back.
            getCachedView(R.id.progressCollocation).setVisibility(View.VISIBLE);
            getCachedView(R.id.txtCollocationStatus).setVisibility(View.VISIBLE);
        });
        // Silent check at bind time: sets the button state and status text without a toast each
        // time the screen opens.
        refreshCollocationStatus(true);

        ((LabeledSwitch) getCachedView(R.id.switchAutoReplay)).setOn(AppSetting.Companion.getInstance().getAudio().getAUTO_REPLAY());
        ((TextView) getCachedView(R.id.txtAutoReplay)).setText(
                view.getResources().getString(R.string.settings_audio_auto_replay, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchAutoReplay)).isOn() ? R.string.settings_action_turn_on : R.string.settings_action_turn_off)));
        ((LabeledSwitch) getCachedView(R.id.switchAutoReplay)).setOnToggledListener((toggleableView, isOn) -> {
            // Audio settings are bound in both modes; this saves the auto-replay flag.
            AppSetting.Companion.getInstance().getAudio().setAUTO_REPLAY(isOn);
            ((TextView) getCachedView(R.id.txtAutoReplay)).setText(
                    view.getResources().getString(R.string.settings_audio_auto_replay, view.getResources().getString(isOn ? R.string.settings_action_turn_on : R.string.settings_action_turn_off)));
            if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
        });
        ((LabeledSwitch) getCachedView(R.id.switchAudioButton)).setOn(AppSetting.Companion.getInstance().getAudio().getDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH());
        ((TextView) getCachedView(R.id.txtAudioButton)).setText(
                view.getResources().getString(R.string.settings_audio_audio_button_each_paragraph, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchAudioButton)).isOn() ? R.string.settings_action_show : R.string.settings_action_hide)));
        ((LabeledSwitch) getCachedView(R.id.switchAudioButton)).setOnToggledListener((toggleableView, isOn) -> {
            // Saves whether each paragraph shows an audio button, then relabels and notifies.
            AppSetting.Companion.getInstance().getAudio().setDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH(isOn);
            ((TextView) getCachedView(R.id.txtAudioButton)).setText(
                    view.getResources().getString(R.string.settings_audio_audio_button_each_paragraph, view.getResources().getString(isOn ? R.string.settings_action_show : R.string.settings_action_hide)));
            if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
        });
        ((LabeledSwitch) getCachedView(R.id.switchRunInBackground)).setOn(AppSetting.Companion.getInstance().getAudio().getRUN_IN_BACKGROUND());
        ((TextView) getCachedView(R.id.txtRunInBackground)).setText(
                view.getResources().getString(R.string.settings_audio_foreground, view.getResources().getString(((LabeledSwitch) getCachedView(R.id.switchRunInBackground)).isOn() ? R.string.settings_action_allow : R.string.settings_action_disallow)));
        ((LabeledSwitch) getCachedView(R.id.switchRunInBackground)).setOnToggledListener((toggleableView, isOn) -> {
            // Label choices are allow and disallow, unlike the show/hide and on/off labels of the
            // other switches.
            AppSetting.Companion.getInstance().getAudio().setRUN_IN_BACKGROUND(isOn);
            ((TextView) getCachedView(R.id.txtRunInBackground)).setText(
                    view.getResources().getString(R.string.settings_audio_foreground, view.getResources().getString(isOn ? R.string.settings_action_allow : R.string.settings_action_disallow)));
            if (toggleListener != null) toggleListener.onSwitchChanged(toggleableView.getId(), isOn);
        });
    }

    /**
     * Asks the settings whether the collocation data has an update, using the threshold from
     * AdPolicy, and hands the answer to showCollocationUpdate as isCheckCompleted.
     */
    private void refreshCollocationStatus(boolean isSilent){
        showCollocationUpdate(isSilent,
                Settings.IeltsSettings.INSTANCE.hasUpdate(IeltsType.Collocation, AdPolicy.INSTANCE.getUpdateThreshold()));
    }

    /**
     * The isCompleted flag is not used; any callback re-checks the installed revision and reports
     * the outcome with a toast.
     */
    @Override
    public void setLoading(boolean isCompleted) {
        // Any exception is swallowed, so a callback that arrives after the view or context is gone
        // changes nothing.
        try {
            refreshCollocationStatus(false);
        } catch (Exception ignored) {}
    }

    /**
     * Intentionally empty. This screen reacts only to setLoading.
     */
    @Override
    public void onStoriesLoaded(@NotNull ArrayList<RBilingualBook> list, boolean hasDataUpdated) {

    }
    /**
     * Maps layout ids to views found in the current hierarchy; public, and filled only by
     * getCachedView.
     */
    public @NotNull Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Must run whenever the view hierarchy goes away; onDestroyView does this.
     */
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for the id, or finds it under getView() and caches it. Returns null
     * when the fragment has no view or the id is absent; misses are not cached, so they are looked
     * up again on the next call.
     */
    public @Nullable View getCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View parent = getView();
            if (parent != null) {
                view = parent.findViewById(id);
                // Only found views are stored, so a null result never hides a view that appears
                // later.
                if (view != null) viewCache.put(id, view);
            }
        }
        return view;
    }
}
