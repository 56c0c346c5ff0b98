package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetra.lansehupan.R;

/**
 * Builds a centered Toast from an inflated custom layout with the given text, color and duration.
 * The caller must call show() itself.
 */
public class ToastMaker {
	
	public static Toast makeToast(Context context, String content,
			int duration, int fontColor) {

		Toast toast = new Toast(context);
		toast.setDuration(duration);

		LayoutInflater inflater = LayoutInflater.from(context);

		// With no parent, the layout's root view is used directly as the toast view.
		View toastView = inflater.inflate(R.layout.toast, null);
		TextView textView = toastView.findViewById(R.id.toast_des);
		textView.setText(content);
		textView.setTextColor(fontColor);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);

		return toast;

	}

}
