/*
 * Menu tile showing an Icon above a centred caption; option keeps a caller-supplied code for the
 * holder to read.
 */
package components;

import android.content.Context;
import android.view.Gravity;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Label;

public class SubMenuButton extends AbsoluteLayout {
	public final Icon ico;
	public final Label label;
	public final int option;
	public SubMenuButton(Context context) {
		this(context, 0,0,0);
	}
	public SubMenuButton(Context context, int icon, int name, int option) {
		super(context);
		ico = new Icon(context,icon);
		label = new Label(context);
		if (name != 0) label.setText(name);
		label.setGravity(Gravity.CENTER);
		label.setFontSize(10);
		this.option = option;
		addView(ico);
		addView(label);
	}
	@Override public void layout(float width, float height) {
		// The caption takes a 20-high strip at the bottom, and the icon fills the rest.
		position(ico,0,0,width,height-20);
		position(label,0,height-20,width,20);
	}
	@Override public boolean performClick() {
		// Reports the click as handled whether or not a listener ran.
		super.performClick();
		return true;
	}
}
