/*
 * Hosts the settings page fragment in a full-screen window that keeps the screen on. Changing the
 * language switch applies Vietnamese or English and recreates the screen.
 */
package com.lanmeto.app.truyensongngu.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import base.BaseActivity;
import listener.SwitchChangeListener;
import locale.LocaleManager;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.fragment.SettingPageFragment;

public final class SettingsActivity extends BaseActivity implements SwitchChangeListener {
   @Override
   public void onSwitchChanged(int id, boolean isChecked) {
      // Switches other than the language switch are ignored here.
      if (id == R.id.swGSLanguage) {
         // The remaining locale arguments keep their default values
         LocaleManager.Companion.getInstance().setLocale(this, isChecked ? "vi" : "en");
         this.recreate();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.settings_activity);
      int sdkInt = Build.VERSION.SDK_INT;
      // From API 19 onward the window may lay out beyond the screen limits, behind the system
      // bars.
      if (sdkInt >= Build.VERSION_CODES.KITKAT) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      }

      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // The light status-bar and navigation-bar flags need API 23 or later.
      if (sdkInt >= Build.VERSION_CODES.M) {
         this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }

      // After a re-creation, for example after a language switch, the fragment manager restores
      // the earlier fragment, so a new one is added only on the first creation; commitNow applies
      // it at once.
      if (savedInstanceState == null) {
         this.getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingPageFragment(false)).commitNow();
      }

   }
}
