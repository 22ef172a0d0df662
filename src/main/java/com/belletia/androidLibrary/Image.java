/*
 * Loads a possibly large image from a uri. The constructor first reads the EXIF flip and rotation,
 * then decodes only the bounds. It then decodes a subsampled bitmap of the whole image on a new
 * thread and reports the result through onLoaded. Every read reopens the uri through open. decode
 * and loadTile both use the shared opts, so a decode uses whatever settings were set last.
 */
package com.belletia.androidLibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Image{
    public Bitmap bmp;
    boolean flipped=false;
    float orientation=0;
    public int width=0;
    public int height=0;
    final Uri uri;
    public final Rect region = new Rect();
    BitmapFactory.Options opts;

    public Image(Context context, Uri uri, int viewWidth, int viewHeight, OnChangeListener onLoaded){
        this.uri = uri;

        InputStream is;
        try {
            is = open(context);
        }catch(Exception eex){
            onLoaded.error();
            eex.printStackTrace();
            return;
        }

        float lorientation=0;
        boolean lflipped=false;
        // Reading EXIF consumes the stream, so it is closed and the uri is opened again for the
        // bounds pass. If EXIF fails, orientation stays 0 and flipped stays false.
        try {
            ExifInterface ei = new ExifInterface(is);
            lflipped = ei.isFlipped();
            lorientation=ei.getRotationDegrees();
        }catch(Exception ex){
        }

        try {
            is.close();
            orientation=lorientation;
            flipped=lflipped;
            opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            opts.inJustDecodeBounds=true;


            InputStream isl = open(context);
            BitmapFactory.decodeStream(isl, null, opts);
            isl.close();

            this.width=opts.outWidth;
            this.height=opts.outHeight;

            // region covers the whole image, so the background decode reads every pixel,
            // subsampled.
            region.top=0;
            region.bottom=height;
            region.left=0;
            region.right=width;
            // onLoaded.success and onLoaded.error are called on this new thread, not on the thread
            // that built the Image.
            new Thread(()->{
                try {
                    opts.inJustDecodeBounds=false;
                    // The sample size is computed from outWidth and outHeight, so it depends on
                    // the bounds pass above.
                    opts.inSampleSize=calculateInSampleSize(viewWidth, viewHeight);
                    // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    bmp = decode(context, region);
                    onLoaded.success(this);
                }catch(IOException ex){
                    ex.printStackTrace();
                    onLoaded.error();
                }
            }).start();
        }catch(Exception ex){
            onLoaded.error();
            ex.printStackTrace();
        }
    }

    public void setScale(int viewWidth, int viewHeight){
        opts.inJustDecodeBounds=false;
        opts.inSampleSize=calculateInSampleSize(viewWidth, viewHeight);
    }

    /**
     * Doubles a power of two while both halved dimensions, divided by it, still reach the request.
     * Example: a 4000x3000 image with a 1000x750 request gives halves of 2000x1500. The check
     * passes at 1 and at 2 and fails at 4, so the result is 4. An image no larger than the request
     * gives 1.
     */
    int calculateInSampleSize( int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height /2;
            final int halfWidth = width / 2;
            // stops when the doubling overflows to zero
            while (inSampleSize != 0 && (halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
                inSampleSize*=2;

        }
        return inSampleSize;
    }

    /**
     * Decodes area at full resolution in ARGB_8888. It opens the uri as the constructor does, and
     * it changes the shared opts.
     */
    public Bitmap loadTile(Context context, Rect area) throws IOException {
        // An inSampleSize of 1 means no subsampling. area is given in full-image pixel
        // coordinates, the same as region.
        opts.inJustDecodeBounds=false;
        opts.inSampleSize=1;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decode(context, area);
    }

    /**
     * Opens the uri through the content resolver. If that fails, the uri string is treated as a
     * file path.
     */
    InputStream open(Context context) throws IOException {
        try {
            return context.getContentResolver().openInputStream(uri);
        }catch(Exception ex){
            return new FileInputStream( uri.toString() );
        }
    }

    /**
     * Decodes area with the current opts, then releases the decoder and the stream.
     */
    Bitmap decode(Context context, Rect area) throws IOException {
        InputStream is = open(context);
        try {
            // The region decoder reads only area and scales it down by opts.inSampleSize.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            Bitmap bitmap = decoder.decodeRegion(area,opts);
            decoder.recycle();
            return bitmap;
        } finally {
            is.close();
        }
    }
}
