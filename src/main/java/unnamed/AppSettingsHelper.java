/*
 * Static helpers that read and write settings in the app's default SharedPreferences and run a few
 * checks on the device, the network and user input. Each setter writes its key and calls commit(),
 * which writes synchronously, so a getter called right after sees the value. The kitchen flag and
 * the kitchen password pick one of three keys from the current model id held by RefDeviceJs, so
 * the setter and the getter must see the same model id to reach the same key. Passwords are passed
 * through NativeBridge.encodeString before they are stored and through decodeString when they are
 * read, and initNative is called before each encode or decode.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.appliance.com.devinterface.CountryEnums;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.constants.Defines;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper to store and retrieve application preferences.
 */
public class AppSettingsHelper
{
	/**
	 * Two groups, month 01 to 12 and day 01 to 31, each exactly two digits with "-" between them,
	 * so "2-05" and "13-01" fail.
	 */
	private static final String	MONTH_DAY_PATTERN	= "(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])";

	/**
	 * Boolean extra that exitAppTo puts on the relaunch intent, so the target activity can tell it
	 * was opened to close the app.
	 */
	public static final String	EXIT_APP_EXTRA		= "ExitApp";

	/**
	 * Divides by the display density and adds 0.5 before the int cast, which rounds to the nearest
	 * value: 45 px at density 2.0 gives 22.5 + 0.5 = 23.
	 */
	public static int pxToDp(Context context, float px)
	{
		return (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	/**
	 * Restarts targetActivity with FLAG_ACTIVITY_CLEAR_TOP and the exit extra, then finishes the
	 * caller. If an existing instance is on the back stack, the activities above it are closed.
	 */
	public static void exitAppTo(Activity activity, Class<?> targetActivity)
	{
		try
		{
			Intent intent = new Intent(activity, targetActivity);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(EXIT_APP_EXTRA, true);
			activity.startActivity(intent);
			activity.finish();
		}
		catch (Exception e)
		{
			// If the launch fails, the caller is still finished on a best-effort basis, and any
			// second failure is only logged.
			e.printStackTrace();
			try
			{
				activity.finish();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Stored as plain text under "peer_id"; getPeerId returns "" when it was never set.
	 */
	public static void setPeerId(Context context, String peerId)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("peer_id", peerId);
		ed.commit();
	}

	/**
	 * Read by isMirroringEnabled, which defaults to false.
	 */
	public static void setMirroringEnabled(Context context, boolean isEnabled)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("Mirroring_pref", isEnabled);
		ed.commit();
	}

	/**
	 * Checks whether the device model is one of the supported models.
	 */
	public static boolean isSupportedModel()
	{
		// Uppercased so the checks below ignore the case of Build.MODEL.
		String model = Build.MODEL.toUpperCase();
		System.out.println("Model# : " + model);

		// These prefixes match anywhere in the model string, while the second group uses
		// contentEquals and needs the whole model to match. Only "GT-I9500" there is a contains
		// check.
		if (model.contains("SM-N9") || model.contains("SM-G9") || model.contains("SM-G8")
				|| model.contains("SM-A5"))
		{
			return true;
		}
		else if (model.contains("GT-I9500")
				|| model.contentEquals("SGH-M919") || model.contentEquals("SCH-I545")
				|| model.contentEquals("SPH-L720T")
				|| model.contentEquals("SPH-L720") || model.contentEquals("SCH-R970"))
		{
			return true;
		}

		return false;
	}

	public static boolean isMirroringEnabled(Context context)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getBoolean("Mirroring_pref", false);
	}

	/**
	 * Checks the format with the pattern first, then rejects day 31 in 30-day months and days past
	 * February's length. February length follows the current calendar year, not a year in the
	 * input: in a year divisible by 4, "02-29" is valid, and otherwise it is not. Example: "04-31"
	 * returns false and "12-31" returns true.
	 */
	public static boolean isValidMonthDay(String monthDay)
	{
		boolean isValid = false;
		Pattern pattern = Pattern.compile(MONTH_DAY_PATTERN);

		Matcher fullMatcher = pattern.matcher(monthDay);
		Matcher groupMatcher = pattern.matcher(monthDay);
		if (fullMatcher.matches())
		{
			// A second matcher is reset and found to read the month and day groups after matches()
			// has confirmed the whole string.
			groupMatcher.reset();
			if (groupMatcher.find())
			{
				String day = groupMatcher.group(2);
				String month = groupMatcher.group(1);
				if (day.equals("31")
						&& (month.equals("4") || month.equals("6")
								|| month.equals("9") || month.equals("11")
								|| month.equals("04") || month.equals("06") || month
								.equals("09")))
				{
					isValid = false; // 31st of a month with 30 days
				}
				else if (month.equals("2") || month.equals("02"))
				{

					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Only divisibility by 4 is tested here.
					if (year % 4 == 0) // leap year
					{
						if (day.equals("30") || day.equals("31"))
							isValid = false; // Feb 30th or 31st
						else
							isValid = true;
					} // not a leap year
					else
					{
						if (day.equals("29") || day.equals("30")
								|| day.equals("31"))
							isValid = false;
						else
							isValid = true;
					}
				} // not Feb
				else
				{
					isValid = true;
				}
			}
		}
		return isValid;
	}

	/*
	 * @param input the date text
	 * @param datePattern the date format pattern
	 * @return true, if parsable; false, otherwise.
	 */
	public static boolean isParsableDate(String input, String datePattern)
	{
		// Stays false for null input or any ParseException, so null never reaches the formatter.
		boolean isParsable = false;
		if (input != null)
		{
			Locale usLocale = new Locale("en", "US");
			SimpleDateFormat formatter = new SimpleDateFormat(datePattern,
					usLocale);
			// Strict parsing rejects rolled-over values such as month 13 instead of carrying them
			// into the next year. The fixed US locale keeps month and day names independent of the
			// device language.
			formatter.setLenient(false);
			try
			{
				Date date = formatter.parse(input);
				System.out.println(date);
				isParsable = true;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		return isParsable;
	}

	/**
	 * Multiplies by density and rounds by adding 0.5: 10 dp at density 1.5 gives 15.5, cast to 15.
	 */
	public static int dpToPx(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Reads the stored encoded form, defaulting to "", and decodes it through the native bridge
	 * after initialising it.
	 */
	public static String getMirroringPassword(Context context)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String encodedPassword = prefs.getString("mirroring_password", "");
		NativeBridge.initNative(context);
		return NativeBridge.decodeString(encodedPassword);
	}

	/**
	 * The key depends on the model id at call time: TIZEN_LED and TIZEN_LCD each get their own
	 * key, and any other id, including null, uses "Kitchen_pref".
	 */
	public static void setKitchenEnabled(Context context, boolean isEnabled)
	{
		Log.d("KITCHEN_PREF", "saveKitchenPref = " + isEnabled);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = prefs.edit();
		// The null check comes first so equals is never called on a null model id.
		if (null != RefDeviceJs.getInstance().getModelId()
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LED))
			ed.putBoolean("Kitchen_Tizen_LED_pref", isEnabled);
		else if (RefDeviceJs.getInstance().getModelId() != null
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LCD))
			ed.putBoolean("Kitchen_Tizen_LCD_pref", isEnabled);
		else
			ed.putBoolean("Kitchen_pref", isEnabled);
		ed.commit();
	}

	public static boolean isSamsungModel()
	{
		boolean isSamsungModel = false;
		String model = Build.MODEL.toUpperCase();
		System.out.println("Model# : " + model);

		// True only when the uppercased model starts with "SM-". The length check stops charAt
		// from throwing on names shorter than three characters.
		if (model.length() >= 3)
		{
			if (model.charAt(0) == 'S' && model.charAt(1) == 'M'
					&& model.charAt(2) == '-')
			{
				isSamsungModel = true;
				System.out.println("Model# : Header SM-");
			}
		}

		return isSamsungModel;
	}

	/**
	 * Scans the running app processes for an exact process-name match. A null manager, a null list
	 * or any exception gives false.
	 */
	public static boolean isProcessRunning(Context context, String packageName)
	{
		try
		{
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null)
			{
				List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
						.getRunningAppProcesses();
				if (procInfos != null)
				{
					for (ActivityManager.RunningAppProcessInfo processInfo : procInfos)
					{
						// Null entries in the list are skipped.
						if (processInfo != null
								&& processInfo.processName.equals(packageName))
						{
							return true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static String getPeerId(Context context)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("peer_id", "");
	}

	/**
	 * Returns the stored string as is, without decoding, and returns null rather than "" when the
	 * key is missing.
	 */
	public static String getTizenLedPassword(Context context)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("callswitch_tizen_led_password", null);
	}

	/**
	 * Exceptions are caught and logged, so a failed write gives no signal to the caller.
	 */
	public static void setCountryCode(Context context, String countryCode)
	{
		try
		{
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("country_code", countryCode);
			ed.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Picks the same model-dependent key as getKitchenPassword and stores the encoded password
	 * there. initNative runs before encoding.
	 */
	public static void setKitchenPassword(Context context, String password)
	{

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = prefs.edit();

		NativeBridge.initNative(context);

		if (null != RefDeviceJs.getInstance().getModelId()
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LED))
			ed.putString("callswitch_tizen_led_password",
					NativeBridge.encodeString(password));

		else if (null != RefDeviceJs.getInstance().getModelId()
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LCD))
			ed.putString("callswitch_tizen_lcd_password",
					NativeBridge.encodeString(password));

		else
			ed.putString("kitchen_password",
					NativeBridge.encodeString(password));
		ed.commit();

	}

	/**
	 * Mirrors the key choice in setKitchenEnabled and returns false for a key that was never
	 * written.
	 */
	public static boolean isKitchenEnabled(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isEnabled = false;

		if (RefDeviceJs.getInstance().getModelId() != null
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LED))
			isEnabled = prefs.getBoolean("Kitchen_Tizen_LED_pref", false);

		else if (RefDeviceJs.getInstance().getModelId() != null
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LCD))
			isEnabled = prefs.getBoolean("Kitchen_Tizen_LCD_pref", false);

		else
			isEnabled = prefs.getBoolean("Kitchen_pref", false);

		Log.d("KITCHEN_PREF", "getKitchenPref = " + isEnabled);
		return isEnabled;
	}

	/**
	 * An unset key gives "", which is still passed to decodeString.
	 */
	public static String getKitchenPassword(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String kitchenPassword = "";

		if (RefDeviceJs.getInstance().getModelId() != null
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LED))
			kitchenPassword = prefs.getString("callswitch_tizen_led_password", "");
		else if (RefDeviceJs.getInstance().getModelId() != null
				&& RefDeviceJs.getInstance().getModelId().equals(Defines.TIZEN_LCD))
			kitchenPassword = prefs.getString("callswitch_tizen_lcd_password", "");
		else
			kitchenPassword = prefs.getString("kitchen_password", "");

		NativeBridge.initNative(context);
		return NativeBridge.decodeString(kitchenPassword);
	}

	/**
	 * Pairs with getMirroringPassword, which decodes this key.
	 */
	public static void setMirroringPassword(Context context, String password)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		NativeBridge.initNative(context);
		ed.putString("mirroring_password",
				NativeBridge.encodeString(password));
		ed.commit();
	}

	/**
	 * Writes the password without encoding, under the same key that setKitchenPassword uses for
	 * TIZEN_LED.
	 */
	public static void setTizenLedPassword(Context context, String password)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("callswitch_tizen_led_password", password);
		ed.commit();
	}

