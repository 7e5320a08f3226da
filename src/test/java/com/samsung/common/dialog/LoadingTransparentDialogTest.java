package com.samsung.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTransparentDialogTest {

	@Test
	public void closesItselfAfterTheTimeoutOnlyInAutoCloseMode() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LoadingTransparentDialog autoClosing = new LoadingTransparentDialog(activity);
		LoadingTransparentDialog waiting = new LoadingTransparentDialog(activity);
		waiting.setAutoCloseMode(false);

		autoClosing.show();
		waiting.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

		assertFalse(autoClosing.isShowing());
		assertTrue(waiting.isShowing());
		waiting.dismiss();
		assertFalse(waiting.isShowing());
	}
}
