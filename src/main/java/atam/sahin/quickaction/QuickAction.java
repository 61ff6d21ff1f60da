/*
 * Builds a popup whose LinearLayout track gets a TextView for each added ActionItem, and reports
 * clicks on those views. addActionItem tags each view with its index in actionItems, so onClick
 * can map the clicked view back to its position and the item's action id before calling the
 * registered listener. show drops the popup below an anchor, mirrored for right-to-left, and
 * dismiss closes it.
 */
package atam.sahin.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of action items, icon and title each, shown under its anchor.
 */
public class QuickAction implements View.OnClickListener {

	/**
	 * pos is the item's index in the order items were added; actionId is the id that item was
	 * built with.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();

	private final LinearLayout track;

	private final PopupWindow popupWindow;

	private OnActionItemClickListener listener;

	/**
	 * The orientation is a LinearLayout one, VERTICAL for a list.
	 */
	public QuickAction(Context context, int orientation) {
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// The popup wraps its content in both directions and is focusable, so it takes key input
		// such as back while it shows.
		popupWindow = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void addActionItem(ActionItem actionItem) {
		TextView itemView = new TextView(track.getContext());
		itemView.setText(actionItem.title);
		itemView.setTextColor(0xFF212121);
		itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(actionItem.icon, null, null, null);
		itemView.setCompoundDrawablePadding(16);
		itemView.setPadding(24, 16, 24, 16);
		itemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		// The tag is the list size before the add, which is the new item's index: the first item
		// gets 0, the third gets 2.
		itemView.setTag(actionItems.size());
		itemView.setOnClickListener(this);
		actionItems.add(actionItem);
		track.addView(itemView);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Right-to-left mirrors the list and lines it up with the anchor's left edge instead of its
	 * right one.
	 */
	public void show(View anchor, int layoutDirection) {
		track.setLayoutDirection(layoutDirection);
		popupWindow.showAsDropDown(anchor, 0, 0,
				layoutDirection == View.LAYOUT_DIRECTION_RTL ? Gravity.LEFT : Gravity.RIGHT);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		// A listener must be set before any item is clicked, since it is called without a check.
		int pos = (Integer) view.getTag();
		listener.onItemClick(this, pos, actionItems.get(pos).getActionId());
	}
}
