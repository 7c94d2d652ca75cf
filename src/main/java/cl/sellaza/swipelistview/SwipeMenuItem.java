package cl.sellaza.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * One button of a SwipeMenu: its background, width in pixels and title, drawn centred in the
 * title's size (sp) and color.
 */
public class SwipeMenuItem {

	private final Context context;
	Drawable background;
	int width;
	String title;
	float titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleSize,
				context.getResources().getDisplayMetrics());
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
