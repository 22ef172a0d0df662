/*
 * A SubMenu that adds no views or behaviour of its own.
 */
package com.belletia.grid4artists;

import android.content.Context;

public class AdvanceMenu extends SubMenu {
	public AdvanceMenu(Context context) {
		super(context);

	}
}
