/*
 * Shows a story as a RecyclerView of paragraphs, each with a primary and a secondary language
 * text, interleaved with native ad rows. getItemViewType marks ad items as expanded native ads,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes to bindNativeAd or
 * bindParagraph. Each ParagraphViewHolder forwards taps to the adapter itself, which flips the
 * paragraph's expanded flag and asks for that row to be rebound, so the second language is shown
 * or hidden through a rebind. The optional speak buttons pause the listener's player, stop any
 * current speech and read one text aloud in its language.
 */
package adapter;

import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AdType;
import app.ads.NativeAdViewHolder;
import app.config.AdUnitIds;
import listener.ParagraphClickListener;
import listener.ParagraphListener;
import app.share.Logger;
import app.share.ShareUtils;
import app.share.TtsHelper;
import app.types.ViewType;

import com.lanmeto.app.model.AppSetting;
import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph;
import com.lanmeto.libs.smalllib.data.Pref;
import com.lanmeto.libs.smalllib.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public final class ParagraphAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements ParagraphClickListener {

	/**
	 * Told to pause its player before a speak button reads text; it may be null, which both speak
	 * methods allow for.
	 */
	private final ParagraphListener paragraphListener;
	private final ArrayList<TwoLangParagraph> paragraphs;
	/**
	 * Decides which language fills the primary text and, in the speak methods, which locale each
	 * text is read with.
	 */
	private final boolean englishOnTop;

	private final AppSetting.Audio audioSettings;
	private final AppSetting.General generalSettings;

	/**
	 * Creates an adapter for the paragraphs of a story
	 *
	 * @param listPara the paragraphs to show
	 * @param englishOnTop is English text show above Vietnamese text
	 */
public ParagraphAdapter(
		final ParagraphListener paragraphListener,
		final ArrayList<TwoLangParagraph> listPara,
		boolean englishOnTop,
		boolean unused
)  {
          super();
		this.paragraphListener = paragraphListener;
		this.paragraphs = listPara;
		this.englishOnTop = englishOnTop;
		// Both settings objects are fetched once here and consulted on every bind for speak button
		// visibility, text colors and backgrounds.
		this.audioSettings = AppSetting.Companion.getInstance().getAudio();
		this.generalSettings = AppSetting.Companion.getInstance().getGeneral();
	}

	/**
	 * Fills a paragraph row on every bind, setting colors and backgrounds in both branches so a
	 * recycled holder does not keep those from the paragraph it showed before.
	 */
	private final void bindParagraph(ParagraphViewHolder holder, int position) {
		TwoLangParagraph content = this.paragraphs.get(position);

		bindTexts(holder, content);
		if (this.audioSettings.getDISPLAY_AUDIO_BUTTON_IN_PARAGRAPH()) {
			ImageButton speakAboveButton = holder.getSpeakAboveButton();
			// With speak buttons enabled the layout must contain both buttons; a missing one
			// throws NullPointerException here rather than failing later.
			Objects.requireNonNull(speakAboveButton);
			// Listeners are set again on each bind so the lambdas capture the holder now showing
			// this paragraph.
			speakAboveButton.setOnClickListener(view -> speakTopText(this, holder, view));
			ImageButton speakBottomButton = holder.getSpeakBelowButton();
			Objects.requireNonNull(speakBottomButton);
			speakBottomButton.setOnClickListener(view -> speakBottomText(this, holder, view));
		} else {
			ImageButton speakAboveButtonGone = holder.getSpeakAboveButton();
			if (speakAboveButtonGone != null) {
				speakAboveButtonGone.setVisibility(View.GONE);
			}
			ImageButton speakBottomButtonGone = holder.getSpeakBelowButton();
			if (speakBottomButtonGone != null) {
				speakBottomButtonGone.setVisibility(View.GONE);
			}
		}

		ImageButton expandButton = holder.getExpandButton();
		if (expandButton != null) {
			// The lambda captures the paragraph and position at bind time; the handler's
			// notifyItemChanged rebinds the row with the flipped state.
			expandButton.setOnClickListener(view -> onExpandClick(content, this, position, view));
		}
		ImageButton collapseButton = holder.getCollapseButton();
		if (collapseButton != null) {
			collapseButton.setOnClickListener(view -> onCollapseClick(content, this, position, view));
		}

		// Font size is read from preferences on each bind and applied in sp to both texts, so a
		// changed setting shows as rows are rebound.
		float fontSize = Pref.Settings.INSTANCE.getFontSize();
		holder.getPrimaryText().setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		holder.getSecondaryText().setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

		int primaryColor = this.generalSettings.getPrimaryColor(holder.getRootView().getContext());
		int secondaryColor;
		// Only the secondary text changes color for a highlighted paragraph; the primary color is
		// the same either way.
		if (content.isHighlight()) {
			secondaryColor = this.generalSettings.getHighlightSecondaryTextColor(holder.getRootView().getContext());
		} else {
			secondaryColor = this.generalSettings.getSecondaryColor(holder.getRootView().getContext());
		}
		holder.getPrimaryText().setTextColor(primaryColor);
		holder.getSecondaryText().setTextColor(secondaryColor);

		// A list of two items or fewer shows a short toast on every bind and leaves the row's
		// expand state untouched.
		if (this.getItemCount() <= 2) {
			Utils.INSTANCE.quickToastShort(holder.getRootView().getContext(), R.string.toast_not_yet_complete);
		} else {
		// Expanded shows the second-language layout and hides the expand button; collapsed hides
		// the layout and shows the button again.
		if (content.isExpanded()) {
			RelativeLayout languageBellowLayout = holder.getLanguageBelowLayout();
			if (languageBellowLayout != null) {
				languageBellowLayout.setVisibility(View.VISIBLE);
			}
			ImageButton expandButtonGone = holder.getExpandButton();
			if (expandButtonGone != null) {
				expandButtonGone.setVisibility(View.GONE);
			}
		} else {
			RelativeLayout languageBellowLayout1 = holder.getLanguageBelowLayout();
			if (languageBellowLayout1 != null) {
				languageBellowLayout1.setVisibility(View.GONE);
			}
			ImageButton expandButtonVisible = holder.getExpandButton();
			if (expandButtonVisible != null) {
				expandButtonVisible.setVisibility(View.VISIBLE);
			}
		}
	 }

		// Backgrounds follow the highlight flag for both the paragraph layout and the
		// second-language layout.
		if (content.isHighlight()) {
			RelativeLayout paragraphLayout = holder.getParagraphLayout();
			if (paragraphLayout != null) {
				paragraphLayout.setBackgroundResource(this.generalSettings.getHighlightPrimaryBackground());
			}
			RelativeLayout languageBelowLayout = holder.getLanguageBelowLayout();
			if (languageBelowLayout != null) {
				languageBelowLayout.setBackgroundResource(this.generalSettings.getHighlightSecondaryBackground());
			}
		} else {
			RelativeLayout paragraphLayout = holder.getParagraphLayout();
			if (paragraphLayout != null) {
				paragraphLayout.setBackgroundResource(this.generalSettings.getPrimaryBackground());
			}
			RelativeLayout languageBelowLayout = holder.getLanguageBelowLayout();
			if (languageBelowLayout != null) {
					languageBelowLayout.setBackgroundResource(this.generalSettings.getSecondaryBackground());
			}
		}
}

/**
 * An item with no loaded ad leaves the recycled ad view as it was.
 */
private final void bindNativeAd(NativeAdViewHolder holder, int position) {
	NativeAd paragraphAd = paragraphs.get(position).getAd();
	if (paragraphAd != null) {
		AdManager.INSTANCE.populateNativeAdView(paragraphAd, holder.getAdView());
	}
}

	/**
	 * Spans for both languages are generated from the paragraph before either is read;
	 * englishOnTop only decides which one lands in the primary view.
	 */
	private final void bindTexts(ParagraphViewHolder holder, TwoLangParagraph content) {
		if (this.englishOnTop) {
			content.getVi().generateNoUnderlineClickableSpan(content);
			content.getEn().generateNoUnderlineClickableSpan(content);
			holder.getPrimaryText().setText(content.getEn().getUnderlineClickableSpan());
			holder.getSecondaryText().setText(content.getVi().getUnderlineClickableSpan());
		} else {
			content.getEn().generateNoUnderlineClickableSpan(content);
			content.getVi().generateNoUnderlineClickableSpan(content);
			holder.getPrimaryText().setText(content.getVi().getUnderlineClickableSpan());
			holder.getSecondaryText().setText(content.getEn().getUnderlineClickableSpan());
		}
		// LinkMovementMethod lets the clickable spans in both texts respond to taps.
		holder.getPrimaryText().setMovementMethod(LinkMovementMethod.getInstance());
		holder.getSecondaryText().setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static final class ParagraphViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final ParagraphClickListener clickListener;

		private final ArrayList<TwoLangParagraph> paragraphList;
		private final ImageButton collapseButton;
		private final ImageButton expandButton;
		private final RelativeLayout languageBelowLayout;
		private final RelativeLayout paragraphLayout;
		private final TextView primaryText;
		private final TextView secondaryText;
		private final ImageButton speakAboveButton;
		private final ImageButton speakBelowButton;
		private final View rootView;

        /**
         * onCreateViewHolder passes the adapter itself as the click listener and the adapter's own
         * list as data, so getAdapterPosition indexes the same paragraphs the adapter binds.
         */
        public ParagraphViewHolder(
				final View item,
				ArrayList<TwoLangParagraph> list,
				final ParagraphClickListener itemClickListener) {
			super(item);
			rootView = item;
			paragraphList = list;
			clickListener = itemClickListener;
			item.setOnClickListener(this);

			primaryText = item.findViewById(R.id.txtText);
			secondaryText = item.findViewById(R.id.txtText2);

			paragraphLayout = item.findViewById(R.id.paragraphItem);
			languageBelowLayout = item.findViewById(R.id.languageBellow);
			speakAboveButton = item.findViewById(R.id.btnSpeakAbove);
			speakBelowButton = item.findViewById(R.id.btnSpeakBellow);
			expandButton = item.findViewById(R.id.btnExpand);
			collapseButton = item.findViewById(R.id.btnCollapse);
		}

        public final ImageButton getCollapseButton() {
			return collapseButton;
		}

		public final ImageButton getExpandButton() {
			return expandButton;
		}

		public final ImageButton getSpeakAboveButton() {
			return speakAboveButton;
		}

		public final ImageButton getSpeakBelowButton() {
			return speakBelowButton;
		}

		public final View getRootView() {
			return rootView;
		}

		public final RelativeLayout getLanguageBelowLayout() {
			return languageBelowLayout;
		}

		public final RelativeLayout getParagraphLayout() {
			return paragraphLayout;
		}

		public final TextView getPrimaryText() {
			return primaryText;
		}

		public final TextView getSecondaryText() {
			return secondaryText;
		}

		@Override
		public void onClick(View view) {
	// A row being removed or laid out again has no position and ignores the tap.
	if (view != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
		TwoLangParagraph paragraph = this.paragraphList.get(getAdapterPosition());
		// Ad items ignore taps; any other paragraph goes to the listener with its current
		// position.
		if (!paragraph.isAdItem()) {
			this.clickListener.onItemClick(view, paragraph, getAdapterPosition());
		}
	}
}
	}

	public final ArrayList<TwoLangParagraph> getParagraphs() {
		return this.paragraphs;
	}

@Override
public void onItemClick(
		View v,
		Object storyObject,
		int position) {
	// Toggling the flag and notifying the row makes bindParagraph show or hide the second language
	// on the rebind; an object that is not a paragraph is ignored.
	if (storyObject instanceof TwoLangParagraph) {
		Logger.INSTANCE.log("Paragraph", "Clicked " + ((TwoLangParagraph) storyObject).getEn().getText());
		((TwoLangParagraph) storyObject).setExpanded(!((TwoLangParagraph) storyObject).isExpanded());
		this.notifyItemChanged(position);
	}
}

	// Override the essential methods --------------------------------------------------------------------------------------------------------------

	// Return the size of your dataset (invoked by the layout manager)
@Override
public int getItemCount() {
		return this.paragraphs.size();
}

@Override
public int getItemViewType(int position) {
		if (!"free".equals("pro")) {
		// Ad items become expanded native ads; a failed lookup, such as a position outside the
		// list, falls back to a paragraph row.
		try {
	    if (this.paragraphs.get(position).isAdItem()) {
					return AdType.NATIVE_AD_EXPAND.getValue();
				}
		return ViewType.CONTENT_TYPE.getValue();
			} catch (Exception ignored) {
		return ViewType.CONTENT_TYPE.getValue();
		}
		}
    return ViewType.CONTENT_TYPE.getValue();
}

@Override
public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The type is recomputed from the position, and the casts below rely on onCreateViewHolder
		// having built the matching holder class for that type.
		int itemViewType = this.getItemViewType(position);
		if (itemViewType == AdType.NATIVE_AD_SMALL.getValue() || itemViewType == AdType.NATIVE_AD_EXPAND.getValue() || itemViewType == AdType.NATIVE_AD_MEDIUM.getValue()) {
			this.bindNativeAd((NativeAdViewHolder) viewHolder, position);
		} else if (itemViewType == ViewType.CONTENT_TYPE.getValue()) { // default CONTENT_TYPE
			this.bindParagraph((ParagraphViewHolder) viewHolder, position);
		}
	}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(
		ViewGroup parent,
		int viewType) {

	View v;
	// A medium rectangle banner is built in code and loads its own ad at creation; its row height
	// is the ad's dp height times screen density, so 250 dp at density 2.0 gives 500 px.
	if (viewType == AdType.MEDIUM_RECTANGLE.getValue()) {
		AdView adView = new AdView(parent.getContext());
		v = adView;
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(AdUnitIds.INSTANCE.bannerId());
		float scale = parent.getContext().getResources().getDisplayMetrics().density;
		AdSize adSize = adView.getAdSize();
		// With no ad size set, the height falls back to 1 dp scaled by density.
		int adHeight = Math.round((adSize != null ? adSize.getHeight() : 1) * scale);
		adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
		AdRequest adRequest = ShareUtils.INSTANCE.buildAdRequest();
		adView.loadAd(adRequest);
	} else if (viewType == AdType.NATIVE_AD_SMALL.getValue()) {
			View nv = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.native_ads_small, parent, false);
			// Native ad holders return at once; only the banner and the paragraph layout reach the
			// ParagraphViewHolder built at the end.
			return new NativeAdViewHolder(nv);
	} else if (viewType == AdType.NATIVE_AD_EXPAND.getValue()) {
			View nv = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.native_ads_expand, parent, false);
			return new NativeAdViewHolder(nv);
	} else if (viewType == AdType.NATIVE_AD_MEDIUM.getValue()) {
			View nv = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.native_ads_medium, parent, false);
			return new NativeAdViewHolder(nv);
	} else {
		v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.dropdown_textview_layout, parent, false);
	}
	// The adapter passes itself as click listener and its list as data, tying holder taps to
	// onItemClick.
	return new ParagraphViewHolder(v, this.paragraphs, this);
}

