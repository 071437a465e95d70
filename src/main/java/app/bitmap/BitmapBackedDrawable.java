/*
 * Wraps a possibly null Bitmap as a Drawable that paints it at native size from the canvas origin
 * and reports the bitmap's dimensions as both intrinsic and minimum size. Alpha and color filter
 * go to one shared Paint, so they affect the next draw.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapBackedDrawable extends Drawable implements ImageMarker {
    public Paint paint;
    public int width;
    public int height;
    public Bitmap bitmap;

    /**
     * Size is read once here, so a null bitmap gives 0 by 0, and later changes to the public
     * bitmap field do not update width or height.
     */
    public BitmapBackedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        } else {
            this.width = 0;
            this.height = 0;
        }

        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Null and recycled bitmaps are skipped, since Android throws when drawing a recycled
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }
}
