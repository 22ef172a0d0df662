/*
 * Square icon view that draws a tinted drawable, centred at size dp, with a rounded beige
 * highlight behind it when selected. Each setter stores its value and invalidates. setSelected
 * also notifies changeListener, so holders can react when the icon is toggled.
 */
package components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.OnChangeListener;

public class Icon extends AbsoluteLayout {
	Drawable icon;public int option;int color = 0XFF000000, size = 20;
	public boolean selected = false;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public OnChangeListener changeListener = new OnChangeListener();
	public Icon(Context context) {
		this(context,0);
	}
	public Icon(Context context, int res) {
		super(context);
		setIcon(res);
	}

	public void setIcon(int res) {
		// res must resolve to a drawable, or be 0 for no icon.
		icon = res == 0 ? null : AppCompatResources.getDrawable(getContext(), res);
		invalidate();
	}
	public void setSize(int size) {
		this.size = size;
		invalidate();
	}
	public void setIconColor(int color) {
		this.color = color;
		invalidate();
	}
	@Override public void setSelected(boolean selected) {
		this.selected = selected;
		invalidate();
		changeListener.onChange();
	}
	@Override public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 60 px view with size 20 at density 2 gives a 40 px icon at x = 10, and the
		// highlight then extends 4 dp past each edge.
		int size = (int)dpToPx(this.size),
			x = (getWidth()-size)/2,
			y = (getHeight()-size)/2;
		float margin = dpToPx(4);
		if (selected) {
			paint.setColor(0XFFE2C5AE);
			drawRoundedRect(canvas,x-margin,y-margin,x+size+margin,y+size+margin,margin,paint);
		}
		if (icon == null) return;
		// SRC_ATOP repaints the drawable's opaque pixels in color and keeps its shape.
		icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		icon.setBounds(x,y,x+size,y+size);
		icon.draw(canvas);
	}
	
}
