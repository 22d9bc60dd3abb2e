/*
 * Static helpers that build and immediately show dialogs, returning the shown one where a Dialog
 * is returned: two put a caller-supplied view into a Dialog themed by the given style resource id,
 * and one shows a titled message alert with three buttons.
 */
package com.zaldevo.uikit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MCDialog {
	public static Dialog show(View view, int id, Context context) {
		Dialog dialog = new Dialog(context, id);
		dialog.setContentView(view);
		// Touching outside the window leaves it open, while the back key keeps the Dialog default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static Dialog show(View view, int id, Context context,
			boolean mCanCancel) {
		Dialog dialog = new Dialog(context, id);
		dialog.setContentView(view);
		// This overload sets back-key cancellation from the flag instead of blocking outside
		// touches.
		dialog.setCancelable(mCanCancel);
		dialog.show();
		return dialog;
	}

	public static void show(Context context, String title, String msg,
			View.OnClickListener[] listeners) {
		// The alert cannot be cancelled, so it closes only through one of its three buttons, which
		// AlertDialog dismisses on click.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNeutralButton("忽略", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(false).show();
	}
}
