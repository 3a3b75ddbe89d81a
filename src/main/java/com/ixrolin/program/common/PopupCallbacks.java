/*
 * Groups three single-method callbacks for popups: a plain action, a picked item (index, text,
 * id), and applied conditions, which ConditionPopup's set button reports.
 */
package com.ixrolin.program.common;

public class PopupCallbacks {
	
	public static interface ActionListener {
		void onAction();
	}
	
	public static interface ItemSelectListener {
		void onItemSelected(int index, String text, int id);
	}
	
	public static interface ConditionSetListener {
		void onConditionSet(PopupConditionRecord condition);
	}

}
