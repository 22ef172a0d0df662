/*
 * Edits three grid layers (lines, diagonals, labels), each chosen with an icon button. Choosing a
 * layer sets option to its base index. The color, thickness and opacity controls then write to
 * option + 1, + 2 and + 3 in FramePanel.options, and the base index itself holds the layer's style
 * index. Each layer has its own style drop-down, and only the selected layer's one is visible. A
 * Dimension widget writes the box width and height. The constructor loads all controls from the
 * stored options and ends by clicking the line button.
 */
package com.belletia.grid4artists;

import android.content.Context;
import android.view.Gravity;

import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.ColorSelector;
import com.belletia.androidLibrary.DropDown;
import com.belletia.androidLibrary.Label;
import com.belletia.androidLibrary.NumberField;
import com.belletia.androidLibrary.OnChangeListener;
import com.belletia.androidLibrary.Slider;

import components.Component;
import components.Dimension;
import components.Icon;

public class GridMenu extends SubMenu {
    final ColorSelector color;
    final NumberField thickness;
    final Slider opacity;
    final Icon[] buttons;
    final Label px;
    /**
     * Base index of the selected layer; the three option controls rely on its color, thickness and
     * opacity following it at +1, +2 and +3.
     */
    int option = FramePanel.LINE;
    /**
     * The first time the diagonal or label layer is picked, its opacity is forced to 255; after
     * that the stored value is kept.
     */
    boolean firstDiagonal = true;
    boolean firstLabel = true;
    final Dimension dimension;
    final DropDown[] styles;

    final Component colorComponent;
    final Component thicknessComponent;
    final Component opacityComponent;
    final Component lineComponent;
    final Component diagonalComponent;
    final Component labelComponent;
    final Component styleComponent;

