/*
 * Builds a crop submenu with flip toggles, a rotation slider, a paper-size dropdown, a dimension
 * editor with a swap icon and a border field. Each control writes into FramePanel's static options
 * through setOption or setPaperSize. The dropdown and dimension listeners feed each other: picking
 * a preset writes its size into the dimension editor, and editing the dimensions reports a paper
 * size and selects Custom. A shared flag keeps Custom from being selected while a preset is being
 * applied. The constructor finishes by loading the current FramePanel.options into the controls.
 * setImageSize later fills the Default entry from an image.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.view.Gravity;

import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.DropDown;
import com.belletia.androidLibrary.Label;
import com.belletia.androidLibrary.NumberField;
import com.belletia.androidLibrary.OnChangeListener;
import com.belletia.androidLibrary.Slider;

import components.Component;
import components.Dimension;
import components.Icon;

public class CropMenu extends SubMenu {
    final Icon flipH, flipV;
    final Component flip;
    final Slider rotator;
    final Label angle;
    final Component rotate;
    final Component size;
    final DropDown sizes;
    /**
     * customSize is never applied as a preset: the dropdown listener skips it. imageSize gets its
     * real width and height only through setImageSize.
     */
    public final Sizes imageSize, customSize;

    final Dimension dimension;
    final Icon swap;
    final Component cBorder;
    final NumberField border;
    final Label unit;

    public CropMenu(Context context) {
        super(context);
        // h is the shared component height, used here for square icon boxes.
        float h = Component.componentHeight;

        //Flip
        flipH = new Icon(context, R.drawable.flip);
        flipV = new Icon(context, R.drawable.flipv);

        flip = new Component(context, R.string.flip);
        flip.addView(flipH, 0, 0, h, h);
        flip.addView(flipV, 0, 0, h, h);

        //rotate
        rotator = new Slider(context);
        // The range runs from -180 to 180 degrees, so the angle label shows signed degrees.
        rotator.setMax(180);
        rotator.setMin(-180);
        angle = new Label(context);
        angle.setFontSize(12);
        rotate = new Component(context, R.string.rotate);
        rotate.addView(rotator, 4, 0, 182, 40);
        rotate.addView(angle, 4, 0, 30, 40);


        size = new Component(context, R.string.paper_size);
        sizes = new DropDown(context);
        size.addView(sizes, 4, 0, 46, 40);
        // Arguments are the display name, width, height and a unit code. The A-series entries
        // carry the ISO 216 sizes in centimetres with code 0, and the four named by two numbers
        // use code 1.
        imageSize = new Sizes(context, "Default",0,0,0);
        customSize = new Sizes(context, "Custom",0,0,0);
        // All Paper Sizes
        Sizes a0= new Sizes(context, "A0", 84.1f, 118.8f, 0);
        Sizes a1= new Sizes(context, "A1", 59.4f, 84.1f, 0);
        Sizes a2= new Sizes(context, "A2", 42, 59.4f, 0);
        Sizes a3= new Sizes(context, "A3", 29.7f, 42, 0);
        Sizes a4= new Sizes(context, "A4", 21, 29.7f, 0);
        Sizes a5= new Sizes(context, "A5", 14.8f, 21, 0);
        Sizes e11x14= new Sizes(context, "11 x 14",11,14, 1);
        Sizes e14x17= new Sizes(context, "14 x 17",14,17, 1);
        Sizes e9x12= new Sizes(context, "9 x 12",9,12, 1);
        Sizes a18x24= new Sizes(context, "18 x 24",18,24, 1);



        //add papers
        sizes.addView(a0, 8, 8, 40, 40);
        sizes.addView(a1, 8, 8, 40, 40);
        sizes.addView(a2, 8, 8, 40, 40);
        sizes.addView(a3, 8, 8, 40, 40);
        sizes.addView(a4, 8, 8, 40, 40);
        sizes.addView(a5, 8, 8, 40, 40);
        sizes.addView(e11x14, 8, 8, 88, 40);
        sizes.addView(e14x17, 8, 8, 88, 40);
        sizes.addView(e9x12, 8, 8, 88, 40);
        sizes.addView(a18x24, 8, 8, 88, 40);
        sizes.addView(imageSize, 8, 8, 88, 40);
        sizes.addView(customSize, 8, 8, 88, 40);

        sizes.setDropDownSize(296, 152);
        sizes.setFontSize(10);

        dimension = new Dimension(context);
        swap = new Icon(context, R.drawable.swap);
        dimension.addView(swap, 0, 0, h, h);

        cBorder = new Component(context, R.string.border);
        border = new NumberField(context);
        // The border accepts 0 to 999 with one decimal place, and the label beside it reads cm.
        border.setMaxMin(0, 999);
        border.setDecimalPlaces(1);
        border.setText("0");
        unit = new Label(context);
        unit.setFontSize(10);
        unit.setText("cm");
        unit.setGravity(Gravity.CENTER);
        cBorder.addView(border, 4, 0, 25, 40);
        cBorder.addView(unit, 2, 0, 15, 40);

        addView(flip);
        addView(rotate);
        addView(size);
        addView(dimension);
        addView(cBorder);

        // One-element arrays let the anonymous listeners share and change these values, because
        // captured locals must be effectively final. update[0] is false only while a preset is
        // applied. old[0] holds the entry whose highlight must be cleared next and starts at
        // Default.
        final boolean[] update = {true};
        final Sizes[] old = {imageSize};
        sizes.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                //change paper size
                old[0].selected = false;
                old[0] = (Sizes) sizes.selected;
                old[0].selected = true;
                // Custom keeps the current dimensions. Any other entry pushes its width, height
                // and unit into the dimension editor. The flag is lowered around that call so the
                // dimension listener's check below does not select Custom.
                if (sizes.selected != customSize) {
                    Sizes sz = (Sizes) sizes.selected;
                    update[0] = false;
                    dimension.setDimension(sz.w, sz.h, sz.u);
                    update[0] = true;
                }
                // The dropdown caption always shows the chosen entry's name, including Custom.
                sizes.setMsg(((Sizes) sizes.selected).sizeName);
            }
        };

        dimension.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                //change paper size
                FramePanel.setPaperSize(dimension.sw * dimension.su, dimension.sh * dimension.su);
                // Outside a preset change, any dimension change counts as a custom size.
                if (update[0])
                    sizes.setSelectedView(customSize);
            }
        };


        swap.setOnClickListener(view -> {
            // A swap is not wrapped in update[0] = false, so any change it reports selects Custom
            // in the dropdown.
            dimension.setDimension(dimension.sh, dimension.sw, -1);
        });


        //border
        border.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                // Every edit stores the field's current value in FramePanel's border option.
                FramePanel.setOption(FramePanel.BORDER, border.value);
            }
        };

        //rotator
        rotator.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                // The cast drops the fraction toward zero, so 45.7 is stored as 45 and -45.7 as
                // -45. The label's %.0f rounds instead, so 45.7 shows as 46°.
                FramePanel.setOption(FramePanel.ROTATE, (int) rotator.value);
                angle.setText(Activity.formatString("%.0f\u00b0", rotator.value));
            }
        };


        flipH.setOnClickListener(view -> {
            // Each tap toggles the icon, then stores -1.0 when it is selected and 1.0 otherwise.
            flipH.setSelected(!flipH.selected);
            FramePanel.setOption(FramePanel.FLIP_H, flipH.selected ? -1.0 : 1.0);
        });

        flipV.setOnClickListener(view -> {
            flipV.setSelected(!flipV.selected);
            FramePanel.setOption(FramePanel.FLIP_V, flipV.selected ? -1.0 : 1.0);
        });
        //set values
        border.setValue(FramePanel.options[FramePanel.BORDER]);
        rotator.setValue((float) FramePanel.options[FramePanel.ROTATE]);
        if (FramePanel.options[FramePanel.FLIP_H] == -1) flipH.setSelected(true);
        if (FramePanel.options[FramePanel.FLIP_V] == -1) flipV.setSelected(true);
    }

    @Override
    public void layout(float w, float h) {
        // The second row is offset by r = 2·top + rowHeight. With top 10 and rowHeight 40, r is 60
        // and the second row sits at y 70. Row one spans x 5 to 85 and 95 to 315; row two spans 5
        // to 55, 65 to 255 and 265 to 315, leaving 10-unit gaps.
        float i = Component.top;
        float r = (i * 2) + Component.rowHeight;
        position(flip, 5, i, 80, Component.rowHeight);
        position(rotate, 95, i, 220, Component.rowHeight);
        position(size, 5, i + r, 50, Component.rowHeight);
        position(dimension, 65, i + r, 190, Component.rowHeight);
        position(cBorder, 265, i + r, 50, Component.rowHeight);
    }

    /**
     * The Default entry's size is updated before anything is selected, so later reads of imageSize
     * see the new image. When old is true, Custom is selected and the stored PW and PH options are
     * loaded back into the dimension editor with unit code 0. Otherwise Default is selected.
     */
    public void setImageSize(double w, double h, boolean old) {
        imageSize.w = w;
        imageSize.h = h;
        if (old) {
            sizes.setSelectedView(customSize);
            dimension.setDimension(FramePanel.options[FramePanel.PW], FramePanel.options[FramePanel.PH], 0);
        }
        else {
            sizes.setSelectedView(imageSize);
        }
    }
}
