/*
 * Turned 45 degrees into a diamond and starting fully transparent, this view paints a dark rounded
 * shadow and then a light-blue rounded fill over it.
 */
package components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belletia.androidLibrary.AbsoluteLayout;

public class MenuBackground extends AbsoluteLayout {

	public MenuBackground(Context context) {
		super(context);
		setRotation(45);
		setAlpha(0);
	}

	final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	@Override
	public void onDraw(Canvas canvas) {
		int r = (int)dpToPx(12),
			inset = (int)dpToPx(2);
		paint.setColor(0X84000000);
		// The shadow is shifted up by inset, so it shows only above the fill.
		canvas.drawRoundRect(inset,0,getWidth()-inset,getHeight()-inset*2,r,r,paint);
		paint.setColor(0XFF98D2F1);
		canvas.drawRoundRect(inset,inset,getWidth()-inset,getHeight()-inset,r,r,paint);
	}

}
