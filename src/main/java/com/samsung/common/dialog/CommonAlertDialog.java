/*
 * Dialog subclass that adds nothing; the constructor only forwards the context and theme resource
 * to Dialog.
 */
package com.samsung.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain Dialog. PopupCommonAlertDialogBuilder creates it with R.style.Theme_CsAlertDialog.
 */
public class CommonAlertDialog extends Dialog {
	public CommonAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
