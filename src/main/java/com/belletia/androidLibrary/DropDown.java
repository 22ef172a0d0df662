/*
 * Shows the current choice in a label, with an icon drawn at the right edge, and opens a popup
 * listing the choices when tapped. The choices are views held in a RelativeLayout inside the
 * popup. Tapping a choice selects it and closes the popup. The first choice added becomes
 * selected. Each selection updates selected and index and then fires changeListener.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

public class DropDown extends AbsoluteLayout {
    /**
     * selected and index are set together in setSelectedView. index keeps its old value when the
     * selected view is not in the list.
     */
    public View selected = null;
    public int index = 0;
    final Label lbl;
    public OnChangeListener changeListener = new OnChangeListener();
    final RelativeLayout dropDown;
    final Popup popup;
    Drawable icon;

    public DropDown(Context context){
        super(context);

        lbl = new Label(context);
        lbl.setFontSize(12);

        setPadding(0,0,0,0);
        setBackgroundColor(Color.TRANSPARENT);

        // The icon is loaded here because onDraw uses it directly, with no null check.
        setIcon(R.drawable.dropdown);

        dropDown = new RelativeLayout(context);

        popup = new Popup(dropDown,0,0);

        // super.addView puts the label in this layout itself, so it bypasses the overriding
        // addView, which fills the popup list instead.
        super.addView( lbl,0,0,0,0);

        setOnClickListener(v ->{
            Activity.activity.hideKeyboard();
            popup.showAsDropDown(DropDown.this);
        });
    }

    public void setDropDownSize(float max_w, float max_h){
        popup.setWidth(max_w);
        popup.setHeight(max_h);
    }

    public void setIcon(int id){
        this.icon = AppCompatResources.getDrawable(getContext(), id);
    }

    public void addString(String str,float l, float t, float w, float h){
        Label lbl = new Label(getContext());
        lbl.setText(str);
        addView(lbl,l,t,w,h);
    }

    public int getCount(){
        return dropDown.getChildCount();
    }

    /**
     * Adds v to the popup list, not to this view. The click listener set here replaces any
     * listener v already had, and it makes v select itself and close the popup.
     */
    public void addView(View v, float l,float t,float w,float h){
        dropDown.addView(v,l,t,w,h);
        v.setOnClickListener( e->{
            setSelectedView(v);
            popup.dismiss();
        });

        if(selected==null)
            setSelectedView(v);
    }

    public void setFontSize(float fontSize){
        lbl.setFontSize(fontSize);
    }

    public void layout(float w, float h) {
        position(lbl, 2, 0, w - 4, h);

    }

    public void onDraw(Canvas c){
        int s7 =(int) dpToPx( 7);
        // The icon is an s7 square whose right edge sits s7 in from the view's right edge, centred
        // vertically. For a 100x30 px view with s7 of 14, the bounds are 72,8 to 86,22.
        icon.setBounds( getWidth()-s7-s7,(getHeight()-s7)/2,getWidth()-s7,(getHeight()-s7)/2+s7 );
        icon.draw(c);
        super.onDraw(c);
    }

    /**
     * For an i outside 0..getCount()-1, getChildAt returns null, which setSelectedView stores as
     * selected while index stays unchanged.
     */
    public void setSelectedIndex(int i){
        setSelectedView( dropDown.getChildAt(i) );
    }

    public void setSelectedView(View v){
        selected=v;
        // Finds v's position by linear search. changeListener fires whether or not v was found.
        for(int i=0;i<dropDown.getChildCount();i++)
            if(dropDown.getChildAt(i)==v) {
                    index=i;
                    break;
            }

        changeListener.onChange();
    }

    public void setMsg(String msg){
        lbl.setText(msg);
    }
}
