/*
 * Shows a transparent popup with a bold title, a message and only a cancel button; the OK button
 * is hidden. Cancel, Back and leaving the app all call the static cancelListener and then finish.
 * The newest instance is kept in the static commonPopup, and setCancelable acts on it rather than
 * on this.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.samsung.component.CustomButton;
import com.samsung.component.CustomEditText;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;

public class CommonPopupActivity extends FragmentActivity {

    public CustomTextView headingTxt;
    public CustomEditText editText;
    public CustomTextView popup_info_text;

    /**
     * Static and null by default. Every dismissal path calls it without a null check, so it must
     * be set before the popup is started.
     */
    public static CancelButtonListener cancelListener;

    private CustomButton mButtonOk;
    private CustomButton mButtonCancel;
    /**
     * Points at the most recently created instance and is not cleared when that instance finishes.
     */
    public static CommonPopupActivity commonPopup;

    public View.OnTouchListener gestureListener;

    public interface CancelButtonListener {
        public void onCancelButtonListener();
    }

    /* *
     * Button Click to dismiss the dialog
     */
    public void buttonCancelClick(View view) {
        // Only the cancel button's id triggers the listener and finish; any other view is ignored.
        switch (view.getId()) {
            case R.id.common_dialog_cancel_button:
                cancelListener.onCancelButtonListener();
                finish();
                break;
            default:
                break;
        }
    }

    public void setCancelable(boolean cancelable) {
        // Acts on commonPopup, not on this, so it applies to the newest popup; called before any
        // onCreate it throws.
        commonPopup.setFinishOnTouchOutside(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_dialog);
        this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.popup_transparent));
        commonPopup = this;
        this.headingTxt = (CustomTextView) findViewById(R.id.common_dialog_title_textview);
        this.headingTxt.setTypeface(null, Typeface.BOLD);
        this.headingTxt.setTextTo(getResources().getString(R.string.REFM02_str_alarm));
        popup_info_text = (CustomTextView) findViewById(R.id.common_dialog_message_textview);
        popup_info_text.setTextTo(getResources().getString(R.string.REFM02_str_finding_phone));

        mButtonOk = (CustomButton) this.findViewById(R.id.common_dialog_ok_button);
        mButtonOk.setTypeface(null, Typeface.BOLD);
        mButtonOk.setVisibility(View.GONE);
        mButtonCancel = (CustomButton) this.findViewById(R.id.common_dialog_cancel_button);
        mButtonCancel.setTypeface(null, Typeface.BOLD);
        mButtonCancel.setTextTo(getResources().getString(R.string.REFM02_common_cancel_button));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving through Home or a switch to another app is treated the same as pressing cancel.
        cancelListener.onCancelButtonListener();
        finish();
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // The listener runs before finish, while this activity is still the current popup.
        cancelListener.onCancelButtonListener();
        finish();
        super.onBackPressed();
    }

}
