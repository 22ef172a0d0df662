/*
 * Width-by-height entry row made of two number fields separated by an "x", plus a unit drop-down.
 * Each field's listener copies its value into sw or sh, and the unit listener maps the chosen
 * label to its factor in su. Any such change calls update, which forwards to the public
 * changeListener so the owner can read sw, sh and su.
 */
package components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.belletia.androidLibrary.Label;
import com.belletia.androidLibrary.NumberField;
import com.belletia.androidLibrary.OnChangeListener;
import com.belletia.grid4artists.R;

public class Dimension extends Component {
	public double sh,sw,su=1;
	final NumberField width,height;
	final Label x;
	final UnitView unit;
	public OnChangeListener changeListener = new OnChangeListener();
	public Dimension(Context context) {
		super(context,R.string.dimensions);
		width = new NumberField(context);
		height = new NumberField(context);
		x = new Label(context);
		width.setMaxMin(0.5,999);
		height.setMaxMin(0.5,999);
		width.setFontSize(14);
		height.setFontSize(14);
		x.setFontSize(10);
		unit = new UnitView(context);
		x.setText("x"); width.setValue(297/10.0); height.setValue(297/10.0);
		width.setGravity(Gravity.CENTER); x.setGravity(Gravity.CENTER); height.setGravity(Gravity.CENTER);
		
		// The 29.7 defaults are set before these listeners exist, so sw and sh stay 0 until a
		// field reports a change.
		width.changeListener = new OnChangeListener() {
			@Override public void onChange() {
				sw = width.value;
				update();
			}
		};
		height.changeListener = new OnChangeListener() {
			@Override public void onChange() {
				sh = height.value;
				update();
			}
		};
		unit.changeListener = new OnChangeListener() {
			@Override public void onChange() {
				double val = su; 
				final View selected = unit.selected;
				// The factor is found from the selected label's index in units. If nothing matches
				// or the factor is unchanged, update is skipped, but the message is still
				// refreshed.
				for (int i=0;i<unit.units.length;++i) {
					if (selected == unit.units[i]) {
						val = UnitView.values[i];
						break;
					}
				}
				if (val != su) { 
					su = val;
					update();
				}
				unit.setMsg(((Label)selected).getText().toString());
			}
		};
		addView(width,2,0,40,40);
		addView(x,0,0,15,40);
		addView(height,2,0,40,40);
		addView(unit,4,0,45,componentHeight);
		
	}
	@Override public void layout(float width, float height) {
		super.layout(width,height);

	}	
	/**
	 * unit indexes units from 0 to 3; a negative value keeps the current unit.
	 */
	public void setDimension(double width, double height, int unit) {
		if (unit>=0) this.unit.setSelectedView(this.unit.units[unit]);
		this.width.setValue(width);
		this.height.setValue(height);
	}
	public void update() {
		changeListener.onChange();
	}
}
