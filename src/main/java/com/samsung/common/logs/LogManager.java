/*
 * Appends one tab-separated line per call to a private file in the app's files directory, opening
 * and closing the file each time; I/O errors propagate to the caller.
 */
package com.samsung.common.logs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the record of device controls: each saveLog appends one line
 * "time<TAB>uuid<TAB>device<TAB>control" to LOG_FILE_NAME in the app's files directory.
 */
public class LogManager {

	public static final String LOG_FILE_NAME = "device_control.log";

	public static void saveLog(Context context, String uuid, DeviceEnum device,
			DeviceControlEnum control) throws IOException {
		// Locale.US keeps the digits ASCII whatever the phone's language; the time is local and
		// given to the second.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String line = time + "\t" + uuid + "\t" + device + "\t" + control + "\n";

		// The true flag opens the file in append mode; the finally block closes the writer even
		// when write throws.
		Writer writer = new OutputStreamWriter(new FileOutputStream(
				new File(context.getFilesDir(), LOG_FILE_NAME), true), "UTF-8");
		try {
			writer.write(line);
		} finally {
			writer.close();
		}
	}
}
