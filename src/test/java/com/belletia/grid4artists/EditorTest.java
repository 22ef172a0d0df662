/*
 * Drives the editor once an image is open: the crop, filter, grid and draw tabs, the sharp tile
 * loaded on zoom, and the save and share actions. Most checks read the static FramePanel.options
 * array, indexed by FramePanel constants. Others sample rendered pixels of the red-and-blue test
 * image to confirm that a setting reached the drawing. Saving and sharing write through a provider
 * registered under the media store's authority, whose inserts each get their own cache file, so
 * the result can be decoded back. Private popups and dropdown lists are reached by reflection.
 */
package com.belletia.grid4artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belletia.androidLibrary.DropDown;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** The editor's jobs: its four tabs, saving and sharing. */
public class EditorTest extends AppTestBase {

    /** The editor's frame, as the screen last drew it. */
    FramePanel frame() {
        // Renders once before returning, so fields set while drawing, such as ox, oy, scale and
        // the handle offsets, match the current state.
        render(hs.app.frame);
        return hs.app.frame;
    }

    void tab(int i) {
        tap(hs.app.mainMenu.menus[i]);
    }

    static double option(int i) {
        // A static read, so it sees the options shared across the app rather than a field of one
        // frame.
        return FramePanel.options[i];
    }

    static boolean isWhite(int pixel) {
        // True only when all three channels exceed 200, which the pure red and blue of the test
        // image never do.
        return Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 200;
    }

    static PopupWindow popupOf(View view) {
        // Reads the private "popup" field; it is used for both the sizes dropdown and the colour
        // button.
        return ReflectionHelpers.getField(view, "popup");
    }

    /** The dropdown's i-th option. */
    static View option(DropDown dropDown, int i) {
        // The list is held in the dropdown's private "dropDown" field, with one child per option
        // in the order they were added.
        return ((ViewGroup) ReflectionHelpers.getField(dropDown, "dropDown")).getChildAt(i);
    }

    /** The text that the dropdown shows for its choice. */
    static String shown(DropDown dropDown) {
        // The first child is taken to be the label that shows the current choice.
        return ((TextView) dropDown.getChildAt(0)).getText().toString();
    }

    @Test
    public void cropTabFlipsRotatesSizesAndDragsTheFrame() throws Exception {
        launchWith(image(800, 600));
        CropMenu crop = (CropMenu) hs.app.mainMenu.subMenus[0];
        assertEquals("Default", shown(crop.sizes));
        tap(crop.flipH);
        tap(crop.flipV);
        // Each flip button stores −1 in its option.
        assertEquals(-1, option(FramePanel.FLIP_H), 0);
        assertEquals(-1, option(FramePanel.FLIP_V), 0);

        // Dragging from the slider's centre a quarter of its width to the right gives a positive
        // angle.
        drag(crop.rotator, crop.rotator.getWidth() / 2f, 10, crop.rotator.getWidth() / 4f, 0);
        assertTrue(crop.rotator.value > 0);
        // The option holds the angle truncated to an int, while the label rounds it: a value of
        // 12.6 stores 12 and shows 13°.
        assertEquals((int) crop.rotator.value, option(FramePanel.ROTATE), 0);
        assertEquals(Math.round(crop.rotator.value) + "\u00b0", crop.angle.getText().toString());

        tap(crop.sizes);
        assertTrue(popupOf(crop.sizes).isShowing());
        // Choosing the fifth entry, A4, closes the popup and sets the paper to 21 × 29.7 cm. The
        // crop width is expected to follow the paper's aspect at the current crop height.
        tap(option(crop.sizes, 4));
        assertFalse(popupOf(crop.sizes).isShowing());
        assertEquals("A4", shown(crop.sizes));
        assertEquals(21, option(FramePanel.PW), 1e-6);
        assertEquals(29.7, option(FramePanel.PH), 1e-6);
        assertEquals(21 / 29.7 * option(FramePanel.CH), option(FramePanel.CW), 1e-3);
        // Swapping the sides makes the paper 29.7 wide, and the dropdown shows "Custom" because
        // the size no longer matches a preset.
        tap(crop.swap);
        assertEquals(29.7, option(FramePanel.PW), 1e-6);
        assertEquals("Custom", shown(crop.sizes));
        crop.border.getText().replace(0, crop.border.getText().length(), "2");
        assertEquals(2, option(FramePanel.BORDER), 0);

        FramePanel frame = frame();
        double cx = option(FramePanel.CX), cw = option(FramePanel.CW);
        // A drag starting inside the crop moves it. 100 screen pixels become 100 / scale image
        // units, so at scale 0.5 CX grows by 200.
        drag(frame, (float) frame.ox + 30, (float) frame.oy + 30, 100, 0);
        assertEquals(cx + 100 / frame.scale, option(FramePanel.CX), 1e-3);
        // Starting on the right handle, at ox + handleX on the centre line, resizes instead of
        // moving, and dragging left narrows the crop.
        drag(frame, (float) frame.ox + frame.handleX, (float) frame.oy, -100, 0);
        assertTrue(option(FramePanel.CW) < cw);
    }

