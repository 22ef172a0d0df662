/*
 * Filter controls: four buttons share one slider from -100 to 100, and two buttons toggle invert
 * and grayscale. Picking one of the four sets the static option index, copies the button's label
 * text and loads the slider from FramePanel.options. Moving the slider then writes back to that
 * index. The toggles flip the sign of their stored value and show an "_off" icon while it is
 * negative. The constructor ends by clicking the first button so the slider starts on it.
 */
package com.belletia.grid4artists;

import android.content.Context;

import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.Label;
import com.belletia.androidLibrary.OnChangeListener;
import com.belletia.androidLibrary.Slider;

import components.SubMenuButton;

public class FilterMenu extends SubMenu {
    /**
     * Static, so one selected option index is shared by every FilterMenu instance.
     */
    static int option = FramePanel.BRIGHTNESS;
    final SubMenuButton[] filters;
    final Slider slider;
    final Label label;
    final Label value;
    public FilterMenu(Context ctx) {
        super(ctx);
        label = new Label(ctx);
        slider = new Slider(ctx);
        value = new Label(ctx);
        filters = new SubMenuButton[]{
                new SubMenuButton(ctx, R.drawable.brightness, R.string.brighten, FramePanel.BRIGHTNESS),
                new SubMenuButton(ctx, R.drawable.contrast, R.string.contrast, FramePanel.CONTRAST),
                new SubMenuButton(ctx, R.drawable.saturatuion, R.string.saturation, FramePanel.SATURATION),
                new SubMenuButton(ctx, R.drawable.hue, R.string.hue, FramePanel.HUE),
                new SubMenuButton(ctx, R.drawable.invert, R.string.invert, FramePanel.INVERT),
                new SubMenuButton(ctx, R.drawable.grayscale, R.string.grayscale, FramePanel.GRAYSCALE),
        };
        addView(label);
        addView(slider);
        addView(value);
        slider.setMin(-100);
        slider.setMax(100);
        // Each slider change writes the current option and shows the value with no decimals, so
        // 37.6 is shown as "38".
        slider.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                FramePanel.setOption(option,slider.value);
                value.setText(Activity.formatString("%.0f",slider.value));
            }
        };
        // Only the first four buttons behave as a radio group tied to the slider; indexes 4 and 5
        // are wired separately below.
        for (int i = 0; i < 4; i++) {
            addView(filters[i]);
            final int index = i;
            filters[i].setOnClickListener(v -> {
                // Clicking the already selected button does nothing, so the slider is not
                // reloaded.
                if(!filters[index].ico.selected){
                    for(SubMenuButton b:filters){
                        b.ico.setSelected(false);
                    }
                    filters[index].ico.setSelected(true);
                    option = filters[index].option;
                    label.setText(filters[index].label.getText());
                    slider.setValue((float) FramePanel.options[option]);
                }
            });
        }
        addView(filters[4]);
        addView(filters[5]);
        filters[4].setOnClickListener(v -> {
            // Negating flips the stored value between positive and negative, for example 1 to -1,
            // and a negative value gets the "_off" icon.
            FramePanel.setOption(FramePanel.INVERT, FramePanel.options[FramePanel.INVERT] * -1);
            if (FramePanel.options[FramePanel.INVERT] < 0) {
                filters[4].ico.setIcon(R.drawable.invert_off);
            } else {
                filters[4].ico.setIcon(R.drawable.invert);
            }
        });
        filters[5].setOnClickListener(v -> {
            FramePanel.setOption(FramePanel.GRAYSCALE, FramePanel.options[FramePanel.GRAYSCALE] * -1);
            if (FramePanel.options[FramePanel.GRAYSCALE] < 0) {
                filters[5].ico.setIcon(R.drawable.grayscale_off);
            } else {
                filters[5].ico.setIcon(R.drawable.grayscale);
            }
        });
        // Icons are set from the stored values here, so a toggle left negative shows as off when
        // the menu is rebuilt.
        if (FramePanel.options[FramePanel.INVERT] < 0) {
            filters[4].ico.setIcon(R.drawable.invert_off);
        }
        if (FramePanel.options[FramePanel.GRAYSCALE] < 0) {
            filters[5].ico.setIcon(R.drawable.grayscale_off);
        }
        filters[0].performClick();
    }

    @Override
    public void layout(float w, float h) {
        int l = filters.length;
        // Six buttons give 320 / 6 - 10 ≈ 43.3 each, stepping x by ≈ 53.3, so the last one ends at
        // about 315.
        float si = 320f / l - 10;
        float x = 5;
        // The label, slider and value share the top row at y 5, and the filter buttons take a
        // second row at y 69.
        position(label,10,5,100, 54);
        position(slider,80,5,200, 54);
        position(value,285,5,30, 54);
        for (SubMenuButton b : filters) {
            position(b, x, 69, si, 54);
            x += si + 10;
        }
    }
}
