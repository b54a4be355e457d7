/*
 * Shows a word in a dialog with its pronunciation, meanings and a translation. Creation binds the
 * fixed buttons and the notice banner, then every start calls showWord. For a highlighted word,
 * showWord shows the text and translation already stored on it; otherwise it starts up to two
 * independent requests, one to a dictionary service and one to a translation service. Both replies
 * write to the same word label: the dictionary reply sets it outright, while the translation reply
 * fills it only if it is still empty. The pronounce button first speaks the word, but a matched
 * dictionary entry can replace that action with opening a link.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmeto.app.model.FlashCardReq;
import com.lanmeto.app.model.FlashCardReqV2;
import com.lanmeto.app.model.FlashCardV1;
import com.lanmeto.app.model.TransReq;
import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.app.truyensongngu.model.Word;
import com.lanmeto.libs.smalllib.utils.Utils;

import adapter.MeaningAdapter;

import kotlin.text.StringsKt;

import app.share.ShareHelper;

import app.network.ApiClient;
import app.network.TranslateService;
import app.network.WordService;


import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.Settings;

import app.settings.AdPolicy;

import app.share.TtsHelper;

public final class FlashCardDialog extends Dialog {
    /**
     * Context from the constructor; used for the "No internet" toasts and for reading the feedback
     * subject string.
     */
    private final Context _context;
    /**
     * Word shown by this dialog; read on every start and again when the pronounce button speaks
     * it.
     */
    private final Word _word;

    public FlashCardDialog(Context context, Word word) {
        super(context);
        this._context = context;
        this._word = word;
    }

    /**
     * Returns the activity reported by the application singleton, or null when that singleton is
     * not set. show, dismiss and the feedback action all rely on this rather than on the
     * constructor context.
     */
    private Activity getCurrentActivity() {
        TSNApplication app = TSNApplication.instance;
        return app != null ? app.getCurrentActivity() : null;
    }

    /*
     * Phân tích và hiển thị nghĩa của từ vựng
     * Được gọi trong hàm onStart
     */
    private void showWord(final Word word) {
        // Highlighted words already carry a translation, so no request is made for them.
        if (word.isHighlight()) {
            showHighlightedWord(word);
            return;
        }

        // The dictionary lookup runs only when a URL format is configured. Version 2 uses the
        // nested data-view response and any other version uses the flat list response; both
        // branches bind the first entry the same way.
        if (!TextUtils.isEmpty(AdPolicy.INSTANCE.getDictionaryUrlFormat())) {
            if (AdPolicy.INSTANCE.getDictionaryApiVersion() == 2) {
                WordService wordService = ApiClient.INSTANCE.getDictionaryRetrofit().create(WordService.class);
                // The word's beautyText is substituted into the configured format to build the
                // request URL.
                Call<FlashCardReqV2> wordServiceCallV2 = wordService.getFlashCardV2(String.format(AdPolicy.INSTANCE.getDictionaryUrlFormat(), word.beautyText()));
                wordServiceCallV2.enqueue(new Callback<FlashCardReqV2>() {
                    @Override
                    public void onResponse(Call<FlashCardReqV2> call, Response<FlashCardReqV2> response) {
                        FlashCardReqV2 reqV2 = response.body();
                        // A reply without a body, such as one with an error status, leaves the
                        // dialog unchanged.
                        if (reqV2 == null) return;

                        // Any exception while reading or binding the entry is discarded, so a
                        // partial bind keeps whatever views were already set.
                        try {
                            if (reqV2.getDataView() != null &&
                                    reqV2.getDataView().getList() != null &&
                                    reqV2.getDataView().getList().length > 0) {
                                // Only the first entry of the list is used.
                                final FlashCardV1 entry = reqV2.getDataView().getList()[0];
                                // The comparison is case sensitive: a request for "apple" answered
                                // with "Apple" fails this check, and the label shows the requested
                                // text with no pronunciation or meanings.
                                if (StringsKt.equals(word.beautyText(), entry.getWord(), false)) {
                                    TextView wordText = findViewById(R.id.wordText);
                                    wordText.setText(entry.getWord());

                                    if (entry.getPronounce().length > 0) {
                                        Button phBtn = findViewById(R.id.pronounceButton);
                                        // With pronunciations ["a", "b"] the button reads "  / a
                                        // /", so only the first one is shown.
                                        phBtn.setText("  / " + entry.getPronounce()[0] + " /");
                                    }

                                    if (entry.getMean().length > 0) {
                                        RecyclerView meanView = findViewById(R.id.meanList);
                                        meanView.setLayoutManager(new LinearLayoutManager(FlashCardDialog.this.getContext()));
                                        meanView.setAdapter(new MeaningAdapter(entry.getMean()));
                                    }

                                    // This replaces the text-to-speech listener set in onCreate.
                                    // For a matched entry, the button instead opens the link
                                    // formatted with the entry id, "0" and the word.
                                    if (!TextUtils.isEmpty(AdPolicy.INSTANCE.getFlashCardLinkFormat())) {
                                        Button phBtn = findViewById(R.id.pronounceButton);
                                        phBtn.setOnClickListener((v) -> {
                                            ShareHelper helper = ShareHelper.INSTANCE;
                                            helper.openLink(v.getContext(), String.format(AdPolicy.INSTANCE.getFlashCardLinkFormat(), entry.get_id(), "0", entry.getWord()));
                                        });
                                    }
                                } else {
                                    TextView wordText = findViewById(R.id.wordText);
                                    wordText.setText(word.beautyText());
                                }
                            }
                        } catch (Exception ignored) {}
                    }

                    @Override
                    public void onFailure(Call<FlashCardReqV2> call, Throwable t) {
                        // A transport failure shows a short toast; the other request is
                        // unaffected.
                        Utils.INSTANCE.quickToastShort(_context, "No internet");
                    }
                });
            } else {
                WordService wordService = ApiClient.INSTANCE.getDictionaryRetrofit().create(WordService.class);
                Call<FlashCardReq> wordServiceCall = wordService.getFlashCard(String.format(AdPolicy.INSTANCE.getDictionaryUrlFormat(), word.beautyText()));
                wordServiceCall.enqueue(new Callback<FlashCardReq>() {
                    @Override
                    public void onResponse(Call<FlashCardReq> call, Response<FlashCardReq> response) {
                        FlashCardReq req = response.body();
                        if (req == null) return;

                        try {
                            // Same checks as the version 2 branch, but the list is read directly
                            // from the response.
                            if (req.getList() != null && req.getList().length > 0) {
                                final FlashCardV1 entry = req.getList()[0];
                                if (StringsKt.equals(word.beautyText(), entry.getWord(), false)) {
                                    TextView wordText = findViewById(R.id.wordText);
                                    wordText.setText(entry.getWord());

                                    if (entry.getPronounce().length > 0) {
                                        Button phBtn = findViewById(R.id.pronounceButton);
                                        phBtn.setText("  / " + entry.getPronounce()[0] + " /");
                                    }

                                    if (entry.getMean().length > 0) {
                                        RecyclerView meanView = findViewById(R.id.meanList);
                                        meanView.setLayoutManager(new LinearLayoutManager(FlashCardDialog.this.getContext()));
                                        meanView.setAdapter(new MeaningAdapter(entry.getMean()));
                                    }

                                    if (!TextUtils.isEmpty(AdPolicy.INSTANCE.getFlashCardLinkFormat())) {
                                        Button phBtn = findViewById(R.id.pronounceButton);
                                        phBtn.setOnClickListener((v) -> {
                                            ShareHelper helper = ShareHelper.INSTANCE;
                                            helper.openLink(v.getContext(), String.format(AdPolicy.INSTANCE.getFlashCardLinkFormat(), entry.get_id(), "0", entry.getWord()));
                                        });
                                    }
                                } else {
                                    TextView wordText = findViewById(R.id.wordText);
                                    wordText.setText(word.beautyText());
                                }
                            }
                        } catch (Exception ignored) {}
                    }

                    @Override
                    public void onFailure(Call<FlashCardReq> call, Throwable t) {
                        Utils.INSTANCE.quickToastShort(_context, "No internet");
                    }
                });
            }
        }

        // This runs whichever dictionary branch was taken, so both requests can be in flight
        // together and finish in either order.
        if (!TextUtils.isEmpty(AdPolicy.INSTANCE.getTranslateUrlFormat())) {
            TranslateService transService = ApiClient.INSTANCE.getTranslateRetrofit().create(TranslateService.class);
            // The format receives the fixed code "vi" first and the word second.
            transService.translate(String.format(AdPolicy.INSTANCE.getTranslateUrlFormat(),
                    "vi", word.beautyText())).enqueue(new Callback<TransReq>() {
                @Override
                public void onResponse(Call<TransReq> call, Response<TransReq> response) {
                    TransReq req = response.body();
                    if (req == null) return;

                    TextView transText = findViewById(R.id.translatedText);
                    transText.setText(req.getTranslatedText());

                    TextView wvText = findViewById(R.id.wordText);
                    CharSequence text = wvText.getText();
                    // Fills the word label only when the dictionary reply has not already set it,
                    // so the translation never overwrites a dictionary headword.
                    if (text == null || text.length() == 0) {
                        wvText.setText(word.beautyText());
                    }
                }

                @Override
                public void onFailure(Call<TransReq> call, Throwable t) {
                    Utils.INSTANCE.quickToastShort(_context, "No internet");
                }
            });
        }
    }

    @Override
    public void show() {
        // Showing is skipped when the current activity is finishing. With no known activity the
        // show is attempted and any exception it throws is dropped. An activity that exists and is
        // finishing matches neither branch, so the call does nothing.
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            super.show();
        } else if (activity == null) {
            try {
                super.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fills both labels from data stored on the word itself; the pronunciation and meanings stay
     * as laid out.
     */
    private void showHighlightedWord(final Word word) {
        TextView wordText = findViewById(R.id.wordText);
        wordText.setText(word.getText());

        TextView transText = findViewById(R.id.translatedText);
        transText.setText(word.getTranslatedText());
    }

    @Override
    public void dismiss() {
        // Same guard as show: nothing is dismissed while the current activity is finishing, and
        // exceptions are ignored when no activity is known.
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        } else if (activity == null) {
            try {
                super.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which is why it comes first.
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.flash_card_dialog_layout);

        /*
         * Xử lý hiển thị thông báo banner
         */
        RelativeLayout bnLayout = findViewById(R.id.noticeLayout);
        // Banner visibility comes from the saved preference. The checkbox is its inverse, so a
        // checked box hides the notice in later dialogs.
        bnLayout.setVisibility(Settings.FlashcardSettings.INSTANCE.isDisplayNoticeInDialog() ?
                View.VISIBLE : View.GONE);

        CheckBox cb = findViewById(R.id.hideNoticeCheckBox);
        // The initial check state is set before the listener is attached, so this call does not
        // write the preference back.
        cb.setChecked(!Settings.FlashcardSettings.INSTANCE.isDisplayNoticeInDialog());

        ImageButton closeBt = findViewById(R.id.closeNoticeButton);
        // Closing only hides the banner in this dialog and leaves the preference unchanged, so the
        // banner shows again next time unless the box is checked.
        closeBt.setOnClickListener(v -> {
            RelativeLayout bannerLayout = findViewById(R.id.noticeLayout);
            bannerLayout.setVisibility(View.GONE);
        });

        cb.setOnCheckedChangeListener((v, isChecked) -> Settings.FlashcardSettings.INSTANCE.setDisplayNoticeInDialog(!isChecked));

        Button usBt = findViewById(R.id.pronounceButton);
        usBt.setOnClickListener((v) -> {
            TtsHelper tts = TtsHelper.INSTANCE;

            // The engine can be null, in which case the tap does nothing. Otherwise the raw text,
            // not beautyText, is spoken in US English.
            TextToSpeech engine = tts.getTts(v.getContext());
            if (engine != null) {
                tts.speak(engine, Locale.US, _word.getText(), 200L);
            }
        });

        TextView feedbackView = findViewById(R.id.feedbackText);
        feedbackView.setOnClickListener((v) -> {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                // Opens a contact dialog on the current activity with a default subject from
                // resources; nothing happens when no activity is known.
                new ContactDialog(activity, _context.getString(R.string.dialog_flash_card_feedback_subject_def), null).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each time the dialog is shown the lookups are issued again and
        // the labels are refreshed.
        showWord(_word);
    }

}