    public GridMenu(Context ctx) {
        super(ctx);
        // When FramePanel.old is set, both first-time flags start false, so stored diagonal and
        // label opacities are never overwritten.
        if (FramePanel.old) {
            firstDiagonal = false;
            firstLabel = false;
        }
        dimension = new Dimension(ctx);
        dimension.setLabel(R.string.boxSize);
        buttons = new Icon[]{
                new Icon(ctx, R.drawable.lines),
                new Icon(ctx, R.drawable.diagonal),
                new Icon(ctx, R.drawable.label)
        };
        buttons[0].option = FramePanel.LINE;
        buttons[1].option = FramePanel.DIAGONAL;
        buttons[2].option = FramePanel.LABEL;

        styles = new DropDown[]{
                new DropDown(ctx),
                new DropDown(ctx),
                new DropDown(ctx)
        };
        // Entry order is the stored style index: for the line layer 0 is "Line" and 1 is "Dashed".
        styles[0].addString("Line", 5, 5, 70, 40);
        styles[0].addString("Dashed", 5, 5, 70, 40);

        styles[1].addString("Cross ( X )", 5, 5, 70, 40);
        styles[1].addString("Right ( \\ )", 5, 5, 70, 40);
        styles[1].addString("Left ( / )", 5, 5, 70, 40);

        styles[2].addString("All Boxes", 5, 5, 70, 40);
        styles[2].addString("Side Only", 5, 5, 70, 40);

        // The stored double is cast to an index, so 1.0 selects "Dashed", and that entry's text is
        // shown as the drop-down message.
        styles[0].setSelectedIndex((int) FramePanel.options[FramePanel.LINE]);
        styles[0].setMsg(((Label) styles[0].selected).getText().toString());
        styles[1].setSelectedIndex((int) FramePanel.options[FramePanel.DIAGONAL]);
        styles[1].setMsg(((Label) styles[1].selected).getText().toString());
        styles[2].setSelectedIndex((int) FramePanel.options[FramePanel.LABEL]);
        styles[2].setMsg(((Label) styles[2].selected).getText().toString());
        styles[0].changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                styles[0].setMsg(((Label) styles[0].selected).getText().toString());
                FramePanel.setOption(FramePanel.LINE, styles[0].index);
            }
        };
        styles[1].changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                styles[1].setMsg(((Label) styles[1].selected).getText().toString());
                FramePanel.setOption(FramePanel.DIAGONAL, styles[1].index);
            }
        };
        styles[2].changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                styles[2].setMsg(((Label) styles[2].selected).getText().toString());
                FramePanel.setOption(FramePanel.LABEL, styles[2].index);
            }
        };
        color = new ColorSelector(ctx);
        thickness = new NumberField(ctx);
        opacity = new Slider(ctx);
        opacity.setMin(0);
        px = new Label(ctx);
        px.setFontSize(12);
        px.setText("px");
        thickness.setGravity(Gravity.CENTER);
        thickness.setDecimalPlaces(0);
        px.setGravity(Gravity.CENTER);
        // Thickness is limited to 1 to 100 and shown with no decimals.
        thickness.setMaxMin(1, 100);
        opacity.setMin(1);
        // Opacity ranges from 1 to 255.
        opacity.setMax(255);
        thickness.setText("1");

        colorComponent = new Component(ctx, R.string.color);
        thicknessComponent = new Component(ctx, R.string.thickness);
        opacityComponent = new Component(ctx, R.string.opacity);
        lineComponent = new Component(ctx, R.string.line);
        diagonalComponent = new Component(ctx, R.string.diagonal);
        labelComponent = new Component(ctx, R.string.label);
        styleComponent = new Component(ctx, R.string.style);

        lineComponent.addView(buttons[0], 0, 0, 40, 40);
        diagonalComponent.addView(buttons[1], 0, 0, 40, 40);
        labelComponent.addView(buttons[2], 0, 0, 40, 40);

        colorComponent.addView(color, 0, 0, 40, 40);
        thicknessComponent.addView(thickness, 0, 0, 30, 40);
        thicknessComponent.addView(px, 0, 0, 20, 40);
        opacityComponent.addView(opacity, 5, 0, 100, 40);

        color.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                // Writes to whichever layer is selected: with the diagonal layer picked this sets
                // DIAGONAL + 1.
                FramePanel.setOption(option + 1, color.color);
            }
        };

        thickness.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                FramePanel.setOption(option + 2, thickness.value);
            }
        };
        opacity.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                FramePanel.setOption(option + 3, opacity.value);
            }
        };
        for (int i = 0; i < buttons.length; i++) {
            final Icon b = buttons[i];
            final int index=i;
            b.setOnClickListener(v -> {
                // Clicking the selected layer again is ignored, so its controls are not reloaded.
                if (!b.selected) {

                    for (Icon ib : GridMenu.this.buttons) {
                        ib.setSelected(false);
                    }
                    if (firstDiagonal && index == 1) {
                        FramePanel.setOption(FramePanel.DIAGONAL_OPACITY,255);
                        firstDiagonal = false;
                    }
                    if (firstLabel && index == 2) {
                        FramePanel.setOption(FramePanel.LABEL_OPACITY,255);
                        firstLabel = false;
                    }
                    b.setSelected(true);
                    option = b.option;
                    // Controls are loaded from the new layer's offsets; opacity is cast to int
                    // before being set on the slider.
                    color.setColor((int) FramePanel.options[option + 1]);
                    thickness.setString(Activity.formatString("%.0f", FramePanel.options[option + 2]));
                    opacity.setValue((int) FramePanel.options[option + 3]);
                    for (DropDown d : styles) {
                        d.setVisibility(INVISIBLE);
                    }
                    // styles and buttons share the order line, diagonal, label, so the button
                    // index picks the matching drop-down.
                    styles[index].setVisibility(VISIBLE);
                    // For the label layer the +2 value is shown as a size, not a thickness.
                    if(option==FramePanel.LABEL){
                        thicknessComponent.setLabel(R.string.size);
                    }else{
                        thicknessComponent.setLabel(R.string.thickness);
                    }
                }
            });
        }
        addView(styleComponent);
        addView(colorComponent);
        addView(thicknessComponent);
        addView(opacityComponent);
        addView(dimension);
        addView(lineComponent);
        addView(diagonalComponent);
        addView(labelComponent);
        for (DropDown d : styles) {
            addView(d);
            // Each entry gets 50 units of drop-down height: 2 entries give 100 and 3 give 150.
            d.setDropDownSize(80, d.getCount() * 50);
            d.setVisibility(INVISIBLE);
        }
        styles[0].setVisibility(VISIBLE);

        dimension.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                // Stored sizes are the entered value times su: a width of 2 with su 10 stores BW =
                // 20.
                FramePanel.setOption(FramePanel.BW, dimension.sw * dimension.su);
                FramePanel.setOption(FramePanel.BH, dimension.sh * dimension.su);
            }
        };
        dimension.setDimension(FramePanel.options[FramePanel.BW], FramePanel.options[FramePanel.BH], 0);
        // Selects the line layer and loads its values; index 0 never touches the first-time
        // opacity flags.
        buttons[0].performClick();
    }

    @Override
    public void layout(float w, float h) {
        // Two rows: style, color, thickness and opacity at the top, then 64 lower the box size and
        // the three layer buttons; the drop-downs sit inside the style component, offset by 10 and
        // 14.
        float y=Component.top;
        position(styleComponent, 5, y, 80, Component.rowHeight);
        position(styles[0], 0 + 10, y + 10 + 4, 70, 40);
        position(styles[1], 0 + 10, y + 10 + 4, 70, 40);
        position(styles[2], 0 + 10, y + 10 + 4, 70, 40);
        position(colorComponent, 95, y, 40, Component.rowHeight);
        position(thicknessComponent, 95 + 50, y, 50, Component.rowHeight);
        position(opacityComponent, 205, y, 110, Component.rowHeight);
        y+=64;
        position(dimension, 5, y, 151, Component.rowHeight);
        position(lineComponent, 160 + 6, y, 43, Component.rowHeight);
        position(diagonalComponent, 219, y, 43, Component.rowHeight);
        position(labelComponent, 272, y, 43, Component.rowHeight);
    }
}
