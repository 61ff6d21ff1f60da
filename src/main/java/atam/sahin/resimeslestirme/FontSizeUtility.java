package atam.sahin.resimeslestirme;

import android.content.Context;
import android.widget.TextView;

/**
 * Text sizes for normal and small screens.
 */
public class FontSizeUtility {

	public static void setCustomActionBarTitle(TextView title, Context context) {
		title.setTextSize(20);
	}

	public static void setLatinFontSizeLevel(TextView level) {
		level.setTextSize(16);
	}
}
