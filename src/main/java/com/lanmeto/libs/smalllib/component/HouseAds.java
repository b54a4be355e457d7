/*
 * Dialog that promotes one other app from AppList and fills a borderless layout with its name,
 * description and images. The app is the first entry whose bundle ID differs from the host's.
 * Install and graphic taps open that app, or a fixed fallback bundle when none was found. The
 * other buttons open the host's own bundle, open a more-apps screen, or close the dialog and exit
 * the host activity. show does nothing once the activity is finishing.
 */
package com.lanmeto.libs.smalllib.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmeto.libs.smalllib.R;
import com.lanmeto.libs.smalllib.data.AppList;
import com.lanmeto.libs.smalllib.model.AppObjectV3;
import com.lanmeto.libs.smalllib.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

// Quảng cáo các app
public final class HouseAds extends Dialog {

    private final Activity activity;
    private final String currentBundle;
    /**
     * Target for the install and graphic buttons when no other app could be picked.
     */
    private final String defaultBundle = "com.example.app";

    public HouseAds(Activity activity, String thisBundle) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(thisBundle, "thisBundle");

        this.activity = activity;
        this.currentBundle = thisBundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Transparent
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Content
        setContentView(R.layout.house_dialog_layout);

        AppList appList = AppList.INSTANCE;
        {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "this.context");
            // Called with the context before the list is read below; its return value is not used.
            appList.getList(context, currentBundle, null);
        }

        // Stays null if anything in the try throws, which leaves the text and images at their
        // layout defaults.
        AppObjectV3 featuredApp = null;
        try {
            Iterable apps = appList.getList();
            Collection otherApps = new ArrayList();
            Iterator iterator = apps.iterator();

            AppObjectV3 aElement;
            while (iterator.hasNext()) {
                aElement = (AppObjectV3) iterator.next();
                AppObjectV3 it = aElement;
                if (!Intrinsics.areEqual(it.getBundleID(), currentBundle)) {
                    otherApps.add(aElement);
                }
            }

            // Takes the earliest non-host entry, e.g. [host, B, C] gives B; an empty result makes
            // first throw, which is caught below.
            aElement = (AppObjectV3) CollectionsKt.first(CollectionsKt.toList(otherApps));
            featuredApp = aElement;
        } catch (Exception e) {
        }

        if (featuredApp != null) {
            ((TextView) findViewById(R.id.appName)).setText(featuredApp.getName());
            ((TextView) findViewById(R.id.appDesc)).setText(featuredApp.getDesc());
            try {
                // Empty URLs are skipped; a null one throws on length and is swallowed, leaving
                // the logo view unchanged.
                if (featuredApp.getLogoUrl().length() > 0) {
                    Picasso.get().load(featuredApp.getLogoUrl()).fit().centerCrop().into((ImageView) findViewById(R.id.appLogo));
                }
            } catch (Exception e) {
            }

            try {
                if (featuredApp.getFeatureGraphicUrl().length() > 0) {
                    Picasso.get().load(featuredApp.getFeatureGraphicUrl()).fit().centerCrop().into((ImageView) findViewById(R.id.featureGraphic));
                }
            } catch (Exception e) {
            }
        }

        // Effectively final copy so the click lambdas can capture it.
        AppObjectV3 finalFeaturedApp = featuredApp;
        ((ImageView) findViewById(R.id.btnInstall)).setOnClickListener((v) ->
        {
            if (finalFeaturedApp != null)
                Utils.INSTANCE.runAppOrOpenCHPlay(getContext(), finalFeaturedApp.getBundleID(), false);
            else
                Utils.INSTANCE.runAppOrOpenCHPlay(getContext(), defaultBundle, false);
        });

        ((ImageView) findViewById(R.id.featureGraphic)).setOnClickListener((v) ->
        {
            if (finalFeaturedApp != null)
                Utils.INSTANCE.runAppOrOpenCHPlay(getContext(), finalFeaturedApp.getBundleID(), false);
            else
                Utils.INSTANCE.runAppOrOpenCHPlay(getContext(), defaultBundle, false);
        });

        ((Button) findViewById(R.id.houseAdsVoteButton)).setOnClickListener((v) ->
        {
            // Opens the host's own bundle rather than the featured app.
            Utils.INSTANCE.runAppOrOpenCHPlay(getContext(), currentBundle, false);
        });

        ((Button) findViewById(R.id.houseAdsMoreApps)).setOnClickListener((v) ->
        {
            Utils.INSTANCE.moreApps(getContext());
        });

        ((Button) findViewById(R.id.houseAdsExitButton)).setOnClickListener((v) ->
        {
            try {
                // Dismiss first so the dialog window is gone before the activity is torn down; any
                // failure is ignored.
                dismiss();
                Utils.INSTANCE.fastExitApp(activity);
            } catch (Exception e) {
            }
        });
    }

    @Override
    public void show() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is silently skipped.
        if (!activity.isFinishing()) super.show();
    }
}