    @Test
    public void filterTabChangesDrawnImage() throws Exception {
        launchWith(image(800, 600));
        tab(1);
        FilterMenu filter = (FilterMenu) hs.app.mainMenu.subMenus[1];
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals("Brightness", filter.label.getText().toString());
        // An eighth of the width right of centre should give a positive brightness, and the value
        // label shows the slider value truncated to an int.
        drag(filter.slider, filter.slider.getWidth() / 2f, 10, filter.slider.getWidth() / 8f, 0);
        assertTrue(option(FramePanel.BRIGHTNESS) > 0);
        assertEquals(String.valueOf((int) filter.slider.value), filter.value.getText().toString());
        // Picking another filter makes it the current option and resets the slider to 0 for it.
        tap(filter.filters[2]);
        assertEquals(FramePanel.SATURATION, FilterMenu.option);
        assertEquals(0, filter.slider.value, 0);

        FramePanel frame = frame();
        // inside the red half, between the grid's lines
        int x = (int) (frame.ox - frame.handleX * 0.4f), y = (int) (frame.oy + frame.handleY * 0.2f);
        int before = render(frame).getPixel(x, y);
        assertTrue(Color.red(before) > 200 && Color.blue(before) < 60);
        // Inverting turns red into cyan, so at the same pixel red drops below 60 and blue rises
        // above 200.
        tap(filter.filters[4]);
        assertEquals(-1, option(FramePanel.INVERT), 0);
        int inverted = render(frame).getPixel(x, y);
        assertTrue(Color.red(inverted) < 60 && Color.blue(inverted) > 200);
        tap(filter.filters[5]);
        assertEquals(-1, option(FramePanel.GRAYSCALE), 0);
        int gray = render(frame).getPixel(x, y);
        // Grayscale gives equal red and blue within a tolerance of 3.
        assertEquals(Color.red(gray), Color.blue(gray), 3);
    }

    @Test
    public void gridTabSetsLinesDiagonalsAndLabels() throws Exception {
        launchWith(image(800, 600));
        tab(2);
        GridMenu grid = (GridMenu) hs.app.mainMenu.subMenus[2];
        assertEquals(30, grid.option);
        // The second grid button turns the diagonals fully opaque (255) and shows their style
        // dropdown.
        tap(grid.buttons[1]);
        assertEquals(34, grid.option);
        assertEquals(255, option(FramePanel.DIAGONAL_OPACITY), 0);
        assertEquals(View.VISIBLE, grid.styles[1].getVisibility());
        tap(grid.color);
        PopupWindow picker = popupOf(grid.color);
        assertTrue(picker.isShowing());
        ViewGroup selector = (ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0);
        tap(selector.getChildAt(2)); // the first preset tile, red
        // The picked colour reaches both the diagonal colour option and the button's own colour.
        assertEquals(Color.RED, (int) option(FramePanel.DIAGONAL_COLOR));
        assertEquals(Color.RED, grid.color.color);
        tap(grid.styles[1]);
        // The third style entry stores 2 and labels itself "Left ( / )".
        tap(option(grid.styles[1], 2));
        assertEquals(2, option(FramePanel.DIAGONAL), 0);
        assertEquals("Left ( / )", shown(grid.styles[1]));

        tap(grid.buttons[2]);
        // The third grid button relabels the thickness field "Size".
        assertEquals("Size", ((TextView) grid.thicknessComponent.getChildAt(0)).getText().toString());
        tap(grid.buttons[0]);
        // Back on the first grid button, typed values go straight into the options: thickness 3,
        // and 2 for BW through the second child of the dimension row.
        grid.thickness.getText().replace(0, grid.thickness.getText().length(), "3");
        assertEquals(3, option(FramePanel.LINE_THICKNESS), 0);
        EditText width = (EditText) grid.dimension.getChildAt(1);
        width.getText().replace(0, width.getText().length(), "2");
        assertEquals(2, option(FramePanel.BW), 0);

        FramePanel frame = frame();
        Bitmap drawn = render(frame);
        // a 2 cm box on 20 cm of paper: lines every tenth of the crop
        float left = (float) frame.ox - frame.handleX, cell = frame.handleX * 2 / 10;
        int y = (int) (frame.oy + frame.handleY / 10);
        // White marks a line there, because the image underneath is pure red.
        assertTrue(isWhite(drawn.getPixel(Math.round(left + cell), y)));
        assertFalse(isWhite(drawn.getPixel(Math.round(left + cell * 1.5f), y)));
    }

