package com.tordeza.android;

import android.content.Context;
import android.widget.Toast;

/**
 * Static helpers that show a short toast from any Context, given either a string resource id or
 * literal text.
 */
public class ToastService {

	// Show a short Toast with the given string resource id
	public static void make_toast(Context caller_context, int string_id) {
		Toast.makeText(caller_context, string_id, Toast.LENGTH_SHORT).show();
	}

	public static void make_toast(Context caller_context, String toast_string) {
		Toast.makeText(caller_context, toast_string, Toast.LENGTH_SHORT).show();
	}
}