	/**
	 * True only when an active network exists and reports itself as connected. A missing active
	 * network gives false.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static String getCountryCode(Context context)
	{
		String countryCode = "";
		try
		{
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);

			// Falls back to the United States code from CountryEnums when no code was stored. The
			// field starts as "" so an exception still returns a string.
			countryCode = prefs.getString("country_code",
					CountryEnums.CountryEnum.UNITED_STATES.getCountryCode());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return countryCode;
	}

	/**
	 * Asks for at most one running task and returns its top activity class. An empty list or any
	 * exception gives "".
	 */
	public static String getTopActivityClassName(Context context)
	{
		try
		{
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

			if (taskList != null && !taskList.isEmpty())
			{
				ComponentName topActivity = taskList.get(0).topActivity;
				return topActivity.getClassName();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Needs a non-null passcode. It is valid only with exactly four characters, all digits 0 to 9.
	 * On failure it shows a short toast: a length message takes priority over a character-type
	 * message, so "12a" reports length.
	 */
	public boolean isValidPasscode(Context context, String passcode)
	{
		boolean isValid = false;
		if (passcode.length() != 4)
		{
			Toast.makeText(context, R.string.REFM02_passlengthcheck, Toast.LENGTH_SHORT)
					.show();
		}
		else if (!passcode.matches("^[0-9]*$"))
		{
			Toast.makeText(context, R.string.REFM02_passchartypecheck, Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			isValid = true;
		}
		return isValid;
	}

}
