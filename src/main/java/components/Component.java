/*
 * Base for captioned form rows: a grey caption spans the top, and children added through the
 * five-argument addView are pushed down by labelHeight beneath it. layout flows the children left
 * to right and wraps to a new row when one would pass the width. onDraw paints a rounded white
 * card under the caption, with faint dividers, before the children draw. The static scale must be
 * set before layout, since horizontal positions are multiplied by it.
 */
package components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.belletia.androidLibrary.LParams;
import com.belletia.androidLibrary.Label;
import com.belletia.androidLibrary.RelativeLayout;

public class Component extends RelativeLayout {

	public static final float left = 5, componentHeight = 40, labelHeight = 14, top = 5;
	public static final float rowHeight = componentHeight + labelHeight;
	public static float scale;
	Label label; //if set this label will appear above
	public Component(Context context) {
		this(context,0);
	}
	public Component(Context context, int ResLabel) {
		super(context);
		label = new Label(context);
		setLabel(ResLabel);
		label.setFontSize(10);
		label.setLineHeight(1.2f);
		label.setBackgroundColor(0);
		label.setTextColor(0XFF888888);
		addView(label);
	}
	
	@Override public void addView(View child,float l, float t, float w, float h) {
		super.addView(child,l,t+labelHeight,w,h);
	}

	@Override
	public void layout(float width, float height) {
		float l,t,w,h;
		float x = 0,y = 0,maxh = 0;
		LParams lp;
		// Horizontal offsets and widths are multiplied by scale, but vertical ones are not.
		// Example, width 100 and children with l=2, w=40: the first goes at 2 and x becomes 42,
		// the second goes at 44 and x becomes 84, and the third wraps because 84+40>100.
		for (int i=0;i<getChildCount();++i) {
			View child = getChildAt(i);
			lp = (LParams) child.getLayoutParams();
			l = lp.l;
			t = lp.t;
			w = lp.w;
			h = lp.h;
			if (x+w>width) {
				// wrap to the next row
				x = 0;
				y += maxh;
				maxh = 0;
			}
			if (maxh<t+h) maxh = t+h;
			position(child,(x+l)*scale,y+t,w*scale,h);
			x += w+l;
		}
		position(label,4,0,width-8,labelHeight);
	}	
	public void setLabel(int res) {
		// 0, from the one-argument constructor, leaves the caption empty.
		if (res != 0) label.setText(res);
	}	
	final static RectF rc = new RectF();
	final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		paint.setColor(0XAFFFFFFF);
		paint.setStrokeWidth(2);
	}
	public void drawComponent(Canvas canvas, float l, float t, float w, float h) {
		rc.top = dpToPx(labelHeight)+1;
		rc.left = 1;
		rc.right = canvas.getWidth()-1;
		rc.bottom = canvas.getHeight()-1;
		float radius = 10; 
		paint.setColor(0X08000000);
		paint.setStyle(Paint.Style.FILL);
		drawRoundedRect(canvas,rc.left,rc.top,rc.right,rc.bottom,radius,paint);
		rc.top += 1;
		rc.left += 1;
		rc.bottom -= 1;
		rc.right -= 1; 
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0XFFFFFFFF);
		drawRoundedRect(canvas,rc.left,rc.top,rc.right,rc.bottom,radius,paint);
		
		// Index 0 is the caption, which the constructor adds first, so dividers go after every
		// control except the last.
		for (int i=1;i<getChildCount()-1;++i) {
			View child = getChildAt(i);
			float x = child.getX() + child.getWidth();
			paint.setColor(0X14000000);
			canvas.drawLine(x,rc.top,x,rc.bottom,paint);
		}
	}
	@Override public void onDraw(Canvas canvas) {
		drawComponent(canvas,0,0,0,0);
		super.onDraw(canvas);
	}

}
