/*
 * Robolectric tests for the common alert popups, each hosted on a TransparentActivity. They cover
 * the popup that activity opens on its own, a PopupCommonAlertDialogBuilder built by hand, and
 * CommonAlertDialogBuilder in alone mode. Each test finds its dialog through
 * ShadowDialog.getLatestDialog or the builder's own fields, then clicks or toggles it. It then
 * checks visibility, text and what the host activity started next. After every dismiss that a
 * later check depends on, the main looper is idled so the posted dismissal work has run before the
 * next show or assertion.
 */
package com.samsung.smarthome.refrigerator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.activity.Aw3FrigeMainActivity;
import com.samsung.smarthome.refrigerator.activity.TransparentActivity;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopupCommonAlertDialogBuilderTest {

	@Test
	public void disconnectPopupOkReturnsToTheModelsScreen() {
		// The model id is set before the activity is set up, because the popup already exists when
		// setupActivity returns, as getLatestDialog on the next lines shows.
		RefDeviceJs.getInstance().setModelId("AW3-TEST");
		TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
		Dialog popup = ShadowDialog.getLatestDialog();
		Button ok = (Button) popup.findViewById(R.id.common_dialog_ok_button);

		assertEquals(activity.getString(R.string.REFM02_common_ok_button), ok.getText().toString());
		// A single OK click must close the popup, finish the host and queue the main screen;
		// getNextStartedActivity returns the oldest started intent not yet taken.
		ok.performClick();

		assertFalse(popup.isShowing());
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Aw3FrigeMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void popupShowsNoPlaceholderTitleAndHidesCancelWhenAsked() {
		TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
		PopupCommonAlertDialogBuilder popup = new PopupCommonAlertDialogBuilder(activity);
		popup.setMessage(R.string.REFM02_failedtoconnect);
		popup.show();
		// With only a message set, the title view holds an empty string and shows no default
		// heading text.
		assertEquals("", popup.mTextViewTitle.getText().toString());

		popup.setOnCancelClickListener(v -> popup.dismiss());
		// Each visibility change is read back at once from the builder's cancel button, so GONE
		// and then VISIBLE must both take effect on the already shown dialog.
		popup.setCancelButtonVisibility(View.GONE);
		assertEquals(View.GONE, popup.mButtonCancel.getVisibility());
		popup.setCancelButtonVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, popup.mButtonCancel.getVisibility());
	}

	@Test
	public void popupShowsAgainAfterItWasDismissed() {
		TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
		PopupCommonAlertDialogBuilder popup = new PopupCommonAlertDialogBuilder(activity);
		popup.setTitle(R.string.REFM02_failedtoconnecttitle);
		popup.show();
		popup.dismiss();
		// Without idling, the dismissal posted to the main looper may not have run yet, and
		// isShowing could still report true.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The same builder is shown a second time; the title set before the first show must appear
		// in the new latest dialog.
		popup.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.REFM02_failedtoconnecttitle),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title_textview)).getText().toString());
	}

	@Test
	public void aloneDialogShowsOnAnAppScreenAndFreesItsNumberWhenDismissed() {
		TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
		// All three builders share the number 21; in alone mode a builder with a number already on
		// screen must stay hidden.
		CommonAlertDialogBuilder first = new CommonAlertDialogBuilder(activity, 21);
		first.setAloneDialogMode(true);
		first.show();
		assertTrue(first.mDialog.isShowing());

		CommonAlertDialogBuilder second = new CommonAlertDialogBuilder(activity, 21);
		second.setAloneDialogMode(true);
		second.show();
		// Refused: the first builder with the same number is still showing.
		assertFalse(second.mDialog.isShowing());

		first.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the first is dismissed and the looper has run, the number is free, so the second
		// builder now shows.
		second.show();
		assertTrue(second.mDialog.isShowing());
		second.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		second.show();

		// A fresh builder with the same number must still be able to show after the earlier ones
		// were dismissed.
		CommonAlertDialogBuilder third = new CommonAlertDialogBuilder(activity, 21);
		third.setAloneDialogMode(true);
		third.show();
		assertTrue(third.mDialog.isShowing());
		third.dismiss();
	}
}
