package atam.sahin.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: its id, title and icon.
 */
public class ActionItem {

	private final int actionId;

	final String title;

	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}
}
