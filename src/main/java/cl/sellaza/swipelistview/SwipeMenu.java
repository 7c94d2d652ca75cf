package cl.sellaza.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that swiping a row of a SwipeMenuListView reveals, in the order its SwipeMenuCreator
 * adds them, from left to right.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
