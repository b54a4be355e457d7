package ids;

import com.lanmeto.app.truyensongngu.R;

/**
 * View ids under the names the screens use; each is the R.id of that view. Some views are read
 * under two names (the two readers name their buttons differently).
 */
public final class ViewIds {
  private ViewIds() {
  }

  public static final int bottomNavigationBarSpace = R.id.bottomNavigationBarSpace;
  public static final int btnBookmark = R.id.btnBookmark;
  public static final int btnDecreaseFont = R.id.btnDecreaseFontSize;
  public static final int btnIncreaseFont = R.id.btnIncreaseFontSize;
  public static final int btnNextPage = R.id.btnFullScreen;
  public static final int btnReward = R.id.btnRewardOffer;
  public static final int btnSettings = R.id.btnSettings;
  public static final int btnSpeak = R.id.btnPlayPanel;
  public static final int btnStopSpeech = R.id.btnHidePlayPanel;
  public static final int btnUpdateCollocation = R.id.btnUpdateCollocation;
  public static final int btnVoiceSettings = R.id.btnSpeechSettings;
  public static final int cancel = R.id.cancel;
  public static final int cancelButton = R.id.btnUpdateLater;
  public static final int closeNoticeButton = R.id.closeNoticeButton;
  public static final int contact = R.id.contact;
  public static final int contentViewPager = R.id.contentViewPager;
  public static final int dataVersion = R.id.dataVersion;
  public static final int exampleText = R.id.exampleText;
  public static final int feedback = R.id.feedback;
  public static final int feedbackText = R.id.feedbackText;
  public static final int firstButton = R.id.firstButton;
  public static final int hideNoticeCheckBox = R.id.hideNoticeCheckBox;
  public static final int layoutGeneralSettings = R.id.layoutGeneralSettings;
  public static final int layoutManualDarkMode = R.id.layoutManualDarkMode;
  public static final int layoutPlayer = R.id.viewFooterContainer;
  public static final int meanList = R.id.meanList;
  public static final int messageText = R.id.messageText;
  public static final int name = R.id.name;
  public static final int navigationTop = R.id.navigationTop;
  public static final int noticeLayout = R.id.noticeLayout;
  public static final int pitch = R.id.pitch;
  public static final int pitchLabel = R.id.pitchLabel;
  public static final int progressCollocation = R.id.progressCollocation;
  public static final int pronounceButton = R.id.pronounceButton;
  public static final int provider = R.id.provider;
  public static final int provider2 = R.id.provider2;
  public static final int provider3 = R.id.provider3;
  public static final int recyclerView = R.id.recyclerView;
  public static final int reset = R.id.reset;
  public static final int save = R.id.save;
  public static final int saveButton = R.id.saveButton;
  public static final int secondButton = R.id.secondButton;
  public static final int share = R.id.share;
  public static final int shareButton = R.id.shareButton;
  public static final int speak = R.id.speak;
  public static final int speech = R.id.speech;
  public static final int speechLabel = R.id.speechLabel;
  public static final int stopButton = R.id.btnHidePlayPanel;
  public static final int switchAudioButton = R.id.switchAudioButton;
  public static final int switchAutoReplay = R.id.switchAutoReplay;
  public static final int switchAutoScroll = R.id.switchAutoScroll;
  public static final int switchBackgroundUnderTabs = R.id.switchBackgroundUnderTabs;
  public static final int switchDarkModeManual = R.id.switchDarkModeManual;
  public static final int switchFloatActionMenu = R.id.switchFloatActionMenu;
  public static final int switchFullscreenMode = R.id.switchFullscreenMode;
  public static final int switchLanguage = R.id.swGSLanguage;
  public static final int switchLightMode = R.id.switchLightMode;
  public static final int switchRunInBackground = R.id.switchRunInBackground;
  public static final int switchShowBothLanguages = R.id.switchShowBothLanguages;
  public static final int switchShowViTab = R.id.switchShowViTab;
  public static final int switchTopMenu = R.id.switchTopMenu;
  public static final int thirdButton = R.id.thirdButton;
  public static final int titleText = R.id.titleText;
  public static final int translatedText = R.id.translatedText;
  public static final int txtAudioButton = R.id.txtAudioButton;
  public static final int txtAutoReplay = R.id.txtAutoReplay;
  public static final int txtAutoScroll = R.id.txtAutoScroll;
  public static final int txtBackgroundUnderTabs = R.id.txtBackgroundUnderTabs;
  public static final int txtCollocationStatus = R.id.txtCollocationStatus;
  public static final int txtCollocationVersion = R.id.txtCollocationVersion;
  public static final int txtDarkModeManual = R.id.txtDarkModeManual;
  public static final int txtFloatActionMenu = R.id.txtFloatActionMenu;
  public static final int txtFullscreenMode = R.id.txtFullscreenMode;
  public static final int txtLightMode = R.id.txtLightMode;
  public static final int txtRunInBackground = R.id.txtRunInBackground;
  public static final int txtShowLanguageText = R.id.txtShowLanguageText;
  public static final int txtShowViTab = R.id.txtShowViTab;
  public static final int txtTopMenu = R.id.txtTopMenu;
  public static final int updateButton = R.id.btnUpdateNow;
  public static final int version = R.id.version;
  public static final int wordText = R.id.wordText;
}
