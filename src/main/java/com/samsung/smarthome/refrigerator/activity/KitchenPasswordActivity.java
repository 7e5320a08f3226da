/*
 * Collects a new four-digit kitchen password in two passes on one screen. The continue button
 * captures and checks a first entry, then relabels itself to OK so the next press captures a
 * confirmation. The kitchen feature is enabled and the password stored, and the screen closed,
 * only when the confirmation passes the same checks and equals the first entry. Cancel and back
 * both turn the feature off. The button's current label is the only state that tells which pass is
 * active, and a layout listener adds bottom padding while the soft keyboard covers much of the
 * screen.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;

import unnamed.AppSettingsHelper;

public class KitchenPasswordActivity extends BaseFragmentActivity {
    private final static int LENGTH = 4;
    private Context mContext;
    public CustomEditText password;
    public CustomButton       btn1;
    public CustomButton       btn2;
    private CustomTextView    text_password;
    private String            firstPassword = null;
    public String             confirmPassword;
    private LinearLayout      bottom_ll;
    private static final int BOTTOM_PADDING = 2280;


    /**
     * Returns true only for exactly LENGTH (4) characters that are all digits 0-9. Length is
     * tested first, so "12a" shows the length toast and "12a4" shows the character-type toast.
     * Each failure shows its toast before returning false.
     */
    public boolean checkPassword(String strPass) {
        if (strPass.length() != LENGTH) {
            showCustomToast(R.string.REFM02_passlengthcheck);
            return false;
        }
        if (!strPass.matches("^[0-9]*$")) {
            showCustomToast(R.string.REFM02_passchartypecheck);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaving by back before the confirm step completes turns the kitchen feature off, the
        // same as the cancel button.
        AppSettingsHelper.setKitchenEnabled(mContext, false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.password_input);

        password = (CustomEditText) findViewById(R.id.password);
        btn1 = (CustomButton) findViewById(R.id.btn1);
        btn2 = (CustomButton) findViewById(R.id.btn2);
        text_password = (CustomTextView)findViewById(R.id.text_password);
        bottom_ll = (LinearLayout)findViewById(R.id.bottom_ll);

        text_password.setTextTo(R.string.REFM02_str_new_pass);
        btn2.setTextTo(R.string.REFM02_str_continue);
        btn1.setTextTo(R.string.REFM02_common_cancel_button);


        // cancel button listener.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSettingsHelper.setKitchenEnabled(mContext, false);
                finish();
            }
        });

        // continue button listener
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The active step is read back from the button's label by comparing it with the
                // two resource strings, so a label matching neither makes a press do nothing.
                if(btn2.getText().equals(getResources().getString(R.string.REFM02_str_continue))) {
                    firstPassword = password.getEditableText().toString();
                    if(checkPassword(firstPassword)) {
                        text_password.setTextTo(R.string.REFM02_str_confirm_pass);
                        btn2.setTextTo(R.string.REFM02_common_ok_button);
                    }
                    // The field is cleared whether or not the first entry passed. On failure the
                    // label stays on continue, so the next press repeats the first step and
                    // overwrites firstPassword.
                    password.setTextTo("");
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Asks for the soft keyboard so the next entry can be typed without tapping
                    // the field again.
                    imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
                } else if (btn2.getText().equals(getResources().getString(R.string.REFM02_common_ok_button))) {
                    confirmPassword = password.getEditableText().toString();
                    if (checkPassword(confirmPassword)) {
                        // Both entries have passed checkPassword here, so only exact string
                        // equality decides whether the password is saved.
                        if (confirmPassword.equals(firstPassword)){
                            AppSettingsHelper.setKitchenEnabled(mContext, true);
                            AppSettingsHelper.setKitchenPassword(mContext, confirmPassword);
                            finish();
                        } else {
                            showCustomToast(R.string.REFM02_passmarchcheck);
                            // A mismatch restarts from the first step, so both entries must be
                            // typed again.
                            text_password.setTextTo(R.string.REFM02_str_new_pass);
                            btn2.setTextTo(R.string.REFM02_str_continue);
                            password.setTextTo("");
                        }
                    } else {
                        // An invalid confirmation keeps the OK step, so only the confirmation has
                        // to be re-entered.
                        password.setTextTo("");
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Activity's root View.
        final View activityRootView = findViewById(R.id.rootlayout);
        // Adding Listener For Keyboard Popped Up Listener (Implemented below)
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
                // The height difference is the part of the root view outside the visible window
                // frame. More than a third of the root height is treated as the keyboard being
                // open. For example, root 1920 and visible 1000 give 920, which is over 640, so
                // padding is added.
                int heightDiff = activityRootView.getRootView().getHeight() - (visibleRect.bottom - visibleRect.top);

                if (heightDiff > activityRootView.getRootView().getHeight() / 3) {

                    // BOTTOM_PADDING goes through pxToDp before being used as bottom padding, and
                    // 0 restores no padding when the keyboard is judged closed.
                    bottom_ll.setPadding(0, 0, 0, AppSettingsHelper.pxToDp(getApplicationContext(), BOTTOM_PADDING));

                } else {
                    bottom_ll.setPadding(0, 0, 0, AppSettingsHelper.pxToDp(getApplicationContext(), 0));
                }
            }
        });
    }
}
