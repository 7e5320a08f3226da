/*
 * Shows a customer-service screen whose three menu rows open the FAQ, manual and help-desk web
 * activities. onCreate takes the country code and lock-screen settings from the launch extras, or
 * the stored country code when there are none. It saves a non-empty code through AppSettingsHelper
 * and keeps the lock settings in static Defines fields, and onTouch forwards both to the chosen
 * web activity. A flag debounces touches, and leaving a screen opened with "fromSmartHome" starts
 * a lock service in another package.
 */
package com.samsung.smarthome.refrigerator;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.appliance.com.devinterface.CountryEnums;
import com.samsung.appliance.com.devinterface.Defines;
import com.samsung.common.customerservice.FAQMainWeb;
import com.samsung.common.customerservice.HelpDeskMainWeb;
import com.samsung.common.customerservice.ManualMainWeb;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.activity.BaseFragmentActivity;

import unnamed.AppSettingsHelper;

public class CustomerServiceActivity extends BaseFragmentActivity implements View.OnTouchListener  {

  public RelativeLayout back;

  public CustomTextView title;

  public View top;

  private LinearLayout dev_tutorial_menu, dev_manual_menu, dev_helpdesk_menu;

  public LinearLayout mirroring, kitchen, dev_info;

  private CustomTextView faq_text, manual_text, helpdesk_text;

  /**
   * Kept only if reading the extra throws; when extras exist without "stringCountryCode", the
   * value becomes null and nothing is saved.
   */
  private String countryCode = CountryEnums.CountryEnum.UNITED_STATES.getCountryCode();

  private boolean isClicked = false;

  /**
   * Set only from the "fromSmartHome" extra; it decides whether leaving starts the lock service.
   */
  private boolean isDirectlyLaunched = false;

  public void clickBack(View view) {

    // Only a screen opened from smart home hands back to its lock service; otherwise it simply
    // closes.
    if (isDirectlyLaunched) {
      Intent intent = new Intent("com.samsung.smarthome.Lock");
      intent.setPackage("com.samsung.smarthome");
      intent.putExtra("isWentBackground", true);
      startService(intent);
    }

    finish();
  }

  /* (non-Javadoc)
   * @see android.app.Activity#onBackPressed()
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // Runs after the default back handling and applies the same lock-service rule as clickBack.
    if (isDirectlyLaunched) {
      Intent intent = new Intent("com.samsung.smarthome.Lock");
      intent.setPackage("com.samsung.smarthome");
      intent.putExtra("isWentBackground", true);
      startService(intent);
    }

    finish();
  }

  /* (non-Javadoc)
   * @see com.samsung.smarthome.refrigerator.activity.BaseFragmentActivity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.customer_service);
    top = findViewById(R.id.common_top);
    back = (RelativeLayout)top.findViewById(R.id.title_back_wrapper);
    title = (CustomTextView)top.findViewById(R.id.main_title);
    title.setTextTo(R.string.CONMOB_menu_customer_service);

    faq_text = (CustomTextView)findViewById(R.id.faq_text);
    manual_text = (CustomTextView)findViewById(R.id.manual_text);
    helpdesk_text = (CustomTextView)findViewById(R.id.helpdesk_text);

    // Without extras, the stored country is reused and the screen counts as not launched from
    // smart home.
    if (getIntent() == null || getIntent().getExtras() == null) {
      countryCode = AppSettingsHelper.getCountryCode(this);
    } else {
      if (getIntent() != null) {
        isDirectlyLaunched = getIntent().getBooleanExtra("fromSmartHome", false);
      }

      try {
        countryCode = getIntent().getExtras().getString("stringCountryCode");
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        // Missing keys give false and null, which overwrite any previous lock settings held in
        // Defines.
        boolean isLockOn = getIntent().getExtras().getBoolean("isLockScreenModeOn");
        String password = getIntent().getExtras().getString("lockScreenPassword");
        Defines.lockScreenPassword = password;
        Defines.isLockScreenOn = isLockOn;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A null or empty code is never persisted, so the stored code stays as it was.
    if (countryCode != null && countryCode.length() > 0) {
      AppSettingsHelper.setCountryCode(this, countryCode);
    }

    Defines.onPauseFlag = true;
    Defines.onResumeFlag = false;

    dev_tutorial_menu = (LinearLayout) findViewById(R.id.dev_tutorial_menu);
    dev_tutorial_menu.setOnTouchListener(this);

    dev_manual_menu = (LinearLayout) findViewById(R.id.dev_manual_menu);
    dev_manual_menu.setOnTouchListener(this);

    dev_helpdesk_menu = (LinearLayout) findViewById(R.id.dev_helpdesk_menu);
    dev_helpdesk_menu.setOnTouchListener(this);
  }

  /* (non-Javadoc)
   * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
   */
  @Override
  public boolean onTouch(final View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // While an earlier touch is still within its debounce window, the press is ignored and not
        // consumed here.
        if (isClicked) {
          return false;
        }

        isClicked = true;

        switch (v.getId()) {
          case R.id.dev_tutorial_menu:
            dev_tutorial_menu.setPressed(true);
          break;

          case R.id.dev_manual_menu:
            dev_manual_menu.setPressed(true);
          break;

          case R.id.dev_helpdesk_menu:
            dev_helpdesk_menu.setPressed(true);
          break;

          default:
            break;
        }

        break;

      case MotionEvent.ACTION_UP:
        // The flag clears 1000 ms after release, so tapping the manual row 0.5 s after lifting
        // from the FAQ row is ignored.
        v.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                isClicked = false;
              }
            },
            1000L
        );
        // The web activity opens on release, wherever the finger ends up, and reads the country
        // back from AppSettingsHelper rather than from the field.
        switch (v.getId()) {
          case R.id.dev_tutorial_menu:

            try {
              Intent serviceIntent = new Intent(CustomerServiceActivity.this, FAQMainWeb.class);
              serviceIntent.putExtra("Country_Code", AppSettingsHelper.getCountryCode(this));
              serviceIntent.putExtra("lockScreenPassword", Defines.lockScreenPassword);
              serviceIntent.putExtra("isLockScreenModeOn", Defines.isLockScreenOn);
              startActivity(serviceIntent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            dev_tutorial_menu.setPressed(false);
          break;

          case R.id.dev_manual_menu:

            try {
              Intent serviceIntent = new Intent(CustomerServiceActivity.this, ManualMainWeb.class);
              serviceIntent.putExtra("Country_Code", AppSettingsHelper.getCountryCode(this));
              serviceIntent.putExtra("lockScreenPassword", Defines.lockScreenPassword);
              serviceIntent.putExtra("isLockScreenModeOn", Defines.isLockScreenOn);
              startActivity(serviceIntent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            dev_manual_menu.setPressed(false);
          break;

          case R.id.dev_helpdesk_menu:

            try {
              Intent serviceIntent = new Intent(CustomerServiceActivity.this, HelpDeskMainWeb.class);
              serviceIntent.putExtra("Country_Code", AppSettingsHelper.getCountryCode(this));
              serviceIntent.putExtra("lockScreenPassword", Defines.lockScreenPassword);
              serviceIntent.putExtra("isLockScreenModeOn", Defines.isLockScreenOn);
              startActivity(serviceIntent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            dev_helpdesk_menu.setPressed(false);
          break;

          default:
            break;
        }
      break;

      // A cancelled gesture clears the debounce at once instead of waiting a second.
      case MotionEvent.ACTION_CANCEL:
        isClicked = false;
        v.setPressed(false);
      break;

      default:
        break;
    }

    // Every event that reaches here is consumed.
    return true;
  }

}
