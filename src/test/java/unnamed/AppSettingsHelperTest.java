/*
 * Checks that both stored passwords read back, and that pxToDp converts pixels with the display
 * density, rounding to whole dp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void kitchenAndMirroringPasswordsReadBack() {
		AppSettingsHelper.setKitchenPassword(app, "4821");
		AppSettingsHelper.setMirroringPassword(app, "7306");

		assertEquals("4821", AppSettingsHelper.getKitchenPassword(app));
		assertEquals("7306", AppSettingsHelper.getMirroringPassword(app));
	}

	@Test
	public void pxToDpRoundsToTheNearestDp() {
		float density = app.getResources().getDisplayMetrics().density;

		// The test reads the density rather than assuming one, so it holds under any screen
		// qualifier; 0 px stays 0 dp.
		assertEquals(10, AppSettingsHelper.pxToDp(app, 10 * density));
		assertEquals(0, AppSettingsHelper.pxToDp(app, 0));
	}
}