    /** Stands in for the gallery's MediaStore: each insert gets a file of its own. */
    public static class Gallery extends ContentProvider {
        /**
         * Maps each inserted item's URI to its backing file.
         */
        final Map<Uri, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 1 and file names at 0: the first insert returns .../1 backed by 0.png,
            // and the second returns .../2 backed by 1.png.
            Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
            files.put(item, new File(getContext().getCacheDir(), files.size() + ".png"));
            return item;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the backing file in the mode the resolver asked for, so the app's writes land
            // in it.
            return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row updated for a known item and none for anything else.
            return files.containsKey(uri) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    Gallery gallery() {
        // Registering under the media store's authority routes the app's media-store URIs to this
        // provider for the rest of the test.
        return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    static Bitmap read(Gallery gallery, Uri uri) {
        return BitmapFactory.decodeFile(gallery.files.get(uri).getPath());
    }

    @Test
    public void drawTabLocksZoomAndImageAndGoesFullscreen() throws Exception {
        launchWith(image(800, 600));
        tab(3);
        DrawMenu draw = (DrawMenu) hs.app.mainMenu.subMenus[3];
        FramePanel frame = frame();
        // The draw tab leaves crop mode.
        assertFalse(frame.cropMode);
        tap(draw.buttons[0]);
        assertTrue(FramePanel.zoomLock);
        // Zoom lock sets print size: paper width in inches, times screen pixels per inch, divided
        // by the crop width in image units. For 25.4 cm (10 in) of paper at 400 dpi over a
        // 2000-unit crop, the scale is 4000 / 2000 = 2.
        float inch = activity.getResources().getDisplayMetrics().xdpi;
        assertEquals(option(FramePanel.PW) / 2.54 * inch / option(FramePanel.CW), frame.scale, 1e-3);
        float locked = frame.scale;
        // While locked, a pinch from 600 to 1200 px leaves the scale unchanged; unlocked, the same
        // pinch must grow it by more than 1.3×.
        pinch(frame(), 600, 1200);
        assertEquals(locked, frame.scale, 0);
        tap(draw.buttons[0]);
        assertFalse(FramePanel.zoomLock);
        pinch(frame(), 600, 1200);
        assertTrue(frame.scale > 1.3 * locked);
        drag(frame(), 100, 100, 200, 0);
        // A 200 px drag moves curX by 200 / scale image units, within 1.
        assertEquals(200 / frame.scale, frame.curX, 1);

        // Image lock stops drags from moving the image, and switching to another tab clears it.
        tap(draw.buttons[1]);
        assertTrue(FramePanel.imageLock);
        assertEquals("Unlock", draw.buttons[1].label.getText().toString());
        float x = frame.curX;
        drag(frame, 100, 100, 200, 0);
        assertEquals(x, frame.curX, 0);
        tap(hs.app.mainMenu.menus[2]);
        assertFalse(FramePanel.imageLock);

        tab(3);
        int frameHeight = hs.app.frame.getHeight();
        // Fullscreen makes the frame taller, and restoring returns it to exactly its old height.
        tap(draw.buttons[2]);
        assertTrue(activity.fullscreen);
        assertEquals("Restore", draw.buttons[2].label.getText().toString());
        assertTrue(hs.app.frame.getHeight() > frameHeight);
        tap(draw.buttons[2]);
        assertFalse(activity.fullscreen);
        assertEquals(frameHeight, hs.app.frame.getHeight());
    }

    @Test
    public void largeImageGetsSharpTileWhenZoomed() throws Exception {
        Uri uri = image(4200, 2400);
        launchWith(uri);
        // A 4200-wide image is loaded at half width, 2100.
        assertEquals(2100, hs.app.frame.image.bmp.getWidth());
        tab(3);
        tap(((DrawMenu) hs.app.mainMenu.subMenus[3]).buttons[0]);
        // Each pass renders and advances the looper's clock by 200 ms, so delayed work posted
        // while drawing can run, until the 2048 × 2048 sharp tile appears.
        waitFor(() -> {
            frame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return hs.app.frame.hq.getWidth() == 2048;
        });
        assertEquals(2048, hs.app.frame.hq.getHeight());

        // A pan drawn within two seconds of the last load gets its tile once it stops.
        FramePanel frame = hs.app.frame;
        // Tile loads run on the frame's pool, so its completed-task count tracks finished loads.
        ThreadPoolExecutor tiles = (ThreadPoolExecutor) frame.pool;
        // Waits just over two seconds, so the first pan below falls outside the window since the
        // last load.
        Thread.sleep(2100);
        long loads = tiles.getCompletedTaskCount();
        drag(frame, 100, 100, -600, 0);
        frame();
        drag(frame, 100, 100, 1200, 0);
        frame();
        // The two pans must give exactly two more loads: the first pan right away, the second once
        // panning stops.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return tiles.getCompletedTaskCount() == loads + 2;
        });

