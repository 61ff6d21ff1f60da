/*
 * Sets fixed text sizes, in scaled pixels, for the action bar title and the level label on xlarge
 * screens.
 */
package atam.sahin.resimeslestirme;

import android.content.Context;
import android.widget.TextView;

/**
 * Text sizes for xlarge screens.
 */
public class FontSizeUtilityXLarge {

	public static void setCustomActionBarTitle(TextView title, Context context) {
		title.setTextSize(32);
	}

	public static void setLatinFontSizeLevel(TextView level) {
		level.setTextSize(24);
	}
}
