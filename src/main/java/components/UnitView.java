/*
 * Drop-down offering cm, inch, mm and feet as four labels.
 */
package components;

import android.content.Context;

import com.belletia.androidLibrary.DropDown;
import com.belletia.androidLibrary.Label;

public class UnitView extends DropDown {
	public static double[] values;
	public final Label[] units;
	public UnitView(Context context) {
		super(context);
		units = new Label[]{new Label(context),new Label(context),new Label(context),new Label(context)};
		// Each factor is centimetres per unit and is matched to units by index.
		values = new double[]{1,2.54,0.1, 30.48,38};
		units[0].setText("cm");
		units[1].setText("inch");
		units[2].setText("mm");
		units[3].setText("feet");
		for (Label unit : units) {
			addView(unit,4,4,40,40);
			unit.setFontSize(14);
		}
		// With four units the list is (40+4)*3+4 = 136 tall.
		setDropDownSize(50,(Component.componentHeight+4)*(units.length-1)+4);
	}
}
