/*
 * Checks the two-field password popup that the mirroring switch opens when no password is kept.
 * Entries that differ or are too short raise a toast and leave the popup open. A matching pair
 * closes it, stores the password and leaves the switch on, while cancel reverts the switch and the
 * setting.
 */
package com.samsung.smarthome.refrigerator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.activity.MirroringToggelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class CommonEditTextDialogBuilderTest {

	private MirroringToggelActivity switchOnWithoutPassword() {
		MirroringToggelActivity activity = Robolectric.setupActivity(MirroringToggelActivity.class);
		// Clicking the switch on with no stored password shows the popup.
		activity.phoneMirror.performClick();
		return activity;
	}

	private static void enter(Dialog popup, String first, String second) {
		((EditText) popup.findViewById(R.id.popupInputTextFieldView1)).setText(first);
		((EditText) popup.findViewById(R.id.popupInputTextFieldView2)).setText(second);
		popup.findViewById(R.id.common_dialog_ok_button).performClick();
		// Runs the posted click results before the caller checks the popup or toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mirroringPasswordPopupChecksBothEntriesAndKeepsAMatch() {
		MirroringToggelActivity activity = switchOnWithoutPassword();
		Context context = activity.getApplicationContext();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());

		// 1234 and 1243 differ; after that, 123 twice matches but is too short.
		enter(popup, "1234", "1243");
		assertEquals(context.getString(R.string.REFM02_passmarchcheck), ShadowToast.getTextOfLatestToast());
		enter(popup, "123", "123");
		assertEquals(context.getString(R.string.REFM02_passlengthcheck), ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());

		// A matching four-digit pair closes the popup and is stored.
		enter(popup, "1234", "1234");
		assertFalse(popup.isShowing());
		assertEquals("1234", AppSettingsHelper.getMirroringPassword(context));
		assertTrue(activity.phoneMirror.isChecked());
		assertTrue(AppSettingsHelper.isMirroringEnabled(context));
	}

	@Test
	public void cancelWithoutStoredPasswordTurnsTheSwitchBackOff() {
		MirroringToggelActivity activity = switchOnWithoutPassword();
		Dialog popup = ShadowDialog.getLatestDialog();

		// Cancel with no stored password undoes the switch.
		popup.findViewById(R.id.common_dialog_cancel_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(popup.isShowing());
		assertFalse(activity.phoneMirror.isChecked());
		assertFalse(AppSettingsHelper.isMirroringEnabled(activity));
	}
}
