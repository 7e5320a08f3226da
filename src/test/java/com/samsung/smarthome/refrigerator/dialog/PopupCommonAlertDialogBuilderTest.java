package com.samsung.smarthome.refrigerator.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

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
		RefDeviceJs.getInstance().setModelId("AW3-TEST");
		TransparentActivity activity = Robolectric.setupActivity(TransparentActivity.class);
		Dialog popup = ShadowDialog.getLatestDialog();
		Button ok = (Button) popup.findViewById(R.id.common_dialog_ok_button);

		assertEquals(activity.getString(R.string.REFM02_common_ok_button), ok.getText().toString());
		ok.performClick();

		assertFalse(popup.isShowing());
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Aw3FrigeMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
