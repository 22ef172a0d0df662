/*
 * Shows an image under a crop rectangle with a grid drawn over it, and saves the crop with its
 * grid as a PNG in the media store. All settings sit in the static options array, indexed by the
 * constants below, and the static setters write there and redraw the most recently built panel.
 * onDraw paints a scaled preview and then a sharper tile around the view centre, which a
 * single-thread pool loads in the background and swaps in under a lock. Touches either resize or
 * move the crop or pan and pinch-zoom the view. saveImage renders the output in horizontal strips
 * and streams each row into the PNG writer.
 */
package com.belletia.grid4artists;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineByte;
import ar.com.hjg.pngj.PngWriter;

import com.belletia.androidLibrary.AbsoluteLayout;
import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.ColorFilterMatrix;
import com.belletia.androidLibrary.Image;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own touch listener; a scale listener and a one-thread pool, both built in the
 * constructor, handle pinch gestures and tile loading.
 */
public class FramePanel extends AbsoluteLayout implements View.OnTouchListener {

    /**
     * Slots in options; values 9, 16 to 19, 26 and 27 are not named by any constant here, and the
     * array has 50 slots.
     */
    public final static int PX = 0;
    public final static int PY = 1;
    public final static int PW = 2; //Specified by Papersize
    public final static int PH = 3;  //Specified by Papersize
    public final static int PS = 4;
    public final static int BORDER = 5;
    public final static int FLIP_H = 6;
    public final static int FLIP_V = 7;
    public final static int ROTATE = 8;
    public final static int IW = 10;
    public final static int IH = 11;
    public final static int CW = 12;    //Current Paper Width
    public final static int CH = 13;    //Current Paper Height
    public final static int CX = 14;    //Current Center X
    public final static int CY = 15;    //Current Center Y
    public final static int BRIGHTNESS = 20;
    public final static int CONTRAST = 21;
    public final static int HUE = 23;
    public final static int SATURATION = 22;
    public final static int INVERT = 24;
    public final static int GRAYSCALE = 25;
    public final static int BW = 28;    //Grid Column Width
    public final static int BH = 29;    //Grid Row    Height
    public final static int LINE = 30;  //Line Style 0 => Plain, 1 => Dashed
    /**
     * Colours keep only their low 24 bits, and the matching opacity (0 to 255) is shifted in as
     * alpha, so the colour's own alpha is ignored.
     */
    public final static int LINE_COLOR = 31;
    public final static int LINE_THICKNESS = 32;
    public final static int LINE_OPACITY = 33;
    public final static int DIAGONAL = 34;
    public final static int DIAGONAL_COLOR = 35;
    public final static int DIAGONAL_THICKNESS = 36;
    public final static int DIAGONAL_OPACITY = 37;
    public final static int LABEL = 38;
    public final static int LABEL_COLOR = 39;
    public final static int LABEL_THICKNESS = 40;
    public final static int LABEL_OPACITY = 41;

    //Maximum side of the high quality tile
    final static int HQS = 2048;

    /**
     * Pixel budget of one save strip: strip height is MaxSize / crop width, so a 2000 px wide crop
     * gives strips of 2097 rows.
     */
    final int MaxSize = 4194304;
    /**
     * Set once a save succeeds and cleared by setOption and setPaperSize, so saveImage only writes
     * a new file after something has changed.
     */
    static public Uri uri;
    /**
     * When true, the constructor keeps the existing options and starts outside crop mode, and
     * setImage leaves the crop size as it is.
     */
    static public boolean old;
    /**
     * Panel the static setters act on; the constructor sets it, so it is the most recently built
     * panel.
     */
    public static FramePanel cur;
    static Path clipPath = new Path();
    /**
     * imageLock makes onTouch consume every event unchanged; zoomLock makes the pinch listener
     * decline.
     */
    static public boolean imageLock = false;
    static public boolean zoomLock = false;
    /**
     * Static, so every panel reads and writes the same settings.
     */
    final static double options[] = new double[50];
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float margin = 60f;
    /**
     * Current sharp tile, first a 1x1 transparent bitmap; replaced only inside lock, together with
     * hqSource and hqDest.
     */
    Bitmap hq;
    Image image;
    final Runnable loadRunnable;
    final Paint savePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final ColorFilterMatrix cfMat = new ColorFilterMatrix();
    final ScaleGestureDetector scaleDetector;
    /**
     * Screen pixels per image pixel for the crop and grid layer.
     */
    float scale = 1;
    /**
     * Screen point of the crop centre when no pan is applied, recomputed on each onDraw.
     */
    double ox = 0;
    double oy = 0;

    /**
     * Half size of the crop on screen, used to place handles and to hit-test them on ACTION_DOWN.
     */
    float handleX, handleY;

