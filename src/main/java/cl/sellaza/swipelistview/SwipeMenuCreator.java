/*
 * Declares one callback, create, which receives a SwipeMenu and returns nothing.
 */
package cl.sellaza.swipelistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
