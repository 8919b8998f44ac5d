/*
 * Sets the text of a view found by id in the activity; the view must exist and be a TextView, or
 * the cast or call fails.
 */
package com.elralio.framework.utils;

import android.app.Activity;
import android.widget.TextView;

public class UIUtil {

	public static void setTextView(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
