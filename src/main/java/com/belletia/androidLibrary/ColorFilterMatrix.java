/*
 * Builds one ColorFilter from separate hue, contrast, brightness, saturation and invert
 * adjustments. Each adjust method writes into its own identity-initialized ColorMatrix and leaves
 * the others alone. getColorFilter then multiplies all five into mat in a fixed order and wraps
 * the result.
 */
package com.belletia.androidLibrary;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterMatrix {

    /**
     * Identity values. Each matrix below starts from them, so an adjustment that was never set has
     * no effect.
     */
    final float[] arr = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,
            0, 0, 0, 0, 1,
    };

    final ColorMatrix brightnessMatrix = new ColorMatrix(arr),
            contrastMatrix = new ColorMatrix(arr),
            hueMatrix = new ColorMatrix(arr),
            saturationMatrix = new ColorMatrix(arr),
            invertMatrix = new ColorMatrix(arr);

    /**
     * Output buffer, overwritten on every getColorFilter call.
     */
    public final ColorMatrix mat = new ColorMatrix(arr);

    // Array containing the delta index values
    private static final double[] DELTA_INDEX = {
            0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1, 0.11,
            0.12, 0.14, 0.15, 0.16, 0.17, 0.18, 0.20, 0.21, 0.22, 0.24,
            0.25, 0.27, 0.28, 0.30, 0.32, 0.34, 0.36, 0.38, 0.40, 0.42,
            0.44, 0.46, 0.48, 0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68,
            0.71, 0.74, 0.77, 0.80, 0.83, 0.86, 0.89, 0.92, 0.95, 0.98,
            1.0, 1.06, 1.12, 1.18, 1.24, 1.30, 1.36, 1.42, 1.48, 1.54,
            1.60, 1.66, 1.72, 1.78, 1.84, 1.90, 1.96, 2.0, 2.12, 2.25,
            2.37, 2.50, 2.62, 2.75, 2.87, 3.0, 3.2, 3.4, 3.6, 3.8,
            4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0,
            7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8,
            10.0
    };

    /**
     * The value is in degrees, clamped to ±180 and turned into radians. For example, 90 becomes
     * π/2, giving cos 0 and sin 1. A zero angle returns early and leaves any earlier hue in place.
     */
    public void adjustHue(float value) {
        value = cleanValue(value, 180.0F) / 180.0F * (float) Math.PI;
        if (value == 0.0F) {
            return ;
        }

        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);
        float lumR = 0.213F;
        float lumG = 0.715F;
        float lumB = 0.072F;
        float[] mat = hueMatrix.getArray();
        mat[0] = (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR));
        mat[1] = (lumG + (cosVal * (-lumG)))    + (sinVal * (-lumG));
        mat[2] = (lumB + (cosVal * (-lumB)))    + (sinVal * (1 - lumB));
        mat[5] = (lumR + (cosVal * (-lumR)))    + (sinVal * (.143f));
        mat[6] = (lumG + (cosVal * (1 - lumG))) + (sinVal * (.140f));
        mat[7] = (lumB + (cosVal * (-lumB)))    + (sinVal * (-.283f));
        mat[10] =(lumR + (cosVal * (-lumR)))    + (sinVal * (-(1 - lumR)));
        mat[11] =(lumG + (cosVal * (-lumG)))    + (sinVal * (lumG));
        mat[12] =(lumB + (cosVal * (1 - lumB))) + (sinVal * (lumB));
    }

    /**
     * Adds value, clamped to ±100, to the R, G and B channels on the 0–255 scale. Zero returns
     * without resetting an earlier brightness.
     */
    public void adjustBrightness (float value) {
        value = cleanValue(value, 100.0F);
        if (value == 0.0F) {
            return ;
        }

        float[] mat = brightnessMatrix.getArray();
        mat[4] = value;
        mat[9] = value;
        mat[14] = value;
    }

    /**
     * Scales the channels around the midpoint. Example: -50 gives x = 63.5, so the factor is 0.5
     * and the offset is 31.75. Example: +50 uses DELTA_INDEX[50] = 1.0, so x = 254, the factor is
     * 2 and the offset is -63.5. The DELTA_INDEX table has 101 entries, matching the clamped range
     * 0–100.
     */
    public void adjustContrast(int value) {
        value = (int)cleanValue(value, 100.0F);
        if (value == 0) {
            return ;
        }
        float x;
        if (value < 0) {
            x = 127 + value / 100.0F * 127;
        } else {
            x = (float) DELTA_INDEX[value];
            x = (x * 127) + 127;
        }
        float[] mat = contrastMatrix.getArray();
        mat[0] = x / 127.0F;
        mat[6] = x / 127.0F;
        mat[12] = x / 127.0F;
        mat[4] = 0.5F * (127.0F - x);
        mat[9] = 0.5F * (127.0F - x);
        mat[14] = 0.5F * (127.0F - x);
    }

    public void adjustSaturation(float value) {
        value = cleanValue(value, 100.0F);
        if (value == 0.0F) {
            this.saturationMatrix.reset();
            return ;
        }

        // A positive value raises saturation up to a factor of 4 at +100. A negative value lowers
        // it down to 0 at -100, where every channel becomes the weighted luminance, that is, gray.
        float x = value > 0.0F ? 1.0F + value * 3.0F / 100.0F : 1.0F + value / 100.0F;
        float lumR = 0.3086F;
        float lumG = 0.6094F;
        float lumB = 0.0820F;
        float[] mat = saturationMatrix.getArray();
        mat[0] = (lumR * (1.0F - x)) + x;
        mat[1] = lumG * (1.0F - x);
        mat[2] = lumB * (1.0F - x);
        mat[5] = lumR * (1.0F - x);
        mat[6] = (lumG * (1.0F - x)) + x;
        mat[7] = lumB * (1.0F - x);
        mat[10] = lumR * (1.0F - x);
        mat[11] = lumG * (1.0F - x);
        mat[12] = (lumB * (1.0F - x)) + x;
    }

    /**
     * A value of 1 gives the identity. A value of -1 gives a factor of -1 and an offset of 255,
     * which inverts each channel.
     */
    public void invertColor(float value) {
        float colorMultiplier = value;
        float colorOffset = -value * 127.5F + 127.5F;
        float[] mat = invertMatrix.getArray();
        mat[0] = colorMultiplier;
        mat[6] = colorMultiplier;
        mat[12] = colorMultiplier;
        mat[4] = colorOffset;
        mat[9] = colorOffset;
        mat[14] = colorOffset;
    }

    /**
     * Clamps value to the range -limit to limit.
     */
    protected static float cleanValue(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    public void setGrayscale(double scale) {
        // Only a negative scale does anything: it fully desaturates.
        if (scale < 0.0D) adjustSaturation(-100.0F);
    }

    public ColorFilter getColorFilter() {
        // Composed in this order: hue, contrast, brightness, saturation, invert. Each postConcat
        // applies its matrix after the previous ones. A new filter is returned on each call.
        mat.set(hueMatrix);
        mat.postConcat(contrastMatrix);
        mat.postConcat(brightnessMatrix);
        mat.postConcat(saturationMatrix);
        mat.postConcat(invertMatrix);
        return new ColorMatrixColorFilter(mat);
    }
}
