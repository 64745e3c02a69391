/*
 * Shows long toasts whose view is a centred, white, 16sp TextView on toast_bg; show and
 * showMessage both go to displayToast.
 */
package com.seltarel.jbxxl.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.seltarel.xxxbsmod.R;

public final class ToastUtil {
	private static Toast currentToast = null;

	public static void show(Context context, String text) {
		displayToast(context, text);
	}

	public static void showMessage(Context context, String text) {
		displayToast(context, text);
	}

	private static void displayToast(Context context, String text) {
		// Cancels any toast still showing from an earlier call, so a quick second message replaces
		// the first instead of waiting behind it.
		if (currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
		currentToast = new Toast(context);
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.toast_bg);
		textView.setText(text);
		textView.setTextSize(16.0f);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		currentToast.setView(textView);
		currentToast.setDuration(Toast.LENGTH_LONG);
		currentToast.show();
	}
}