        // A tile that fails to load leaves the last one drawn.
        assertTrue(new File(uri.getPath()).delete());
        Thread.sleep(2100);
        drag(frame, 100, 100, -1200, 0);
        frame();
        waitFor(() -> tiles.getCompletedTaskCount() == loads + 3);
        render(frame);
        assertFalse(frame.hq.isRecycled());
    }

    @Test
    public void saveWritesCroppedFilteredGriddedPng() throws Exception {
        launchWith(image(800, 600));
        Gallery gallery = gallery();
        tab(1);
        // filters[4] inverts, and draw buttons[3] saves.
        tap(((FilterMenu) hs.app.mainMenu.subMenus[1]).filters[4]);
        tab(3);
        tap(((DrawMenu) hs.app.mainMenu.subMenus[3]).buttons[3]);
        // Saving is finished once the confirmation toast shows and the save popup has closed.
        waitFor(() -> "Image Saved in Gallery".equals(ShadowToast.getTextOfLatestToast()) && hs.screen == null);
        Bitmap saved = read(gallery, FramePanel.uri);
        // The saved PNG keeps the source's full 800 × 600, not the on-screen size.
        assertEquals(800, saved.getWidth());
        assertEquals(600, saved.getHeight());
        // inverted: red shows cyan, blue shows yellow; a grid line every 200 px
        int cyan = saved.getPixel(100, 300), yellow = saved.getPixel(700, 300);
        assertTrue(Color.red(cyan) < 60 && Color.green(cyan) > 200 && Color.blue(cyan) > 200);
        assertTrue(Color.red(yellow) > 200 && Color.green(yellow) > 200 && Color.blue(yellow) < 60);
        // Red above 100 at x = 200, inside the cyan half where red is below 60, shows that a grid
        // line is drawn there.
        assertTrue(Color.red(saved.getPixel(200, 100)) > 100);
    }

    @Test
    public void shareSavesThenOffersThePng() throws Exception {
        launchWith(image(400, 300));
        Gallery gallery = gallery();
        tab(3);
        // buttons[4] shares: it saves first, then starts a chooser.
        tap(((DrawMenu) hs.app.mainMenu.subMenus[3]).buttons[4]);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream offered is the URI the save just wrote, and its file decodes at the source's
        // width.
        assertEquals(FramePanel.uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(400, read(gallery, FramePanel.uri).getWidth());
    }

    /** Two fingers about the view's centre, moving apart from span to toSpan pixels. */
    static void pinch(View view, float span, float toSpan) {
        // The first finger goes down alone at cx − span / 2, and the second joins as pointer 1.
        // Then 20 moves widen the span evenly (600 to 1200 passes 900 at step 10) before pointer 1
        // and then pointer 0 lift.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - span / 2, cy, 0));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, span));
        for (int i = 1; i <= 20; i++)
            view.dispatchTouchEvent(fingers(t + i * 10, MotionEvent.ACTION_MOVE, cx, cy, span + (toSpan - span) * i / 20));
        view.dispatchTouchEvent(fingers(t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, toSpan));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, cx - toSpan / 2, cy, 0));
    }

    static MotionEvent fingers(long t, int action, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            // The two fingers sit span / 2 on either side of the centre, on one horizontal line.
            at[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            at[i].y = cy;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // After the pointer arrays come meta and button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t - 10, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
