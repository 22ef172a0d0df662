/*
 * Checks the rules under the editor through a launched MActivity: Dimension's unit factors and
 * change events, FramePanel's paper size and option handling, the grid it draws, the options the
 * save database stores, and when an app update is offered. FramePanel's options are static and
 * shared, so tests that touch them call FramePanel.reset first. grid renders a grid off-screen and
 * redIn counts label pixels in a square, so the drawing test can check cell spacing and labels by
 * position.
 */
package com.belletia.grid4artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.belletia.androidLibrary.OnChangeListener;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import components.Dimension;

/** The rules that the editor's jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void dimensionAppliesUnitAndSwaps() {
        launch();
        Dimension dimension = new Dimension(activity);
        AtomicInteger changes = new AtomicInteger();
        dimension.changeListener = new OnChangeListener() {
            @Override
            public void onChange() {
                changes.incrementAndGet();
            }
        };
        // Unit 1 sets su to 2.54 and keeps width and height as given.
        dimension.setDimension(10, 20, 1);
        assertEquals(2.54, dimension.su, 0);
        assertEquals(10, dimension.sw, 0);
        assertEquals(20, dimension.sh, 0);
        // Passing the swapped sides with unit -1 leaves su at the 2.54 set before, so -1 keeps the
        // current unit.
        dimension.setDimension(dimension.sh, dimension.sw, -1);
        assertEquals(2.54, dimension.su, 0);
        assertEquals(20, dimension.sw, 0);
        assertEquals(10, dimension.sh, 0);
        int before = changes.get();
        dimension.setDimension(20, 10, 1); // same unit, same values: the unit does not fire again
        // The count rises by two rather than three, so the unit adds none.
        assertEquals(before + 2, changes.get());
        dimension.setDimension(20, 10, 3);
        // Unit 3 gives 30.48, which is twelve times 2.54.
        assertEquals(30.48, dimension.su, 0);
    }

    @Test
    public void paperSizeKeepsHeightAndOptionChangesClearTheSavedUri() {
        FramePanel.reset();
        new FramePanel(launch());
        FramePanel.options[FramePanel.CH] = 1000;
        // Width follows the kept height at the paper's ratio: 1000 × 18 / 9 = 2000.
        FramePanel.setPaperSize(18, 9);
        assertEquals(2000, FramePanel.options[FramePanel.CW], 0);
        assertEquals(18, FramePanel.options[FramePanel.PW], 0);
        FramePanel.uri = Uri.parse("content://media/external/images/media/1");
        // Setting BORDER to 0 leaves the saved uri in place, while setting it to 1 clears it.
        FramePanel.setOption(FramePanel.BORDER, 0);
        assertEquals("content://media/external/images/media/1", String.valueOf(FramePanel.uri));
        FramePanel.setOption(FramePanel.BORDER, 1);
        assertNull(FramePanel.uri);
    }

    /** Draws the grid alone on a 1000 x 600 canvas: a 900 x 450 crop of 18 x 9 paper. */
    static Bitmap grid(double boxWidth, double label, double labelStyle) {
        FramePanel.reset();
        // Works on a copy, so FramePanel.options is left as reset.
        double[] opt = FramePanel.options.clone();
        opt[FramePanel.CW] = 900;
        opt[FramePanel.CH] = 450;
        opt[FramePanel.BW] = boxWidth;
        opt[FramePanel.BH] = 3;
        opt[FramePanel.LINE_COLOR] = Color.GREEN;
        opt[FramePanel.DIAGONAL_THICKNESS] = 0;
        opt[FramePanel.LABEL_THICKNESS] = label;
        opt[FramePanel.LABEL] = labelStyle;
        opt[FramePanel.LABEL_COLOR] = Color.RED;
        opt[FramePanel.LABEL_OPACITY] = 255;
        Bitmap bmp = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        // Centred at (500, 300), the 900 x 450 crop spans x 50..950 and y 75..525. Both 18 units
        // over 900 px and 9 units over 450 px make one unit 50 px.
        FramePanel.cur.updateGrid(new Canvas(bmp), new Paint(), 500, 300, 1, opt);
        return bmp;
    }

    /**
     * Counts pixels in a size x size square that are red but not green, so green grid lines never
     * count and only red label pixels do.
     */
    static int redIn(Bitmap bmp, int left, int top, int size) {
        int red = 0;
        for (int x = left; x < left + size; x++)
            for (int y = top; y < top + size; y++)
                if (Color.red(bmp.getPixel(x, y)) > 128 && Color.green(bmp.getPixel(x, y)) < 128) red++;
        return red;
    }

    @Test
    public void gridCellsFollowPaperUnitsAndLabelRules() {
        new FramePanel(launch());
        // 5 of 18 units over 900 px: a line every 250 px from the crop's left edge at 50
        Bitmap lines = grid(5, 25, 0);
        // The first vertical line lands at 50 + 5 × 50 = 300, and either neighbouring column is
        // accepted.
        assertTrue(Color.green(lines.getPixel(300, 200)) > 128 || Color.green(lines.getPixel(299, 200)) > 128);
        // Mid-cell pixels stay fully transparent because nothing is drawn there.
        assertEquals(0, Color.alpha(lines.getPixel(400, 200)));
        // Rows are 3 × 50 = 150 px tall, so (50, 75) starts the first cell and (300, 225) starts
        // the cell one row down and one column across. With style 0, both carry a label.
        assertTrue(redIn(lines, 50, 75, 250) > 0);
        assertTrue(redIn(lines, 300, 225, 250) > 0);

        // side only: numbers along the first row and column alone
        Bitmap side = grid(5, 25, 1);
        // With style 1, cells in the first row and the first column are labelled. (300, 225) lies
        // in neither, so it has none.
        assertTrue(redIn(side, 300, 75, 250) > 0);
        assertTrue(redIn(side, 50, 225, 250) > 0);
        assertEquals(0, redIn(side, 300, 225, 250));

        // cells of 8 px carry no labels; under 5 px the paper fills with the line colour
        assertEquals(0, redIn(grid(0.16, 25, 0), 50, 75, 250));
        assertEquals(Color.GREEN, grid(0.05, 25, 0).getPixel(400, 200));
    }

    @Test
    public void saveOptionsRoundTripAndUpdateOnlyKnownSaves() {
        launch();
        FramePanel.reset();
        FramePanel.options[FramePanel.ROTATE] = 45;
        Save save = new Save();
        save.uri = "file:///photo.jpg";
        // newSave stores one option row per entry of FramePanel.options, each holding the value at
        // its index.
        MActivity.db.newSave(save);
        List<SaveOptions> stored = onPool(() -> MActivity.db.oDao.getOption(save.id));
        assertEquals(FramePanel.options.length, stored.size());
        for (SaveOptions o : stored) assertEquals(FramePanel.options[o.option], o.value, 0);

        FramePanel.options[FramePanel.ROTATE] = -90;
        MActivity.db.update(save);
        FramePanel.options[FramePanel.ROTATE] = 0; // after the call: the update keeps the value it was given
        for (SaveOptions o : onPool(() -> MActivity.db.oDao.getOption(save.id)))
            if (o.option == FramePanel.ROTATE) assertEquals(-90, o.value, 0);

        Save unknown = new Save();
        unknown.id = "missing";
        // Updating an id that was never saved writes no option rows and adds no save.
        MActivity.db.update(unknown);
        assertTrue(onPool(() -> MActivity.db.oDao.getOption("missing")).isEmpty());
        assertEquals(1, saves().size());
        MActivity.db.deleteSave(save);
        assertTrue(saves().isEmpty());
    }

    /**
     * Swaps the activity's appUpdateManager for a fake that reports an update to version 42 with
     * the given staleness. It then runs checkUpdate and returns whether the update dialog opened.
     */
    boolean updateOffered(Integer staleDays) {
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        ReflectionHelpers.setField(activity, "appUpdateManager", store);
        store.setUpdateAvailable(42);
        store.setClientVersionStalenessDays(staleDays);
        activity.checkUpdate();
        settle();
        return store.isConfirmationDialogVisible();
    }

    @Test
    public void updateWaitsForStalenessAndFourDaysAfterCancel() {
        launch();
        // A staleness of 3 days is not enough, 4 days is, and an unknown staleness (null) also
        // offers the update.
        assertFalse(updateOffered(3));
        assertTrue(updateOffered(4));
        assertTrue(updateOffered(null));
        // A cancelled result for request 3 holds the offer back even when the app is 30 days
        // stale.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 3),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_CANCELED),
                ReflectionHelpers.ClassParameter.from(android.content.Intent.class, null));
        assertFalse(updateOffered(30));
        // Moving the stored update time 5 days back, past the 4-day wait, lets the offer through
        // again.
        activity.saveValue("update", System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000);
        assertTrue(updateOffered(30));
    }
}
