/*
 * Shows a centered dialog with a custom layout that stays open when touched outside. Its confirm
 * and cancel buttons get listeners holding the context and the dialog, so they can close it.
 */
package com.fendetra.dreamiris.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;

import com.fendetra.lansehupan.R;

public class InstallDialog {


	public static void show(Context c) {

		AlertDialog insDialog = new AlertDialog.Builder(c).create();
		insDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = insDialog.getWindow();
		// Setting the layout after show() replaces the content the dialog installs when first
		// shown.
		insDialog.show();
		dialogWindow.setContentView(R.layout.instial_dialog);

		dialogWindow.setGravity(Gravity.CENTER);

		Button confirmButton = dialogWindow
				.findViewById(R.id.ins_dialog_confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(c, insDialog));

		Button cancelButton = dialogWindow
				.findViewById(R.id.ins_dialog_cancel);
		cancelButton
				.setOnClickListener(new CancelClickListener(c, insDialog));
	}
}
