package atam.sahin.resimeslestirme;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ApplicationUtility {

	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Turns the digits 0-9 into Bengali digits and leaves the rest.
	 */
	public static String convertNumberToBengali(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '0' && chars[i] <= '9') {
				chars[i] = (char) ('\u09E6' + chars[i] - '0');
			}
		}
		return new String(chars);
	}

	/**
	 * A vertical list with a button for each text; each button's tag is its position.
	 */
	public static LinearLayout createButtonList(Context context, String[] texts,
			View.OnClickListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < texts.length; i++) {
			Button button = new Button(context);
			button.setText(texts[i]);
			button.setTag(i);
			button.setOnClickListener(listener);
			layout.addView(button);
		}
		return layout;
	}
}
