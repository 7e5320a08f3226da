/*
 * Dialog subclass with no behavior of its own; both constructors pass the context, and optionally
 * a theme style resource, straight to Dialog.
 */
package com.samsung.smarthome.refrigerator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class RacAlertDialog extends Dialog implements DialogInterface {
	public RacAlertDialog(Context context) {
		super(context);
	}

	public RacAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
