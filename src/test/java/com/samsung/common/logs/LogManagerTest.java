/*
 * Checks that LogManager.saveLog appends one line to a file in the app's files directory for each
 * call. Each line must end with the tab-separated device id, device enum name and control enum
 * name, and the lines must come in call order.
 */
package com.samsung.common.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

	@Test
	public void eachControlAddsALineNamingDeviceAndControl() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// Same device twice with two different controls, so the two lines differ only in their
		// last field and their order can be checked.
		LogManager.saveLog(context, "fridge-uuid-1", DeviceEnum.Refrigerator, DeviceControlEnum.RapidFreezerOn);
		LogManager.saveLog(context, "fridge-uuid-1", DeviceEnum.Refrigerator, DeviceControlEnum.RapidFreezerOff);

		List<String> lines = Files.readAllLines(
				new File(context.getFilesDir(), LogManager.LOG_FILE_NAME).toPath(), StandardCharsets.UTF_8);
		// Robolectric gives each test a fresh files directory, so the file holds exactly the lines
		// these two calls wrote.
		assertEquals(2, lines.size());
		// endsWith leaves whatever comes before the first tab unchecked. The line itself is passed
		// as the message so that a failure prints it.
		assertTrue(lines.get(0), lines.get(0).endsWith("\tfridge-uuid-1\tRefrigerator\tRapidFreezerOn"));
		assertTrue(lines.get(1), lines.get(1).endsWith("\tfridge-uuid-1\tRefrigerator\tRapidFreezerOff"));
	}
}