@Override
public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
}

/**
 * Collapse and expand both toggle the flag rather than setting a fixed value, then rebind the row.
 */
private static final void onCollapseClick(TwoLangParagraph eachRowContent, ParagraphAdapter adapter, int position, View v) {
		eachRowContent.setExpanded(!eachRowContent.isExpanded());
		adapter.notifyItemChanged(position);
}

	private static final void onExpandClick(TwoLangParagraph eachRowContent, ParagraphAdapter adapter, int position, View v) {
		eachRowContent.setExpanded(!eachRowContent.isExpanded());
		adapter.notifyItemChanged(position);
	}

	private static final void speakBottomText(
			ParagraphAdapter adapter,
			ParagraphViewHolder holder,
			View outerView) {
		ParagraphListener listener = adapter.paragraphListener;
		if (listener != null) {
			// The listener is told before the engine is checked, so pausePlayer fires even when
			// no engine is returned.
			listener.pausePlayer();
		}
		// Set only when stop succeeds, so speech still running after a failed stop is left alone
		// and nothing new is spoken.
		boolean interruptedSpeaking = false;
		TextToSpeech textToSpeech = TtsHelper.instance.getTts(holder.getRootView().getContext());
		if (textToSpeech != null && textToSpeech.isSpeaking()) {
			try {
				textToSpeech.stop();
				interruptedSpeaking = true;
			} catch (Exception ignored) {
			}
		}
		// Speaks when the engine was idle or was just stopped; with no engine nothing is spoken.
		if (textToSpeech != null && (!textToSpeech.isSpeaking() || interruptedSpeaking)) {
			// Select the text to use
			String text1 = holder.getSecondaryText().getText().toString();
			// The secondary text holds Vietnamese when English is on top, so it is read with
			// vi-VN, otherwise with UK English.
			Locale locale = adapter.englishOnTop ? new Locale("vi", "VN") : Locale.UK;
			TtsHelper.instance.speak(textToSpeech, locale, text1, 0L);
		}
	}

	private static final void speakTopText(
			ParagraphAdapter adapter,
			ParagraphViewHolder holder,
			View outerView) {
		ParagraphListener listener = adapter.paragraphListener;
		if (listener != null) {
			listener.pausePlayer();
		}
		boolean interruptedSpeaking = false;
		// The engine is fetched for the row's context on each tap rather than kept by the adapter.
		TextToSpeech textToSpeech = TtsHelper.instance.getTts(holder.getRootView().getContext());
		if (textToSpeech != null && textToSpeech.isSpeaking()) {
			try {
				textToSpeech.stop();
				interruptedSpeaking = true;
			} catch (Exception ignored) {
			}
		}
		if (textToSpeech != null && (!textToSpeech.isSpeaking() || interruptedSpeaking)) {
			// Select the text to use
			String text1 = holder.getPrimaryText().getText().toString();
			// The primary text is English when englishOnTop, so it is read with the UK locale,
			// otherwise with vi-VN; the bottom text gets the opposite choice.
			Locale locale = adapter.englishOnTop ? Locale.UK : new Locale("vi", "VN");
			TtsHelper.instance.speak(textToSpeech, locale, text1, 0L);
		}
	}
}
