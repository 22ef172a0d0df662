/*
 * Numeric text field that keeps value matched to its text and within min..max. For each edit, an
 * input filter builds the text as it would be after the edit, parses it and clamps it. When
 * clamping or the decimal limit changes the value, the filter rewrites the text through setValue.
 * The update flag marks that the next filter call comes from such a rewrite, so that call is let
 * through and only fires changeListener.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class NumberField extends TextField {
    double max=100000,min=-100000;
    public double value=0;
    public OnChangeListener changeListener = new OnChangeListener();
    boolean update=false;
    /**
     * tens is 10 raised to the number of allowed decimal places, so 100 allows two.
     */
    int tens=100;
    final NumberFormat nf;

    public NumberField(Context context){
        super(context);

        nf = NumberFormat.getInstance();
        // RoundingMode.DOWN truncates extra digits, so 1.239 is shown as 1.23.
        nf.setRoundingMode(RoundingMode.DOWN);
        nf.setMaximumFractionDigits(2);

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setFilters( new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
            if(getText()==null)
                return null;

            if(this.update) {
                this.update=false;
                changeListener.onChange();
                return null;
            }

            // sb is the text that would result from the edit: the text before dstart, then source,
            // then the text after dend. Typing 5 at the end of 12 gives 125.
            StringBuilder sb = new StringBuilder();
            if ( dstart>0)
                sb.append(getText().subSequence(0, dstart));
            sb.append(source);
            if (dend < getText().length())
                sb.append( getText().subSequence(dend, getText().length()));

            try {
                this.value = Double.parseDouble( sb.toString() );
                if (this.value > this.max) {
                    this.value = max;
                    this.update=true;
                }
                if (this.value < min){
                    this.value = min;
                    this.update=true;
                }

                // Flags values with more decimals than tens allows. For 1.234 with tens 100,
                // 1.234*100 is not equal to its long cast 123, so the text is rewritten as 1.23.
                if( ((long)(this.value*this.tens) )!= (this.value*this.tens))
                    this.update=true;

                if( this.update ) {
                    setValue(this.value);
                    String str = nf.format(this.value);
                    // Puts the cursor after the inserted text, capped at the length of the new
                    // text.
                    int ss=(end-start)+dstart;
                    setSelection( ss>str.length()?str.length():ss);
                }
            }catch( Exception ex ){
                if(!sb.toString().isEmpty()){
                    this.update=true;
                    setValue(this.value);

                    String str = nf.format(this.value);
                    int ss=dstart+(end-start);
                    setSelection( ss>str.length()?str.length():ss);
                }
            }
            changeListener.onChange();
            return null;
        }});

        this.setOnFocusChangeListener( (view, hasFocus)->{
            // When focus leaves an empty field, the last value is written back.
            if(!hasFocus) {
                Editable ed = this.getText();
                if(ed==null || ed.toString().isEmpty())
                    this.setValue(this.value);
            }
        });
    }

    public void setMaxMin(double min, double max){
        this.min=min;
        this.max=max;
    }

    /**
     * Input that is not a number leaves value and the text unchanged. update is reset so that the
     * next typed edit goes through the filter normally.
     */
    public void setString(String val){
        try {
            this.update=true;
            this.value=Double.parseDouble(val);
            if(this.value>this.max)
                this.value=max;
            if(this.value<this.min)
                this.value=this.min;
            this.setValue(this.value);
        }catch(Exception ex){
            this.update=false;
        }
    }

    /**
     * Does not clamp. setText runs the filter, which sees update set, clears it and fires
     * changeListener.
     */
    public void setValue(double val){
        this.update=true;
        this.value=val;
        setText( nf.format(this.value) );
    }

    public void setDecimalPlaces(int dp){
        // More than 4 places is ignored. Otherwise tens becomes 10 to the power dp, for example
        // 1000 for 3, and the text is reformatted.
        if(dp>4)
            return;
        this.tens=1;
        for(int i=0;i<dp;i++)
            this.tens*=10;

        nf.setMaximumFractionDigits(dp);
        this.setValue(this.value);
    }
}
