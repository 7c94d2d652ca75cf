package cl.sellaza.swipelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under the finger to show, at the row's right end, the menu
 * that its SwipeMenuCreator builds. Released past half the menu's width the row stays open; a
 * tap on an item goes to the OnMenuItemClickListener, and a touch anywhere else closes the menu.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * Returns true to keep the menu open (the listener then closes it itself).
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The row being swiped, or left open, with its position and menu.
	 */
	private View row;
	private int rowPosition;
	private SwipeMenu menu;
	private boolean open, swiping, ignoreGesture;
	private float downX, downY, downTranslation;
	/**
	 * The menu item the gesture started on, or -1.
	 */
	private int touchedItem = -1;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		titlePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void closeMenu() {
		if (row != null) {
			row.animate().cancel();
			row.setTranslationX(0);
		}
		open = false;
	}

	private int menuWidth() {
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += item.width;
		}
		return width;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			ignoreGesture = false;
			touchedItem = -1;
			if (open) {
				if (downY >= row.getTop() && downY < row.getBottom() && downX >= row.getRight() + row.getTranslationX()) {
					touchedItem = itemAt(downX);
				} else {
					closeMenu();
					ignoreGesture = true;
				}
				return true;
			}
			row = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (position != INVALID_POSITION && menuCreator != null) {
				row = getChildAt(position - getFirstVisiblePosition());
				rowPosition = position;
				menu = new SwipeMenu();
				menuCreator.create(menu);
				downTranslation = row.getTranslationX();
			}
		} else if (ignoreGesture) {
			return true;
		} else if (touchedItem != -1) {
			if (action == MotionEvent.ACTION_UP && onMenuItemClickListener != null
					&& !onMenuItemClickListener.onMenuItemClick(rowPosition, menu, touchedItem)) {
				closeMenu();
			}
			return true;
		} else if (row != null) {
			float dx = ev.getX() - downX;
			if (!swiping && action == MotionEvent.ACTION_MOVE && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// From here the row follows the finger; the list drops its own press or scroll.
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				if (action == MotionEvent.ACTION_MOVE) {
					row.setTranslationX(Math.max(-menuWidth(), Math.min(0, downTranslation + dx)));
				} else {
					open = row.getTranslationX() < -menuWidth() / 2;
					row.animate().translationX(open ? -menuWidth() : 0);
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private int itemAt(float x) {
		int left = row.getRight() - menuWidth();
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			left += menu.getMenuItems().get(i).width;
			if (x < left) {
				return i;
			}
		}
		return menu.getMenuItems().size() - 1;
	}

	/**
	 * Draws the menu under the swiped row, in the part that the row has left uncovered.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (row != null && row.getTranslationX() < 0) {
			int left = row.getRight() - menuWidth();
			canvas.save();
			canvas.clipRect(row.getRight() + row.getTranslationX(), row.getTop(), row.getRight(), row.getBottom());
			for (SwipeMenuItem item : menu.getMenuItems()) {
				if (item.background != null) {
					item.background.setBounds(left, row.getTop(), left + item.width, row.getBottom());
					item.background.draw(canvas);
				}
				if (item.title != null) {
					titlePaint.setColor(item.titleColor);
					titlePaint.setTextSize(item.titleSize);
					canvas.drawText(item.title, left + item.width / 2f, (row.getTop() + row.getBottom()
							- titlePaint.ascent() - titlePaint.descent()) / 2f, titlePaint);
				}
				left += item.width;
			}
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}
}
