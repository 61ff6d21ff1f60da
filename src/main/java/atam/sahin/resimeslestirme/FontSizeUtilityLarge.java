/*
 * Sets fixed text sizes, in scaled pixels, for the action bar title and the level label on large
 * screens.
 */
package atam.sahin.resimeslestirme;

import android.content.Context;
import android.widget.TextView;

/**
 * Text sizes for large screens.
 */
public class FontSizeUtilityLarge {

	public static void setCustomActionBarTitle(TextView title, Context context) {
		title.setTextSize(26);
	}

	public static void setLatinFontSizeLevel(TextView level) {
		level.setTextSize(20);
	}
}