    /**
     * Guards hq and its rectangles between the loader thread and onDraw.
     */
    private final Object lock = new Object();
    final DashPathEffect dash = new DashPathEffect(new float[]{40, 40}, 0);
    final ColorFilterMatrix mat = new ColorFilterMatrix();
    final Matrix matrix = new Matrix();
    final Rect textBounds = new Rect(0, 0, 0, 0);
    final Rect region = new Rect();
    /**
     * Set by layout; onDraw clears it and invalidates once more.
     */
    boolean refreshGrid = true;
    /**
     * View pan at touch-down, used for dragging outside crop mode.
     */
    float curOX;
    float curOY;
    float width;
    float height;
    /**
     * View pan in image units; in crop mode it is non-zero only while a handle is dragged.
     */
    float curX;
    float curY;
    /**
     * Lets layout compute the fitting scale only the first time the size changes.
     */
    boolean firstTime = true;
    int pointerId;
    final float circleSize = 10;
    final Rect src = new Rect();
    final RectF dst = new RectF();
    /**
     * Tile rectangle and its target in image coordinates, with the image centre at the origin, as
     * dst uses.
     */
    final Rect hqSource = new Rect(0, 0, HQS, HQS);
    final RectF hqDest = new RectF(-1024f, -1024f, 1024f, 1024f);
    boolean cropMode;
    /**
     * True while a crop handle is being dragged; onDraw then keeps scale and handle positions
     * frozen.
     */
    boolean control = false;
    /**
     * Set by the pinch listener so onTouch skips its own handling of that event.
     */
    boolean inScale = false;
    final double focus[] = new double[]{0, 0};
    /**
     * Time of the last tile load submitted, for the two-second throttle in updateHq.
     */
    long oldTime = 0;
    boolean hqRequest = false;
    float curEX;
    float curEY;
    /**
     * Direction of the grabbed handle, each -1, 0 or 1; (0,0) is never set.
     */
    int curI;
    int curJ;
    final SaveScreen saveScreen;
    float curCX;
    float curCY;
    /**
     * Crop width, height and diagonal at the moment a handle is grabbed; resize ratios apply to
     * these.
     */
    double curW;
    double curH;
    double curd;
    @SuppressLint("ViewConstructor")
    public FramePanel(Context ctx) {
        super(ctx);
        // A fresh session starts from default options and in crop mode.
        if (!old) {
            reset();
            cropMode = true;
        } else cropMode = false;
        cur = this;
        saveScreen = new SaveScreen(ctx);
        // One worker and a queue of one; when full, the waiting job is dropped for the new one, so
        // at most one load runs and the latest request waits.
        RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(1), rejectedExecutionHandler);
        setOnTouchListener(this);
        setBackgroundColor(0xFFEAF3FC);
        setBackgroundColor(0xFFFFFFFF);
        final Matrix matrix = new Matrix();
        final float[] mappedPoint = {0, 0};
        // The 1x1 transparent bitmap is drawn through hq until a real tile arrives.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            config = Bitmap.Config.RGBA_F16;
        }
        final Bitmap bmp = Bitmap.createBitmap(1, 1, config);
        bmp.eraseColor(Color.TRANSPARENT);
        hq = bmp;
        // A 1x1 source rect matches the placeholder so onDraw can draw it without special cases.
        hqSource.set(0, 0, 1, 1);

        // Centre of the last loaded tile in image pixels; both start at 0.
        final AtomicInteger lastX = new AtomicInteger();
        final AtomicInteger lastY = new AtomicInteger();

        // Maps the view centre into image pixels: rotating by -ROTATE and then applying the flips
        // undoes onDraw's flip-then-rotate, since a flip is its own inverse.
        loadRunnable = () -> {
            Bitmap bitmap = bmp;
            mappedPoint[0] = (float) (curX + options[CX]);
            mappedPoint[1] = (float) (curY + options[CY]);
            matrix.reset();
            matrix.postRotate((float) -options[ROTATE]);
            matrix.postScale((float)options[FLIP_H],(float)options[FLIP_V]);
            matrix.mapPoints(mappedPoint);
            // If the whole crop fits on screen in both directions the preview is enough and no
            // tile is loaded.
            if (options[CW] * scale < getWidth() && options[CH] * scale < getHeight()) return;

            // Tile centre: the image centre minus the mapped offset, because a positive offset
            // moves the image right, away from the view centre.
            int mx = (int) (image.width/ 2f - mappedPoint[0]);
            int my = (int) (image.height/ 2f - mappedPoint[1]);
            // An image smaller than HQS on both sides gets no tile.
            if (HQS > image.width && HQS > image.height) return;
            int w = HQS > image.width ? image.width : HQS;
            int h = HQS > image.height ? image.height : HQS;
            // w and h become half sizes; the clamps below keep the tile inside the image, e.g.
            // width 5000, half 1024 and centre 4500 gives centre 3976.
            w /= 2;
            h /= 2;
            if (mx + w > image.width) mx = image.width - w;
            if (mx - w < 0) mx = w;
            if (my + h > image.height) my = image.height - h;
            if (my - h < 0) my = h;

            // Skips the load while the centre has moved at most half a half-size since the last
            // tile, e.g. 512 px for a 2048 px tile.
            if (Math.abs(mx - lastX.get()) <= w / 2f &&
                    Math.abs(my - lastY.get()) <= h / 2f) return;
            try {
                region.set(mx - w, my - h, mx + w, my + h);
                bitmap = image.loadTile(getContext(), region);
            } catch (Exception ignore) {
                // The tile drawn now stays; the 1x1 placeholder may already be recycled.
                return;
            }

            // The old tile is swapped out under the lock and recycled after it, so onDraw, which
            // draws hq under the same lock, never sees a recycled bitmap.
            final Bitmap displayedBitmap;
            synchronized (lock) {
                displayedBitmap = hq;
                hq = bitmap;
                hqSource.set(0, 0, hq.getWidth(), hq.getHeight());
                // Target rectangle centred on the tile centre, measured from the image centre so
                // it lines up with dst.
                hqDest.set(mx - image.width/ 2f - hq.getWidth() / 2f,
                        my - image.height/ 2f - hq.getHeight() / 2f,
                        mx - image.width/ 2f + hq.getWidth() / 2f,
                        my - image.height/ 2f + hq.getHeight() / 2f);
                lastX.set(mx);
                lastY.set(my);
            }
            displayedBitmap.recycle();
            // postInvalidate, since this runs on the pool thread.
            postInvalidate();
        };
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener());
    }

    /**
     * Keeps the crop height and sets its width to the paper's aspect: paper 18 by 9 with CH 1000
     * gives CW 2000; area holds that width.
     */
    public static void setPaperSize(double x, double y) {
        FramePanel.uri = null;
        double area = x / y * options[CH];
        options[CW] = area;
        options[PW] = x;
        options[PH] = y;
        float
                f = (float) area / 2,
                h = (float) options[CH] / 2;
        clipPath = new Path();
        clipPath.addRect(-f, -h, f, h, Path.Direction.CW);
        clipPath.close();
        cur.redraw();
    }

    /**
     * Writing the same value does nothing; any change clears uri so the next save writes a new
     * file.
     */
    public static void setOption(int index, double value) {
        if (options[index] == value) return;
        FramePanel.uri = null;
        options[index] = value;
        cur.redraw();
    }

    /**
     * A fresh session starts with the crop covering the whole image.
     */
    public void setImage(final Image load) {
        image = load;
        options[IW] = image.width;
        options[IH] = image.height;
        if (!old) {
            options[CW] = image.width;
            options[CH] = image.height;
        }
        final float
                iw = (float) image.width/ 2,
                ih = (float) image.height/ 2;
        // src spans the whole preview bitmap and dst the full image size centred on the origin, so
        // the preview is stretched to image coordinates.
        src.left = 0;
        src.top = 0;
        src.right = image.bmp.getWidth();
        src.bottom = image.bmp.getHeight();
        dst.left = -iw;
        dst.top = -ih;
        dst.right = iw;
        dst.bottom = ih;

        // Passing the stored size leaves the scale alone and only sets refreshGrid.
        layout(width, height);
    }

    @Override
    public void layout(float x, float y) {
        if ((width != x || height != y) && firstTime) {
            float w = (float) options[CW];
            float h = (float) options[CH];
            float w1 = x - 50;
            float h1 = y - 100;
            if ((w1) / (h1) > w / h)
                scale = h1 * Activity.scaledDensity / h;
            else scale = w1 * Activity.scaledDensity / w;
            firstTime = false;
        }
        width = x;
        height = y;
        refreshGrid = true;
    }

    /**
     * Draws the crop rectangle centred at (cx, cy), scaled by scale, with its border, grid,
     * diagonals and labels; onDraw and saveImage both use it.
     */
    public void updateGrid(Canvas canvas, Paint paint, float cx, float cy, float scale, final double[] opt) {
        final float
                w = (float) (opt[CW]/2.0)*scale,
                h = (float) (opt[CH]/2.0)*scale;
        final float
                t = (cy - h),
                b= (cy + h),
                l= (cx - w),
                r = (cx + w);

        final double
                B = opt[BORDER],
                W = opt[PW];      //Paper width

        // Paper units become pixels by the paper-to-crop ratio: paper width 18, BW 5 and a 1800 px
        // crop give cells 500 px wide.
        final float
                border = (float)(B / W * w * 2),
                cw = (float)(opt[BW] / W) * w * 2,
                ch= (float)(opt[BH] / opt[PH]) * h * 2;

        // Cells under 5 px are filled with the line colour instead of drawn as lines, then framed
        // like the full case.
        if (cw<5 || ch<5) {
            paint.setColor(((int) opt[LINE_COLOR]&0x00FFFFFF) | (((int) opt[LINE_OPACITY])<<24));
            canvas.drawRect(l, t,r, b, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRect(l, t,l + border, b, paint);
            canvas.drawRect(r - border, t,r, b, paint);
            canvas.drawRect(l, t,r, t + border, paint);
            canvas.drawRect(l, b - border,r, b, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            canvas.drawRect(l + border - 1, t + border - 1,r - border + 1, b - border + 1, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The clip keeps lines and labels inside the paper; restore at the end removes it.
        canvas.clipRect(l, t,r, b);
        final float    l1 = l + border,
                r1 = r - border,
                t1 = t + border,
                b1 = b - border,
                w1 = r1 - l1,
                h1 = b1 - t1;

        // Cell counts plus one; the larger count gives diagonals long enough to span the whole
        // area.
        int mx = (int) (w1/ cw) + 1,
                my = (int) (h1/ ch) + 1;

        if (mx < my) mx = my;

        float
                dx = cw * mx,
                dy = ch * mx;

        int    si = 0,
                sj = 0;

        float    fl = l1,
                ft = t1;

        // When the inner edge is off-canvas, whole columns are skipped: l1 = -1250 and cw = 500
        // give si = 2 and fl = -250, still on the grid; rows do the same at 352.
        if (l1 < 0) {
            si = (int) (0 - l1 / cw);
            fl = l1 + si * cw;
        }

        if (t1 < 0) {
            sj = (int) (0 - t1 / ch);
            ft = t1 + sj * ch;
        }

        float
                fr = r1,
                fb = b1;

        // Past the right or bottom edge the line end is cut to the cells needed to reach the
        // canvas edge.
        if (r1 > canvas.getWidth()) {
            my = (int) ((canvas.getWidth() - fl) / cw) + 1;
            fr = fl + my * cw;
        }

        if (b1 > canvas.getHeight()) {
            mx = (int) ((canvas.getHeight() - ft) / ch) + 1;
            fb = ft + mx * ch;
        }

        if (cw > 0 && ch > 0) {
            if (opt[LINE] == 1) paint.setPathEffect(dash);
            else paint.setPathEffect(null);
            paint.setStrokeWidth((float) opt[LINE_THICKNESS]);
            paint.setColor(((int) opt[LINE_COLOR] & 0x00FFFFFF) | (((int) opt[LINE_OPACITY]) << 24));
            // Only inner cell boundaries are drawn; the outer ones come from the frame drawn at
            // the end.
            for (float v = fl + cw; v <= fr; v += cw)
                canvas.drawLine(v, ft, v, fb, paint);
            for (float v = ft + ch; v <= fb; v += ch)
                canvas.drawLine(fl, v, fr, v, paint);

            paint.setStrokeWidth((float) opt[DIAGONAL_THICKNESS]);
            paint.setColor(((int) opt[DIAGONAL_COLOR] & 0x00FFFFFF) | (((int) opt[DIAGONAL_OPACITY]) << 24));

            // DIAGONAL 0 draws both directions, 1 only lines falling to the right and 2 only lines
            // falling to the left, each starting on cell corners.
            if (opt[DIAGONAL_THICKNESS] > 0) {
                if (opt[DIAGONAL] == 0 || opt[DIAGONAL] == 1) {
                    for (float v = fl; v <= fr; v += cw)
                        canvas.drawLine(v, ft, v + dx, ft + dy, paint);
                    for (float v = ft + ch; v <= fb; v += ch)
                        canvas.drawLine(fl, v, fl + dx, v + dy, paint);
                }
            }
            if (opt[DIAGONAL_THICKNESS] > 0) {
                    if (opt[DIAGONAL] == 0 || opt[DIAGONAL] == 2) {
                    // Starts one column boundary past fr and steps left so lines falling to the
                    // left also cover the right edge.
                    for (float v = fl + ((int) ((fr - fl) / cw) + 1) * cw; v >= fl; v -= cw)
                        canvas.drawLine(v, ft, v - dx, ft + dy, paint);
                    for (float v = ft + ch; v <= fb + ch; v += ch)
                        canvas.drawLine(fl + ((int) ((fr - fl) / cw) + 1) * cw, v, fl + ((int) ((fr - fl) / cw) + 1) * cw - dx, v + dy, paint);
                }
            }

            // Labels need a positive size and cells of at least 10 px; si and sj become 1-based
            // numbers.
            if (opt[LABEL_THICKNESS] > 0 && !(cw < 10) && !(ch < 10)) {
                ++si;
                ++sj;
                paint.setColor(((int) opt[LABEL_COLOR] & 0x00FFFFFF) | (((int) opt[LABEL_OPACITY]) << 24));
                paint.setTextSize((float) opt[LABEL_THICKNESS] * scale);
                // LABEL 0 writes "column , row" in every cell, centred across the cell and 20 px
                // below its top.
                if (opt[LABEL] == 0) {
                    for (float v = fl; v <= fr; v += cw) {
                        int j = sj;
                        for (float u = ft; u <= fb; u += ch) {
                            final String text = String.format(Locale.getDefault(), "%d , %d", si, j);
                            paint.getTextBounds(text, 0, text.length(), textBounds);
                            canvas.drawText(text, v + (cw - (textBounds.right - textBounds.left)) / 2f, u - textBounds.top + 20, paint);
                            ++j;
                        }
                        ++si;
                    }
                }
                // LABEL 1 numbers columns along the top row and rows down the left column, and
                // each only when the first row or column is on screen.
                if (opt[LABEL] == 1) {
                    int i = si;
                    for (float v = fl; v <= fr; v += cw) {
                        if (sj !=1) break;
                        final String text = String.format(Locale.getDefault(), "%d", i);
                        paint.getTextBounds(text, 0, text.length(), textBounds);
                        canvas.drawText(text, v + (cw - (textBounds.right - textBounds.left)) / 2f, ft - textBounds.top + 20, paint);
                        ++i;
                    }
                    for (float v = ft; v <= fb; v += ch) {
                        if (si != 1) break;
                        final String text = String.format(Locale.getDefault(), "%d", sj);
                        paint.getTextBounds(text, 0, text.length(), textBounds);
                        canvas.drawText(text, fl + (cw - (textBounds.right - textBounds.left)) / 2f, v - textBounds.top + 20, paint);
                        ++sj;
                    }
                }
            }
        }
        // White bands repaint the border so grid lines that ran into it are covered, then black
        // lines outline the inner area and the paper edge.
        paint.setColor(Color.WHITE);
        canvas.drawRect(l, t,l1, b, paint);
        canvas.drawRect(r1, t,r, b, paint);
        canvas.drawRect(l, t,r, t1, paint);
        canvas.drawRect(l, b1,r, b, paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawRect(l1 - 1, t1 - 1,r1 + 1, b1 + 1, paint);
        canvas.drawRect(l, t,r, b, paint);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float
                dX = dpToPx(margin),
                dW = (getWidth() - Activity.scaledDensity * 100) / 2,
                dH = (getHeight() - Activity.scaledDensity * 160) / 2;

        // The colour matrix is rebuilt from options on every frame, so option changes show on the
        // next draw.
        mat.adjustHue((float) options[HUE]);
        mat.adjustBrightness((float) options[BRIGHTNESS]);
        mat.adjustContrast((int) options[CONTRAST]);
        mat.adjustSaturation((float) options[SATURATION]);
        mat.invertColor((float) options[INVERT]);
        mat.setGrayscale(options[GRAYSCALE]);

        final float
                w = (float) (options[CW] / 2.0),
                h = (float) (options[CH] / 2.0);
        // Origin is the horizontal centre and the vertical centre of the area below dX.
        ox = getWidth() / 2f;
        oy = (getHeight() - dX) / 2f + dX;
        if ((dW) / (dH) > w / h) {
            handleX = (w / h) * dH;
            handleY = dH;
        } else {
            handleX = dW;
            handleY = dW / (w / h);
        }
        // When no handle is dragged, crop mode refits the scale and the handles sit on the crop
        // corners; during a drag both stay fixed so the rectangle grows under the finger.
        if (!control) {
            if (cropMode) {
                if ((dW) / (dH) > w / h) scale = dH / h;
                else scale = dW / w;
            }
            handleX = w*scale;
            handleY = h*scale;
        }
        // Floor on scale so the usable width never shrinks below 10 px.
        if (scale * dW < 10) scale = 10 / dW;

        // Keeps the crop within about two view sizes of the centre, so panning cannot lose it.
        if ((curX + w) * scale < -ox * 2) curX = (float) -ox * 2 / scale - w;
        if ((curX - w) * scale > ox * 2) curX = (float) ox * 2 / scale + w;
        if ((curY + h) * scale < -oy * 2) curY = (float) -oy * 2 / scale - h;
        if ((curY  - h) * scale > oy * 2) curY = (float) oy * 2 / scale+ h;
            // Limits the image offset to half the image plus half the crop, so the image always
            // meets the crop rectangle.
            float th = (float) options[IH] / 2 + h;
            if (options[CY] > th) options[CY] = th;
            if (options[CY] < -th) options[CY] = -th;
            float tw = (float) options[IW] / 2 + w;
            if (options[CX] > tw) options[CX] = tw;
            if (options[CX] < -tw) options[CX] = -tw;
        paint.setColor(Color.BLUE);
        matrix.reset();
        matrix.postScale((float) options[FLIP_H] * scale, (float) options[FLIP_V] * scale);
        matrix.postRotate((float)options[ROTATE]);

        matrix.postTranslate((float) ox + (float) (curX + options[CX]) * scale,
                (float) oy + (float) (curY + options[CY]) * scale);

        canvas.save();
        // Moves to the crop centre plus the image offset, then rotates, flips and scales so both
        // bitmaps draw in image pixels around the origin.
        canvas.translate((float) ox + (float) (curX + options[CX]) * scale,
                (float) oy + (float) (curY + options[CY]) * scale);
        canvas.rotate((float)options[ROTATE]);
        canvas.scale((float) options[FLIP_H] * scale, (float) options[FLIP_V] * scale);
        paint.setColorFilter(mat.getColorFilter());
        // The preview goes first and the sharp tile over it, both through the same colour filter.
        canvas.drawBitmap(image.bmp, src, dst, paint);
        synchronized (lock) {
            canvas.drawBitmap(hq, hqSource, hqDest, paint);
        }
        paint.setColorFilter(null);
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((float) ox + curX * scale, (float) oy + curY * scale);
        canvas.restore();

        canvas.save();
        // Second layer in crop coordinates without rotation: the crop is (-w, -h) to (w, h).
        canvas.translate((float) ox + curX * scale, (float) oy + curY * scale);
        canvas.scale(scale, scale);

        // Outside the crop: translucent dark in crop mode, opaque white otherwise.
        if (cropMode) paint.setColor(0x8F000000);
        else paint.setColor(0xFFFFFFFF);
        // clipOutRect exists from API 26; older versions get the same result from a DIFFERENCE
        // clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            canvas.clipOutRect(-w, -h, w, h);
        else canvas.clipRect(-w, -h, w, h, Region.Op.DIFFERENCE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);
        canvas.restore();

            updateGrid(canvas, paint, (float) ox + curX * scale, (float) oy + curY * scale, scale, options);

        canvas.save();
        canvas.translate((float) ox + curX * scale, (float) oy + curY * scale);
        canvas.scale(scale, scale);

        // Eight handles at corners and edge midpoints, a white ring 2 dp wider under the dot;
        // radii are divided by scale because the canvas is scaled.
        if (cropMode) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MActivity.HIGHLIGHT_COLOR);
            for (int i = -1; i <= 1; ++i) for (int j = -1; j <= 1; ++j) {
                    if (i == 0 && j == 0) continue;
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(i * w, j * h, dpToPx(circleSize + 2) / scale, paint);
                    paint.setColor(MActivity.MENU_ICON_COLOR);
                    canvas.drawCircle(i* w, j* h, dpToPx(circleSize) / scale, paint);
                }
        }
        canvas.restore();
        if (refreshGrid) {
            refreshGrid = false;
            redraw();
        }
        // Called on every frame; updateHq throttles the actual loads.
        updateHq();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event first; an event it used for a pinch is not also
        // handled as a drag.
        if (imageLock) return true;
        scaleDetector.onTouchEvent(event);
        if (inScale) {
            inScale = false;
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pointerId = event.getPointerId(event.getActionIndex());
            float x = event.getX() - (float) ox;
            float y = event.getY() - (float) oy;
            // Each handle's hit box reaches 2 * circleSize dp from its centre in both axes; if
            // boxes overlap, the last one matched in loop order wins.
            float r = dpToPx(2 * circleSize);
            MAIN:
            for (int i = -1; i <= 1; ++i) for (int j = -1; j <= 1; ++j) {
                    if (!cropMode) break MAIN;
                    if (i == j && i == 0) continue;
                    float dx = Math.abs(i * handleX - x), dy = Math.abs(j * handleY - y);
                    if (dx <= r && dy <= r) {
                        control = true;
                        curI = i;
                        curJ = j;
                        // The offset is cleared and the crop size recorded so ratios during the
                        // drag are from the size at grab.
                        curX = 0;
                        curY = 0;
                            curW = options[CW];
                            curH = options[CH];
                        curd = Math.sqrt(curW * curW + curH * curH);
                    }
                }
            curEX = event.getX();
            curEY = event.getY();
            curCX = (float)options[CX];
            curCY = (float)options[CY];
            if (!cropMode){
                curOX = curX;
                curOY = curY;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() == 1) {
                int index = event.findPointerIndex(pointerId);
                // With no matching pointer, e.g. after a pinch set pointerId to -1, the move is
                // ignored without a redraw.
                if (index < 0 || index >= event.getPointerCount()) return false;
                final float
                        dX = event.getX(index) - curEX,
                        dY = event.getY(index) - curEY;
                if (control) {
                    // Drag projected on the handle's outward direction: edges use their own axis
                    // against the crop side, corners half the summed projection against the
                    // diagonal.
                    float d = curI * dX + curJ * dY;
                    float delta, size;
                    if (curI == 0) {
                        delta = curJ * dY;
                        size = (float) curH * scale;
                    } else if (curJ == 0) {
                        delta = curI * dX;
                        size = (float) curW * scale;
                    } else {
                        delta = d / 2f;
                        size = (float) curd * scale;
                    }
                    // Example: right edge, curW 1000, scale 0.5, drag 100 px right: size 500,
                    // ratio 1.2, CW 1200 and CH grows 1.2 too, so the aspect is kept.
                    double ratio = (delta + size) / size;
                        // Sizes outside 10 to twice the image size are refused and the last
                        // accepted size stays.
                        if (curW * ratio > 10 && curH * ratio > 10 && curW * ratio < 2 * options[IW] && curH * ratio < 2 * options[IH]){
                        options[CW] = ratio * curW;
                        options[CH] = ratio * curH;
                        // The crop centre shifts by half the growth towards the handle, 100 units
                        // in the example, so the opposite edge stays put; CX moves back by the
                        // same amount so the image does not move.
                        curX = (float)(curI * (options[CW] - curW)) / 2;
                        curY = (float)(curJ * (options[CH] - curH)) / 2;
                        options[CX] = curCX - curX;
                        options[CY] = curCY - curY;
                    }
                } else if (cropMode){
                    options[CX] = curCX+ dX / scale;
                    options[CY] = curCY+ dY / scale;
                } else {
                    curX = curOX + dX / scale;
                    curY = curOY + dY/ scale;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            control = false;
            // After a drag the crop recentres; CX was already adjusted, so the image stays aligned
            // to it.
            if (cropMode){
                curX=0;
                curY=0;
            }
        }
        redraw();
        return true;
    }

    public void redraw() {
        invalidate();
    }

    /**
     * Starts a tile load at most once every 2 seconds. Calls in between post one retry 200 ms
     * later, which posts the next until the load starts, and hqRequest keeps those retries from
     * piling up.
     */
    public void updateHq() {
        long M = System.currentTimeMillis();
        if (M - oldTime > 2000) {
            oldTime = M;
            pool.submit(loadRunnable);
            hqRequest = false;
        } else if (!hqRequest) {
            hqRequest = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                hqRequest = false;
                updateHq();
            }, 200);
        }
    }

    /**
     * Snapshots span, pan and scale at pinch start and rescales from them, not step by step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        double span;
        double ix;
        double iy;
        double oScale;
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (cropMode) return false;
            if (zoomLock) return false;
            // Scale follows the span ratio: span 200 to 300 with starting scale 2 gives 3.
            scale = (float) (detector.getCurrentSpan() / span * oScale);
            // Picks curX and curY so the point under the starting focus lies under the current
            // focus, which also lets two fingers pan.
            double dx = ((focus[0] - ox) / oScale - ix) * (scale - oScale);
            double dy = ((focus[1] - oy) / oScale - iy) * (scale - oScale);
            dx = detector.getFocusX() - focus[0] + (ix * oScale - dx);
            dy = detector.getFocusY() - focus[1] + (iy * oScale - dy);
            curX = (float) (dx / scale);
            curY = (float) (dy / scale);
            inScale = true;
            redraw();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (cropMode) return false;
            if (zoomLock) return false;
            // Invalidates the tracked pointer so a finger left after the pinch cannot resume the
            // old drag.
            pointerId = -1;
            oScale = scale;
            ix = curX;
            iy = curY;
            span = detector.getCurrentSpan();
            focus[0] = detector.getFocusX();
            focus[1] = detector.getFocusY();
            inScale = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The event that ends the pinch is also kept from being treated as a drag.
            inScale = true;
        }
    }

    final ExecutorService pool;

    public static void setCropMode(boolean opt) {
        if (cur == null) return;
        cur.cropMode = opt;
        cur.curX = 0;
        cur.curY = 0;
        cur.redraw();
    }

    /**
     * UI changes go through runOnUiThread, which lets the render and write run on a worker thread.
     */
    public void saveImage() {
        if (uri == null) {
            MActivity.activity.runOnUiThread(() -> {
                saveScreen.setProgress(0);
                ((MActivity) MActivity.activity).hs.setPopup(saveScreen);
            });
            final int w = (int) options[CW];
            final int h = (int) options[CH];

            // Strip height from the pixel budget, e.g. width 3000 gives 1398 rows; parts is the
            // row count of each source tile for drawBitmap.
            final int height = MaxSize / w;
            final int parts = MaxSize / image.width;
            final int[] row = new int[w * height];

            Bitmap bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            // Geometry comes from this copy and the colour matrix is set once before the loop, so
            // every strip uses the same settings.
            final double[] opt = new double[options.length];
            System.arraycopy(options, 0, opt, 0, options.length);
            final float
                    w1 = (float) (opt[CW] / 2.0),
                    h1 = (float) (opt[CH] / 2.0);
            cfMat.adjustHue((float) options[HUE]);
            cfMat.adjustBrightness((float) options[BRIGHTNESS]);
            cfMat.adjustContrast((int) options[CONTRAST]);
            cfMat.adjustSaturation((float) options[SATURATION]);
            cfMat.invertColor((float) options[INVERT]);
            cfMat.setGrayscale(options[GRAYSCALE]);
            OutputStream outStream = null;
            try {
                final ContentResolver resolver = getContext().getContentResolver();
                Uri imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                }
                final Uri uri = resolver.insert(imageCollection, values);
                outStream = resolver.openOutputStream(uri);
                // 8-bit RGB without alpha: three bytes per pixel, matching the scanline filled
                // below.
                ImageInfo imageInfo = new ImageInfo(w, h, 8, false);
                PngWriter writer = new PngWriter(outStream,imageInfo);
                // No row filter, maximum deflate level.
                writer.setFilterType(FilterType.FILTER_NONE);
                writer.getPixelsWriter().setDeflaterCompLevel(9);
                writer.setCompLevel(9);
                final ImageLineByte ilb= new ImageLineByte(imageInfo);
                final byte [] scanline = ilb.getScanline();
                Log.e("Saving Check",scanline.length + " "+w);
                // Each strip starts white; image and grid are shifted up by i, and the grid is
                // drawn at scale 1 so one crop unit is one output pixel.
                for (int i = 0; i < h; i+=height) {
                    bitmap.eraseColor(0xFFFFFFFF);
                    // The crop centre sits at (w1, h1) of the output, with the image offset by CX
                    // and CY from it.
                    drawBitmap(canvas, savePaint,(float)opt[CX]+w1,(float)opt[CY]+h1,(float)opt[ROTATE],parts, i, opt);
                    updateGrid(canvas, savePaint, w1, h1-i, 1, opt);
                    bitmap.getPixels(row, 0, w, 0, 0, w, height);
                    // The last strip stops at h, ignoring unused rows of the buffer.
                    for (int y = 0; y < height && i + y < h; ++y) {
                        int x = 0, j = 0;
                        while (x < w) {
                            int v = row[y * w + x];
                            // Splits each ARGB pixel into red, green and blue; alpha is dropped.
                            scanline[j++] = (byte) ((v & 0x00FF0000) >> 16);
                            scanline[j++] = (byte) ((v & 0x0000FF00) >> 8);
                            scanline[j++] = (byte) ((v & 0x000000FF));
                            ++x;
                        }
                        writer.writeRow(ilb);
                    }
                }
                FramePanel.uri = uri;
                Log.e("Done","Done");
                writer.end();
                Log.e("Saved", "File Saved " + uri.getPath());
                // From API 29 the entry is marked as no longer pending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                }
                MActivity.activity.showMessage("Image Saved in Gallery");
            } catch (IOException | RuntimeException e) {
                // The PNG writer reports a failed write, such as a full disk, as a runtime error.
                MActivity.activity.showMessage("Failed to Save Image");
                // This is the static uri, since the local one is out of scope here, so the next
                // call tries again.
                uri = null;
                e.printStackTrace();
                if (outStream != null) try {
                    outStream.close();
                } catch (IOException ignore) {
                }
            }
            // The progress popup is closed whether the save succeeded or failed.
            Activity.activity.runOnUiThread(() -> {
                ((MActivity) MActivity.activity).hs.setPopup(null);
            });
        } else MActivity.activity.showMessage("Image Saved in Gallery");
    }

    /**
     * Draws the whole image, tile by tile with h rows each, into one strip shifted up by imageY
     * output rows; every call loads the tiles again.
     */
    public void drawBitmap(Canvas canvas, Paint paint, final float x, final float y,
                           final float rotate, final int h, final int imageY, final double[] options) {
        canvas.save();
        canvas.translate(x, y-imageY);
        canvas.rotate(rotate);
        canvas.scale((float) options[FLIP_H], (float) options[FLIP_V]);
        paint.setColorFilter(cfMat.getColorFilter());
        // Both fills together leave the strip opaque white before tiles are drawn.
        canvas.drawColor(0, PorterDuff.Mode.MULTIPLY);
        canvas.drawColor(0xFFFFFFFF);
        final Rect source = new Rect(0, 0, image.width, h);
        final RectF destination = new RectF(-image.width/2f, -image.height/2f, image.width/2f, -image.height/2f + h);
        final Rect region = new Rect();
        int tileY = 0;
            // tileY advances only after a tile draws, so a failed load leaves it where it was.
            for (int i = 0; i <= image.height; i+=h){
                try {
                    region.set(0, tileY, image.width, tileY + h);
                    Bitmap bitmap = image.loadTile(getContext(), region);
                    destination.set(-image.width/2f, -image.height/2f + tileY, image.width/2f, -image.height/2f + tileY + h);
                    canvas.drawBitmap(bitmap, source, destination, paint);
                    tileY+=h;
                } catch (Exception e) {
                    Log.e("Failed", "Failed ************" + e.getMessage());
                    e.printStackTrace();
                }
                final int index = i;
                // total is rows per strip and parts the strip count times total, at least CH; CW
                // 2000 and CH 5000 give three strips and a third per strip, so halfway through the
                // second strip shows 50%.
                float total = (float) (MaxSize / options[CW]);
                double rounded = ((int) (options[CH] / total) + 1) * total;
                final double parts = rounded < options[CH] ? options[CH] : rounded;
                final float caption = (float) (total / parts);
                MActivity.activity.runOnUiThread(() -> {
                    double i1 = (imageY / parts + (index/(float) image.height)*caption) *100;
                    // Capped at 99 so the bar does not read finished before the writer ends.
                    if (i1>99) i1 = 99;
                    saveScreen.setProgress((int)i1);
                });
            }
        paint.setColorFilter(null);
        canvas.restore();
    }

    /**
     * Default paper is 18 by 9 with 5-unit cells; line, diagonal and label colours are white, but
     * only lines are visible because DIAGONAL_OPACITY and LABEL_OPACITY stay 0.
     */
    public static void reset() {
        Arrays.fill(options, 0);
        options[PX] = 0;
        options[PY] = 0;
        options[PW] = 18;
        options[PH] = 9;
        options[PS] = 1;
        options[IW]=20;
        options[IH]=20;
        options[BH] = 5;
        options[BW] = 5;
        options[FLIP_H] = 1;
        options[FLIP_V] = 1;
        // 0xFFFFFFFF is the int -1 stored as a double; the cast back and the 24-bit mask give
        // white.
        options[DIAGONAL_COLOR] = 0xFFFFFFFF;
        options[LINE_COLOR] = 0xFFFFFFFF;
        options[LABEL_COLOR] = 0xFFFFFFFF;
        options[LINE_THICKNESS] = 1;
        options[DIAGONAL_THICKNESS] = 1;
        // Label text size is this value times the current scale.
        options[LABEL_THICKNESS] = 25;
        options[LINE_OPACITY] =255;
        options[INVERT] = 1;
        options[GRAYSCALE] = 1;
    }
}
