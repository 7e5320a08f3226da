/*
 * Drives the custom Switch through one click and two setChecked calls, and records every state its
 * listener reports. The test expects exactly one callback for each real change of state and none
 * for a call that leaves the state as it was.
 */
package com.samsung.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

	@Test
	public void listenerRunsOnceForEachChangeOfState() {
		final Switch phoneSwitch = new Switch(RuntimeEnvironment.getApplication());
		final List<Boolean> states = new ArrayList<Boolean>();
		phoneSwitch.setOnCheckChangeListener(new Switch.OnSwitchCheckChangeListener() {
			@Override
			public void onCheckedChanged(Switch v, boolean isChecked) {
				// The listener receives the switch itself as its view argument.
				assertSame(phoneSwitch, v);
				states.add(isChecked);
			}
		});

		// The click turns the switch on and reports true. setChecked(true) then changes nothing
		// and must not report. setChecked(false) reports false, which gives the list [true,
		// false].
		phoneSwitch.performClick();
		phoneSwitch.setChecked(true);
		phoneSwitch.setChecked(false);

		assertEquals(Arrays.asList(true, false), states);
	}
}
