/*
 * Button row with a 20 dp icon centred in a left square as wide as the view is tall, and a caption
 * filling the remaining width.
 */
package components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Label;

public class IconButton extends AbsoluteLayout {
	
	final Label label;
	final Drawable icon;
	
	public IconButton(Context context) {
		this(context,0,0);
	}
	public IconButton(Context context, int res, int ResText) {
		super(context);
		label = new Label(context);
		if (ResText != 0) label.setText(ResText);
		label.setFontSize(12);
		icon = res == 0 ? null : AppCompatResources.getDrawable(getContext(), res);
		addView(label);
	}
	@Override public void layout(float width, float height) {
		// The caption starts at x = height, just right of the icon square, and is centred
		// vertically with a height of 20.
		position(label,height,(height-20)/2,width-height,20f);
	}

	@Override public void onDraw(Canvas canvas) {
		if (icon == null) return;
		float size = dpToPx(20),
			  offset = (getHeight()-size)/2;
		// offset is used for both x and y, which keeps the icon inside the left square.
		icon.setBounds((int)offset,(int)offset,(int)(offset+size),(int)(offset+size));
		icon.draw(canvas);
	}

}
