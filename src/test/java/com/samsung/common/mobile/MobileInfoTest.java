/*
 * Checks that MobileInfo.getMobileDUID returns a non-empty id and returns that same id again on a
 * second call with the same context.
 */
package com.samsung.common.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoTest {

	@Test
	public void thePhoneKeepsOneId() {
		Context context = RuntimeEnvironment.getApplication();

		String first = MobileInfo.getMobileDUID(context);

		assertFalse(first.isEmpty());
		// The second call must give back what the first one produced, not a new value.
		assertEquals(first, MobileInfo.getMobileDUID(context));
	}
}
