/*
 * Exercises the view library's building blocks away from a device: the clamping and ordering of
 * colour-matrix adjustments, and the value rules of the number field, slider and dropdown. It also
 * covers the image loader's sample-size choice and its fallback for a plain path, row wrapping in
 * the relative layout, and drawing of controls built without layout resources. Android classes run
 * under Robolectric with native graphics, so bitmaps are really encoded, decoded and drawn. Images
 * load on a loader thread, so load() blocks on a latch until the success callback arrives.
 */
package com.belletia.androidLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.belletia.grid4artists.MenuButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import components.Component;
import components.Icon;
import components.IconButton;
import components.SubMenuButton;

/** The rules the view library's controls and image loading follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Calls getColorFilter() before reading mat, so the array reflects every adjustment made so
     * far. In the 4x5 row-major layout, index 0 is the red scale, 4 the red offset, 6 the green
     * scale, 12 the blue scale and 14 the blue offset.
     */
    static float[] matrix(ColorFilterMatrix m) {
        m.getColorFilter();
        return m.mat.getArray();
    }

    @Test
    public void colorMatrixClampsAndCombines() {
        ColorFilterMatrix m = new ColorFilterMatrix();
        // Brightness above the limit is clamped, so 150 leaves an offset of 100.
        m.adjustBrightness(150);
        assertEquals(100, matrix(m)[4], 0);
        m.adjustBrightness(0); // zero leaves the last offset
        assertEquals(100, matrix(m)[4], 0);

        m = new ColorFilterMatrix();
        // Contrast 50 gives scale 2 and offset −63.5, and −50 gives 0.5 and 31.75. Both fit offset
        // = 127 × (1 − scale) / 2.
        m.adjustContrast(50);
        assertEquals(2, matrix(m)[0], 1e-6);
        assertEquals(-63.5, matrix(m)[4], 1e-4);
        // Each contrast call replaces the previous one rather than compounding with it: after +50
        // then −50 the scale is 0.5, not 2 × 0.5 = 1.
        m.adjustContrast(-50);
        assertEquals(0.5, matrix(m)[6], 1e-6);
        assertEquals(31.75, matrix(m)[14], 1e-4);
        m.adjustContrast(500);
        assertEquals(11, matrix(m)[12], 1e-6);

        m = new ColorFilterMatrix();
        m.adjustBrightness(50);
        m.invertColor(-1); // applied last: offset 255 - 50
        assertEquals(-1, matrix(m)[0], 0);
        assertEquals(205, matrix(m)[4], 1e-4);

        m = new ColorFilterMatrix();
        // A negative grayscale value makes the three colour rows equal, so red, green and blue all
        // receive the same weighted sum.
        m.setGrayscale(-1);
        float[] gray = matrix(m);
        for (int i = 0; i < 3; i++) {
            assertEquals(gray[i], gray[5 + i], 1e-6);
            assertEquals(gray[i], gray[10 + i], 1e-6);
        }
        m.adjustSaturation(0);
        // After saturation 0 and then grayscale 1, the red row is expected to be back at identity:
        // 1 on its own channel and 0 on green.
        m.setGrayscale(1);
        assertEquals(1, matrix(m)[0], 1e-6);
        assertEquals(0, matrix(m)[1], 1e-6);

        ColorFilterMatrix half = new ColorFilterMatrix(), over = new ColorFilterMatrix();
        // 400 is expected to act like 180, so hue is held at its upper limit rather than wrapped;
        // wrapping would give 40 degrees, which would not match.
        half.adjustHue(180);
        over.adjustHue(400);
        assertEquals(matrix(half)[0], matrix(over)[0], 1e-6);
    }

    static void type(EditText field, String text) {
        // Replaces the whole content through the Editable, so the field's text watchers see a
        // single edit from the old text to the new.
        field.getText().replace(0, field.getText().length(), text);
    }

    @Test
    public void numberFieldClampsRoundsAndRestores() {
        NumberField field = new NumberField(context);
        AtomicInteger changes = new AtomicInteger();
        field.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                changes.incrementAndGet();
            }
        };
        // The range is 0.5 to 999 with one decimal place; input outside it is clamped and the text
        // is rewritten to the clamped value.
        field.setMaxMin(0.5, 999);
        field.setDecimalPlaces(1);
        type(field, "25");
        assertEquals(25, field.value, 0);
        type(field, "1500");
        assertEquals(999, field.value, 0);
        assertEquals("999", field.getText().toString());
        type(field, "0.2");
        assertEquals(0.5, field.value, 0);
        assertEquals("0.5", field.getText().toString());
        // Extra decimals are cut, not rounded: 3.27 would round to 3.3 but shows 3.2, while value
        // still holds 3.27.
        type(field, "3.27");
        assertEquals("3.2", field.getText().toString());
        // Text that does not parse, such as a lone minus sign, leaves value at its last number and
        // puts the last shown text back.
        type(field, "-");
        assertEquals(3.27, field.value, 1e-9);
        assertEquals("3.2", field.getText().toString());
        // An empty field stays empty rather than being filled with the minimum.
        type(field, "");
        assertEquals("", field.getText().toString());
        field.setString("12.34");
        assertEquals(12.34, field.value, 1e-9);
        assertEquals("12.3", field.getText().toString());
        field.setDecimalPlaces(5); // more than 4 places is ignored
        assertEquals("12.3", field.getText().toString());
        assertTrue(changes.get() > 0);
    }

    @Test
    public void sliderTruncatesAndClamps() {
        Slider slider = new Slider(context);
        slider.setMin(-180);
        slider.setMax(180);
        // setValue truncates toward zero: 12.7 gives 12 and −12.7 gives −12, not −13. Values
        // beyond ±180 clamp to the bounds.
        slider.setValue(12.7f);
        assertEquals(12, slider.value, 0);
        slider.setValue(-12.7f);
        assertEquals(-12, slider.value, 0);
        slider.setValue(400);
        assertEquals(180, slider.value, 0);
        slider.setValue(-400);
        assertEquals(-180, slider.value, 0);
    }

    @Test
    public void dropDownSelectsFirstOptionAndKeepsIndexOnMiss() {
        DropDown dropDown = new DropDown(context);
        AtomicInteger changes = new AtomicInteger();
        dropDown.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                changes.incrementAndGet();
            }
        };
        // Only the first option added selects itself and notifies, so two adds give one change.
        dropDown.addString("Line", 5, 5, 70, 40);
        dropDown.addString("Dashed", 5, 5, 70, 40);
        assertEquals(1, changes.get());
        assertEquals(0, dropDown.index);
        dropDown.setSelectedIndex(1);
        assertEquals(1, dropDown.index);
        assertSame(dropDown.dropDown.getChildAt(1), dropDown.selected);
        // An index with no option clears selected but keeps index at 1. Each setSelectedIndex call
        // still notifies, giving three changes in all.
        dropDown.setSelectedIndex(5);
        assertNull(dropDown.selected);
        assertEquals(1, dropDown.index);
        assertEquals(3, changes.get());
    }

    @Test
    public void sampleSizeKeepsBothHalvesAtOrAboveRequest() throws Exception {
        File file = tmp.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Image image = load(Uri.fromFile(file));
        assertEquals(1000, image.width);
        assertEquals(600, image.height);
        // The expected values fit doubling the sample while both half-dimensions divided by it
        // stay at or above the request; the halves here are 500×300. For 250×150, sample 1 gives
        // 500×300 and 2 gives 250×150, both passing, then 4 gives 125×75 and fails, so the result
        // is 4. For 400×100, sample 2 gives a width of 250 < 400, so the result is 2; for
        // 1024×1024 nothing passes, so the result stays 1.
        assertEquals(1, image.calculateInSampleSize(1024, 1024));
        assertEquals(4, image.calculateInSampleSize(250, 150));
        assertEquals(2, image.calculateInSampleSize(400, 100));
        // Android's resolver finds no provider for a plain path, which is then read as a file.
        Uri path = Uri.parse(file.getPath());
        // The registered supplier makes the content resolver throw for the bare path, so the image
        // can only load through the file fallback.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(path, () -> {
            throw new IllegalStateException("No content provider: " + path);
        });
        assertEquals(600, load(path).bmp.getHeight());
    }

    /** Loads the image and waits for its loader thread, which also uses the decode options. */
    Image load(Uri uri) throws InterruptedException {
        // One success callback counts the latch down; the await fails the test if none arrives
        // within ten seconds.
        CountDownLatch loaded = new CountDownLatch(1);
        Image image = new Image(context, uri, 1024, 1024, new OnChangeListener() {
            @Override
            public void success(Object obj) {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return image;
    }

    @Test
    public void rowsWrapBelowTheRowAbove() {
        // A density and component scale of 1 make the sizes passed to addView plain pixels.
        Activity.scaledDensity = 1;
        Component.scale = 1;
        RelativeLayout flow = new RelativeLayout(context);
        Component component = new Component(context);
        for (RelativeLayout layout : new RelativeLayout[]{flow, component}) {
            View short1 = new View(context), tall2 = new View(context), next3 = new View(context);
            // Each child is 60 wide in a 100-wide layout, so no two fit on one row and each starts
            // a new row below the tallest child above it: at 10, then at 10 + 30.
            layout.addView(short1, 0, 0, 60, 10);
            layout.addView(tall2, 0, 0, 60, 30);
            layout.addView(next3, 0, 0, 60, 5);
            layout.layout(100, 100);
            // a component adds its label's height to each child's top, and so to each row
            float t = layout == component ? Component.labelHeight : 0;
            assertEquals(t + 10 + t, tall2.getTop(), 0);
            assertEquals(t + 10 + t + 30 + t, next3.getTop(), 0);
        }
    }

    @Test
    public void controlsBuiltWithoutResourcesDraw() {
        Activity.scaledDensity = 1;
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        AbsoluteLayout parent = new AbsoluteLayout(context);
        // There are no assertions: the test passes as long as each control can be positioned and
        // drawn on the bitmap canvas without throwing.
        for (View view : new View[]{new Icon(context), new IconButton(context), new Component(context),
                new MenuButton(context), new SubMenuButton(context)}) {
            parent.addView(view, 0, 0, 100, 60);
            AbsoluteLayout.position(view, 0, 0, 100, 60);
            view.draw(canvas);
        }
    }
}
