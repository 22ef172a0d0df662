/*
 * Circular progress ring. setProgress stores a percentage and advances colorPhase, and onDraw
 * draws a grey track and then a thicker arc whose alpha follows colorPhase.
 */
package components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.belletia.androidLibrary.AbsoluteLayout;

public class Progress extends AbsoluteLayout {
	final Paint paint = new Paint();
	final RectF oval = new RectF();
	final Path path = new Path();
	int value = 1,colorPhase = 128;
	public Progress(Context context) {
		super(context);
	}
	public void setProgress(int value) {
		this.value = value;
		invalidate();
		colorPhase = (colorPhase + 32) % 128;
	}
	@Override public void onDraw(Canvas canvas) {
		float centerX = getWidth()/2f,
			  centerY = getHeight()/2f,
			  r = (centerX > centerY ? centerY : centerX)-20,
			  endAngle = value/100f*360f;
		oval.set(centerX-r,centerY-r,centerX+r,centerY+r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);
		paint.setColor(0XFF888888);
		path.reset();
		path.arcTo(oval,270,359);
		canvas.drawPath(path, paint);
		paint.setStrokeWidth(10);
		// Alpha becomes colorPhase+128, cycling through 160, 192, 224 and 128 across successive
		// calls.
		paint.setColor((int)(0XFFFFFF|(colorPhase+128)<<24)&0XFF98D2F1);
		path.reset();
		path.arcTo(oval,270,endAngle);
		canvas.drawPath(path, paint);
	}

}
