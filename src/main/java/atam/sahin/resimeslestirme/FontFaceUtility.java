/*
 * Applies the Torchy typeface from the app's assets to text views; the game name on the action bar
 * uses the same face.
 */
package atam.sahin.resimeslestirme;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontFaceUtility {

	public static void setFontFaceGameNameOnActionBar(TextView textView, Context context) {
		setFontFaceTorchy(textView, context);
	}

	public static void setFontFaceTorchy(TextView textView, Context context) {
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Torchy.ttf"));
	}
}
