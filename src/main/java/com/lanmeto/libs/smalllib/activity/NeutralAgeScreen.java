/*
 * Lets the user pick a birth date, shows the age it gives, and on confirmation stores that age and
 * closes the screen. onCreate wires three buttons: one opens a spinner date dialog, one saves, and
 * one opens the privacy policy page. The dialog reports back through onDateSet, which records the
 * date, computes the age with computeAge, displays it and enables the confirm button.
 * saveAgeAndFinish then writes the age and an opened flag to Pref, applies the ShareUtils ad
 * request configuration for ages under 13, and goes back.
 */
package com.lanmeto.libs.smalllib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.lanmeto.libs.smalllib.R;
import com.lanmeto.libs.smalllib.data.Pref;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;

import app.share.ShareUtils;

public final class NeutralAgeScreen extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
   /**
    * The date fields seed the dialog's starting date, so reopening it shows the last choice. The
    * defaults give 2000-01-01, with the month zero-based as in Calendar.
    */
   private int lastYearPicked = 2000;
   private int lastMonthPicked;
   private int lastDayOfMonthPicked = 1;
   /**
    * Until onDateSet runs, this default of 13 is the age that saveAgeAndFinish would store.
    */
   private int lastAge = 13;
   public static final String REPLACE_TEXT = "REPLACE_URL";
   public static final String REPLACE_TEXT_WITH_HTML_TAG = "<a href=\"REPLACE_URL\">Privacy Policy</a>";
   public static final String DEFAULT_PRIVACY_POLICY_LINK = "https://privacy-policy.example/home/policy";

   /**
    * The month is zero-based, as the picker delivers it. Only the year, month and day fields are
    * compared, so the time of day copied from now plays no part.
    */
   private final int computeAge(int year, int month, int day) {
      Calendar dob = Calendar.getInstance();
      dob.set(Calendar.DAY_OF_MONTH, day);
      dob.set(Calendar.MONTH, month);
      dob.set(Calendar.YEAR, year);
      Calendar today = Calendar.getInstance();
      // The age is the difference in years, minus one if this year's birthday (month, then day)
      // has not come yet. For someone born in 2000, a day in 2024 before the birthday gives 23,
      // and the birthday or any later day gives 24.
      int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
      if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
         --age;
      }

      return age;
   }

   /**
    * Bounded from 1900-01-01 up to today, so no future date can be chosen and computeAge never
    * goes below zero. The activity is the callback, so a chosen date arrives in onDateSet.
    */
   private static final void openDatePicker(NeutralAgeScreen screen, View view) {
      Calendar maxCal = Calendar.getInstance();
      (new SpinnerDatePickerDialogBuilder())
              .context(screen)
              .callback(screen)
              .spinnerTheme(R.style.NumberPickerStyle)
              .showTitle(true)
              .showDaySpinner(true)
              .defaultDate(screen.lastYearPicked, screen.lastMonthPicked, screen.lastDayOfMonthPicked)
              .maxDate(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DAY_OF_MONTH))
              .minDate(1900, 0, 1)
              .build()
              .show();
   }

   private static final void saveAgeAndFinish(NeutralAgeScreen screen, View view) {
      // A failure in Pref or MobileAds is caught and reported with a short toast rather than
      // crashing the screen.
      try {
         Pref.User.INSTANCE.setAge(screen.lastAge);
         Pref.INSTANCE.neutralAgeScreenIsOpened();
         // Under 13: child-directed ad requests from now on (BaseActivity applies it at later starts).
         if (screen.lastAge < 13) MobileAds.setRequestConfiguration(ShareUtils.INSTANCE.buildRequestConfiguration());
      } catch (Exception e) {
         Toast.makeText(screen, "Có lỗi ngoài ý muốn khi lưu tuổi", Toast.LENGTH_SHORT).show();
      }

      // Sits outside the try, so the screen closes whether or not saving succeeded.
      screen.onBackPressed();
   }

   private static final void openPrivacyPolicy(NeutralAgeScreen screen, View view) {
      // The URL comes from Pref settings at click time and is handed to whatever app handles
      // ACTION_VIEW.
      screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Pref.Settings.INSTANCE.getPrivacyPolicyUrl())));
   }

   public final int getLastAge() {
      return this.lastAge;
   }

   public final int getLastDayOfMonthPicked() {
      return this.lastDayOfMonthPicked;
   }

   public final int getLastMonthPicked() {
      return this.lastMonthPicked;
   }

   public final int getLastYearPicked() {
      return this.lastYearPicked;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.neutral_age_screen);
      ((Button)this.findViewById(R.id.btnSelectAge)).setOnClickListener((view) -> {
         openDatePicker(this, view);
      });
      ((Button)this.findViewById(R.id.btnConfirmAge)).setOnClickListener((view) -> {
         saveAgeAndFinish(this, view);
      });
      ((Button)this.findViewById(R.id.btnPrivacyPolicy)).setOnClickListener((view) -> {
         openPrivacyPolicy(this, view);
      });
   }

   @Override
   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      // The picked date is stored so the next dialog opens on it, and monthOfYear is passed
      // unchanged to computeAge.
      this.lastYearPicked = year;
      this.lastMonthPicked = monthOfYear;
      this.lastDayOfMonthPicked = dayOfMonth;
      this.lastAge = this.computeAge(year, monthOfYear, dayOfMonth);
      TextView ageText = this.findViewById(R.id.textAgeDisplayed);
      String ageString = String.valueOf(this.lastAge);
      ageText.setText(ageString);
      Button confirmButton = this.findViewById(R.id.btnConfirmAge);
      // A date now exists, so confirming becomes possible, and alpha 1.0 shows the button at full
      // opacity.
      confirmButton.setEnabled(true);
      ((Button)this.findViewById(R.id.btnConfirmAge)).setAlpha(1.0F);
   }

   public final void setLastAge(int lastAge) {
      this.lastAge = lastAge;
   }

   public final void setLastDayOfMonthPicked(int lastDayOfMonthPicked) {
      this.lastDayOfMonthPicked = lastDayOfMonthPicked;
   }

   public final void setLastMonthPicked(int lastMonthPicked) {
      this.lastMonthPicked = lastMonthPicked;
   }

   public final void setLastYearPicked(int lastYearPicked) {
      this.lastYearPicked = lastYearPicked;
   }
}
