/*
 * Shows an image under a movable crop rectangle, darkens everything outside the rectangle, and
 * reports the rectangle to a CropDataListener. Setup spans several frames. drawableStateChanged
 * builds the paints and handle bitmaps once. computeScroll then waits until a drawable has been
 * present for three frames, reads the image matrix to learn where and how large the image is
 * drawn, and places the first rectangle. After that it derives the source-pixel scale and the
 * minimum crop size. A DOWN touch is hit-tested against corners, edges and interior, and each MOVE
 * passes its delta to dragCropEdge, whose invalidate call both redraws and notifies the listener.
 */
package com.solvelin.wpcasa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImage extends ImageView {

    /**
     * Screen density shared by every instance; initPaintsAndHandles sets it before building
     * handles, because the static createHandleBitmap reads it for stroke widths.
     */
    private static float density;

    private Paint bitmapPaint;

    private Bitmap handleLeft;

    private Bitmap handleRight;

    private Bitmap handleTop;

    private Bitmap handleBottom;

    private Bitmap handleTopLeft;

    private Bitmap handleTopRight;

    private Bitmap handleBottomLeft;

    private Bitmap handleBottomRight;

    /**
     * Half-transparent black layer the size of the displayed image, drawn over it each frame to
     * darken the area outside the crop rectangle.
     */
    private Bitmap shadeBitmap;

    /**
     * Opaque white bitmap drawn with DST_OUT inside the crop clip, which erases the shade there so
     * the crop area shows the image undimmed.
     */
    private Bitmap cutMaskBitmap;

    private CropDataListener listener;

    /**
     * Image's translation inside the view, read from the image matrix; touches subtract it and
     * drawing adds it back, so every crop point is in displayed-image pixels with the image's
     * top-left at 0,0.
     */
    private float offsetX;

    private float offsetY;

    /**
     * Requested output size in source pixels; updateCropSize divides it by cropScale to get the
     * smallest on-screen crop rectangle.
     */
    private float targetWidth;

    private float targetHeight;

    /**
     * Set once computeScroll has measured the image; until then the overlay, touch handling and
     * listener callbacks are skipped, since the crop points are still null.
     */
    private boolean ready;

    /**
     * Dirty flag that computeScroll clears before the minimum crop size is recomputed, because
     * that size depends on cropScale.
     */
    private boolean scaleValid;

    /**
     * Width of the full-size source the crop maps onto; 0 makes computeScroll use the drawable's
     * own width and switch to SIZE_AS_ORIGINAL.
     */
    private int sourceWidth;

    /**
     * Dirty flag for the minimum crop size; computeScroll only clears it once scaleValid is set.
     */
    private boolean cropSizeValid;

    /**
     * Counts computeScroll calls that saw a drawable with a positive width; the image is measured
     * once this reaches three.
     */
    private  int readyFrames;

    /**
     * DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
     * bitmap with it erases what lies beneath.
     */
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Intrinsic width over height of the drawable; resetCropRect compares it with aspectRatio to
     * decide whether a fixed-ratio rectangle fills the height or the width.
     */
    private float drawableAspect;

    /**
     * Width over height kept in CROP_FIXED mode; the fixed-mode code divides by it, so it has to
     * be positive there.
     */
    private float aspectRatio;

    // predefined crop config
    public static final int CROP_FREE = 1;
    public static final int CROP_FIXED = 2;
    private int cropMode = CROP_FREE;

    public static final int SIZE_AS_TARGET = 1;
    public static final int SIZE_AS_ORIGINAL = 2;
    /**
     * SIZE_AS_TARGET maps crop coordinates onto sourceWidth pixels; SIZE_AS_ORIGINAL maps them
     * onto the drawable's own pixels.
     */
    private int sizeMode = SIZE_AS_TARGET;

    /**
     * Size at which the image is drawn, intrinsic size times the matrix scale; crop points are
     * kept within 0..displayWidth and 0..displayHeight.
     */
    private float displayWidth;

    private float displayHeight;

    private boolean initialized;

    /**
     * Half the handle bitmap size; drawing shifts by it to centre handles on their points, and hit
     * testing uses it as the grab distance.
     */
    private int handleHalfWidth;
    private int handleHalfHeight;

    /**
     * Smallest crop rectangle in display pixels; it starts at one handle width and is replaced by
     * updateCropSize.
     */
    private float minCropWidth;
    private float minCropHeight;

    /**
     * Corners of the crop rectangle in display pixels. They share coordinates (top-left and
     * top-right share y, and so on), and every drag updates all the copies so they stay
     * consistent.
     */
    private PointF cropLeftTop;
    private PointF cropRightTop;
    private PointF cropLeftBottom;
    private PointF cropRightBottom;

    /**
     * These return the field objects themselves, so a caller that changes them moves the
     * rectangle; resetCropRect replaces them with new objects.
     */
    public PointF getCropLeftTop() { return cropLeftTop; }
    public PointF getCropRightBottom() { return cropRightBottom; }
    /**
     * Source pixels per display pixel; multiplying the listener's coordinates by it gives the crop
     * in source pixels.
     */
    private float cropScale;
    public float getCropScale() { return cropScale; }

    /**
     * Edge midpoints, where the free-mode edge handles are drawn; hitTest and the edge drags also
     * use them as the rectangle's sides.
     */
    private PointF midLeft;
    private PointF midRight;
    private PointF midTop;
    private PointF midBottom;


    /**
     * Stores the source width and output size; only the minimum crop size is marked stale, so it
     * is recomputed on the next computeScroll.
     */
    public void setCropSize(int srcWidth, int width, int height)
    {
        sourceWidth = srcWidth;
        targetWidth = width;
        targetHeight = height;

        cropSizeValid = false;

        ViewCompat.postInvalidateOnAnimation(this);
    }


    /**
     * Changes mode, size mode and ratio, and marks both the scale and the minimum size stale; a
     * view that is already measured rebuilds its rectangle at once to match the new mode.
     */
    public void setCropConfig(int mode, int sizeMode, float aspect)
    {
        cropMode = mode;
        this.sizeMode = sizeMode;
        aspectRatio = aspect;

        scaleValid = false;
        cropSizeValid = false;

        if(ready)
        {
            resetCropRect();
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Limits value to min..max; when min exceeds max the result is min.
     */
    private float clampValue(float min, float value, float max)
    {
        return Math.max(min, Math.min(value, max));
    }

    private Paint borderPaint;

    /**
     * Builds the paints and the eight handle bitmaps; density is set first because
     * createHandleBitmap reads it.
     */
    private void initPaintsAndHandles()
    {
        density = getResources().getDisplayMetrics().density;

        bitmapPaint = new Paint();

        {
            borderPaint = new Paint();

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(0xffffffff);
            borderPaint.setStrokeWidth(2 * density);
        }

        {
            // Handles are 24 dp square, and the default minimum crop is one handle width each way.
            int handleWidth = (int)(24 * density);

            handleLeft = createHandleBitmap(handleWidth, 0);
            handleRight = createHandleBitmap(handleWidth, 180);
            handleTop = createHandleBitmap(handleWidth, 90);
            handleBottom = createHandleBitmap(handleWidth, 270);

            handleTopLeft = createHandleBitmap(handleWidth, 45);
            handleTopRight = createHandleBitmap(handleWidth, 135);
            handleBottomLeft = createHandleBitmap(handleWidth, 315);
            handleBottomRight = createHandleBitmap(handleWidth, 225);

            handleHalfWidth = handleWidth / 2;
            handleHalfHeight = handleWidth / 2;

            minCropWidth = handleWidth;
            minCropHeight = handleWidth;
        }
    }

    /**
     * Fills a bitmap with black at alpha 0x80, about half opacity, for the outside-crop shade.
     */
    static Bitmap createShadeBitmap(int w, int h)
    {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(0x80000000);
        canvas.drawRect(0, 0, w, h, paint);
        return bm;
    }

    static Bitmap createMaskBitmap(int w, int h)
    {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, w, h, paint);
        return bm;
    }

    /**
     * Draws a white disc with a grey chevron. At 0 degrees the chevron's tip points left, and
     * rotate turns it clockwise about the centre, so 90 points up and 45 points up-left.
     */
    static Bitmap createHandleBitmap(int size, int rotate)
    {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        final float w = size / 2f;
        final float h = size / 2f;

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeMiter(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.rotate(rotate, w, h);
        // Shifts the chevron right by a tenth of the bitmap size.
        canvas.translate(w / 5, 0);

        canvas.drawLine(w / 2, h, w, h / 2, paint);
        canvas.drawLine(w / 2, h, w, h * 3 / 2, paint);

        return bm;
    }

    /**
     * Every invalidate, including those from dragCropEdge and computeScroll, also reports the
     * current rectangle to the listener.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        notifyCropChanged();
    }

    private void notifyCropChanged()
    {
        // Skipped until ready, since the corner points are only created when the image is
        // measured.
        if(listener != null && ready)
        {
             listener.onCropRect(cropLeftTop.x, cropLeftTop.y, cropRightBottom.x, cropRightBottom.y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Runs setup only on the first state change; later calls keep the existing paints and
        // bitmaps.
        if(!initialized)
        {
            initPaintsAndHandles();
            initialized = true;
        }
    }

    private static final int HIT_NONE = 0;

    /**
     * Drag mode for moving the whole rectangle; 0 and 9 sit outside the handle ids 1 to 8.
     */
    private static final int HIT_INSIDE = 9;

    private int dragMode;

    /**
     * Corner grab zones reach this many half-handle widths from the corner on each axis, which is
     * 24 dp, twice the reach of the edge zones.
     */
    private static final float CORNER_SENSTIVITY = 2.0f;

    private float lastTouchX;

    private float lastTouchY;

    /**
     * Returns the drag mode for a touch in display pixels. Corners are tested first, so where a
     * corner zone overlaps an edge zone the corner wins; the interior is tested last.
     */
    private int hitTest(float x, float y)
    {
        if(isNearCorner(cropLeftTop, x, y))
            return CropTopLeftId;

        if(isNearCorner(cropRightBottom, x, y))
            return CropBottomRightId;

        if(isNearCorner(cropRightTop, x, y))
            return CropTopRightId;

        if(isNearCorner(cropLeftBottom, x, y))
            return CropBottomLeftId;

        // In CROP_FIXED mode a touch near an edge returns HIT_NONE instead of falling through to
        // the interior test, so it moves nothing.
        if(isNearVerticalEdge(midLeft, x, y))
            return (cropMode == CROP_FREE ? CropLeftId : HIT_NONE);

        if(isNearHorizontalEdge(midTop, x, y))
            return (cropMode == CROP_FREE ? CropTopId : HIT_NONE);

        if(isNearVerticalEdge(midRight, x, y))
            return (cropMode == CROP_FREE ? CropRightId : HIT_NONE);

        if(isNearHorizontalEdge(midBottom, x, y))
            return (cropMode == CROP_FREE ? CropBottomId : HIT_NONE);

        if(x > midLeft.x && x < midRight.x && y > midTop.y && y < midBottom.y)
            return HIT_INSIDE;

        return HIT_NONE;
    }

    private boolean isNearCorner(PointF pt, float x, float y)
    {
        return (Math.abs(x - pt.x) <= handleHalfWidth * CORNER_SENSTIVITY
            && Math.abs(y - pt.y) <= handleHalfHeight * CORNER_SENSTIVITY);
    }

    /**
     * True within half a handle width of the vertical line through pt, and strictly between the
     * top and bottom edges.
     */
    private boolean isNearVerticalEdge(PointF pt, float x, float y)
    {
        return (Math.abs(x - pt.x) <= handleHalfWidth && y > midTop.y && y < midBottom.y);
    }

    private boolean isNearHorizontalEdge(PointF pt, float x, float y)
    {
        return (Math.abs(y - pt.y) <= handleHalfHeight && x > midLeft.x && x < midRight.x);
    }

    /**
     * Applies a drag delta x,y in display pixels to the part chosen by dragMode, then refreshes
     * the corners and midpoints that share the moved coordinates.
     */
    private void dragCropEdge(float x, float y)
    {
        switch(dragMode)
        {
            case CropTopLeftId:
            {
                float xdelta = x;
                float ydelta = y;

                // Fixed mode only accepts top-left moves whose x and y share a sign, so the corner
                // travels along the diagonal, and it recomputes x from y: with ratio 1.5, a delta
                // of (3, 4) becomes (6, 4). Other moves, including purely horizontal ones, break
                // out unchanged.
                if(cropMode == CROP_FIXED)
                {
                    if((xdelta * ydelta > 0))
                        xdelta = ydelta * aspectRatio;
                    else break;
                }

                cropLeftTop.x += xdelta;
                cropLeftTop.y += ydelta;

                // If the ratio-locked move crossed the image's left or top edge, the corner is
                // pinned there and its other coordinate is recomputed from the opposite corner to
                // keep the ratio.
                if(cropMode == CROP_FIXED)
                {
                    if(cropLeftTop.x < 0)
                    {
                        cropLeftTop.x = 0;
                        cropLeftTop.y = cropRightBottom.y - (cropRightBottom.x - cropLeftTop.x) * (1 / aspectRatio);
                    }

                    if(cropLeftTop.y < 0)
                    {
                        cropLeftTop.y = 0;
                        cropLeftTop.x = cropRightBottom.x - (cropRightBottom.y - cropLeftTop.y) * aspectRatio;
                    }
                }

                // Keeps the corner inside the image and at least minCropWidth by minCropHeight away from
                // the opposite corner.
                cropLeftTop.x = clampValue(0, cropLeftTop.x, cropRightBottom.x - minCropWidth);
                cropLeftTop.y = clampValue(0, cropLeftTop.y, cropRightBottom.y - minCropHeight);
                // Copies the new top and left into the corners and midpoints that share them.
                cropRightTop.y = cropLeftTop.y;
                cropLeftBottom.x = cropLeftTop.x;
                midTop.y = cropLeftTop.y;
                midTop.x = (cropLeftTop.x + cropRightTop.x) / 2;
                midLeft.x = cropLeftTop.x;
                midLeft.y = (cropLeftTop.y + cropLeftBottom.y) / 2;
                midRight.y = midLeft.y;
                midBottom.x = midTop.x;
                break;
            }

            case CropTopRightId:
            {
                float xdelta = x;
                float ydelta = y;

                if(cropMode == CROP_FIXED)
                {
                    // Top-right grows up-right or shrinks down-left, so x and y must have opposite
                    // signs; x becomes -y times the ratio.
                    if((xdelta * ydelta < 0))
                        xdelta = -ydelta * aspectRatio;
                    else break;
                }

                cropRightTop.x += xdelta;
                cropRightTop.y += ydelta;


                if(cropMode == CROP_FIXED)
                {
                    if(cropRightTop.x > displayWidth)
                    {
                        cropRightTop.x = displayWidth;
                        cropRightTop.y = cropLeftBottom.y - (cropRightTop.x - cropLeftBottom.x) * (1 / aspectRatio);
                    }

                    if(cropRightTop.y < 0)
                    {
                        cropRightTop.y = 0;
                        cropRightTop.x = cropLeftBottom.x + (cropLeftBottom.y - cropRightTop.y) * aspectRatio;
                    }
                }

                cropRightTop.x = clampValue(cropLeftBottom.x + minCropWidth, cropRightTop.x, displayWidth);
                cropRightTop.y = clampValue(0, cropRightTop.y, cropLeftBottom.y - minCropHeight);
                cropLeftTop.y = cropRightTop.y;
                cropRightBottom.x = cropRightTop.x;
                midTop.y = cropRightTop.y;
                midTop.x = (cropLeftTop.x + cropRightTop.x) / 2;
                midRight.x = cropRightTop.x;
                midRight.y = (cropRightTop.y + cropRightBottom.y) / 2;
                midLeft.y = midRight.y;
                midBottom.x = midTop.x;
                break;
            }

            case CropBottomLeftId:
            {
                float xdelta = x;
                float ydelta = y;

                if(cropMode == CROP_FIXED)
                {
                    // Bottom-left also needs opposite signs: it grows down-left or shrinks
                    // up-right.
                    if((xdelta * ydelta < 0))
                        xdelta = -ydelta * aspectRatio;
                    else break;
                }

                cropLeftBottom.x += xdelta;
                cropLeftBottom.y += ydelta;


                if(cropMode == CROP_FIXED)
                {
                    if(cropLeftBottom.x < 0)
                    {
                        cropLeftBottom.x = 0;
                        cropLeftBottom.y = cropRightTop.y + (cropRightTop.x - cropLeftBottom.x) * (1 / aspectRatio);
                    }

                    if(cropLeftBottom.y > displayHeight)
                    {
                        cropLeftBottom.y = displayHeight;
                        cropLeftBottom.x = cropRightTop.x - (cropLeftBottom.y - cropRightTop.y) * aspectRatio;
                    }
                }

                cropLeftBottom.x = clampValue(0, cropLeftBottom.x, cropRightTop.x - minCropWidth);
                cropLeftBottom.y = clampValue(cropRightTop.y + minCropHeight, cropLeftBottom.y, displayHeight);
                cropLeftTop.x = cropLeftBottom.x;
                cropRightBottom.y = cropLeftBottom.y;
                midBottom.y = cropLeftBottom.y;
                midBottom.x = (cropLeftBottom.x + cropRightBottom.x) / 2;
                midLeft.x = cropLeftBottom.x;
                midLeft.y = (cropLeftBottom.y + cropLeftTop.y) / 2;
                midRight.y = midLeft.y;
                midTop.x = midBottom.x;
                break;
            }

            case CropBottomRightId:
            {
                float xdelta = x;
                float ydelta = y;

                if(cropMode == CROP_FIXED)
                {
                    // Bottom-right, like top-left, needs matching signs.
                    if((xdelta * ydelta > 0))
                        xdelta = ydelta * aspectRatio;
                    else break;
                }

                cropRightBottom.x += xdelta;
                cropRightBottom.y += ydelta;

                if(cropMode == CROP_FIXED)
                {
                    if(cropRightBottom.x > displayWidth)
                    {
                        cropRightBottom.x = displayWidth;
                        cropRightBottom.y = cropLeftTop.y + (cropRightBottom.x - cropLeftTop.x) * (1 / aspectRatio);
                    }

                    if(cropRightBottom.y > displayHeight)
                    {
                        cropRightBottom.y = displayHeight;
                        cropRightBottom.x = cropLeftTop.x + (cropRightBottom.y - cropLeftTop.y) * aspectRatio;
                    }
                }

                cropRightBottom.x = clampValue(cropLeftTop.x + minCropWidth, cropRightBottom.x, displayWidth);
                cropRightBottom.y = clampValue(cropLeftTop.y + minCropHeight, cropRightBottom.y, displayHeight);
                cropLeftBottom.y = cropRightBottom.y;
                cropRightTop.x = cropRightBottom.x;
                midBottom.y = cropRightBottom.y;
                midBottom.x = (cropRightBottom.x + cropLeftBottom.x) / 2;
                midRight.x = cropRightBottom.x;
                midRight.y = (cropRightBottom.y + cropRightTop.y) / 2;
                midLeft.y = midRight.y;
                midTop.x = midBottom.x;
                break;
            }

            case CropLeftId:
            {
                // Edge drags move one side only, keeping it at least the minimum size from the
                // opposite side and inside the image.
                midLeft.x += x;
                midLeft.x = clampValue(0, midLeft.x, midRight.x - minCropWidth);
                cropLeftTop.x = midLeft.x;
                cropLeftBottom.x = midLeft.x;
                midTop.x = (midLeft.x + midRight.x) / 2;
                midBottom.x = midTop.x;
                break;
            }

            case CropTopId:
            {
                midTop.y += y;
                midTop.y = clampValue(0, midTop.y, midBottom.y - minCropHeight);
                cropLeftTop.y = midTop.y;
                cropRightTop.y = midTop.y;
                midLeft.y = (cropLeftTop.y + cropLeftBottom.y) / 2;
                midRight.y = midLeft.y;
                break;
            }

            case CropRightId:
            {
                midRight.x += x;
                midRight.x = clampValue(midLeft.x + minCropWidth, midRight.x, displayWidth);
                cropRightTop.x = midRight.x;
                cropRightBottom.x = midRight.x;
                midTop.x = (midLeft.x + midRight.x) / 2;
                midBottom.x = midTop.x;
                break;
            }

            case CropBottomId:
            {
                midBottom.y += y;
                midBottom.y = clampValue(midTop.y + minCropHeight, midBottom.y, displayHeight);
                cropLeftBottom.y = midBottom.y;
                cropRightBottom.y = midBottom.y;
                midLeft.y = (cropLeftBottom.y + cropLeftTop.y) / 2;
                midRight.y = midLeft.y;
                break;
            }

            case HIT_INSIDE:
            {
                // Trims the delta so the rectangle stays inside the image: with the left edge at 5
                // and x of -8, x becomes -5 and the rectangle stops at 0.
                if(cropLeftTop.x + x < 0)
                    x = 0 - cropLeftTop.x;

                if(cropRightBottom.x + x > displayWidth)
                    x = displayWidth - cropRightBottom.x;

                if(cropLeftTop.y + y < 0)
                    y = 0 - cropLeftTop.y;

                if(cropRightBottom.y + y > displayHeight)
                    y = displayHeight - cropRightBottom.y;

                cropLeftTop.x += x;
                cropLeftTop.y += y;
                cropRightBottom.x += x;
                cropRightBottom.y += y;
                cropRightTop.x = cropRightBottom.x;
                cropRightTop.y = cropLeftTop.y;
                cropLeftBottom.x = cropLeftTop.x;
                cropLeftBottom.y = cropRightBottom.y;
                midLeft.x = cropLeftTop.x;
                midLeft.y = (cropLeftTop.y + cropLeftBottom.y) / 2;
                midTop.x = (cropLeftTop.x + cropRightTop.x) / 2;
                midTop.y = cropLeftTop.y;
                midRight.x = cropRightBottom.x;
                midRight.y = midLeft.y;
                midBottom.x = midTop.x;
                midBottom.y = cropRightBottom.y;
                break;
            }

            default:
                break;
        }

        // Also runs after moves that fixed mode ignored, so the listener hears every drag step.
        invalidate();
    }

    private void computeImageBounds()
    {
        // Reads the translation and X scale from the image matrix; the X scale is used for both
        // axes.
        Matrix imageMatrix = getImageMatrix();
        float[] f = new float[9];
        imageMatrix.getValues(f);

        offsetX = f[Matrix.MTRANS_X];
        offsetY = f[Matrix.MTRANS_Y];
        imageScale = f[Matrix.MSCALE_X];

        displayWidth = getDrawable().getIntrinsicWidth() * imageScale;
        displayHeight = getDrawable().getIntrinsicHeight() * imageScale;

        drawableAspect = (float)getDrawable().getIntrinsicWidth() / (float)getDrawable().getIntrinsicHeight();

        // The shade is rounded up to cover a fractional last row or column; the mask only matters
        // inside the crop clip.
        shadeBitmap = createShadeBitmap(Math.round(displayWidth + 0.5f), Math.round(displayHeight + 0.5f));

        cutMaskBitmap = createMaskBitmap(Math.round(displayWidth), Math.round(displayHeight));

        resetCropRect();
    }

    private void resetCropRect()
    {
        // Places the starting rectangle. Free mode centres one covering 75 percent of each side:
        // on a 400 by 300 image it runs from (50, 37.5) to (350, 262.5).
        if(cropMode == CROP_FREE)
        {
            final float paddingX = 0;
            final float paddingY = 0;
            final float cropScaleX = 0.75f;
            final float cropScaleY = 0.75f;

            cropLeftTop = new PointF(paddingX + displayWidth * (1 - cropScaleX) / 2, paddingY + displayHeight * (1 - cropScaleY) / 2);
            cropRightTop = new PointF(paddingX + displayWidth * (cropScaleX + (1 - cropScaleX) / 2), cropLeftTop.y);

            cropLeftBottom = new PointF(cropLeftTop.x, paddingY + displayHeight * (cropScaleY + (1 - cropScaleY) / 2));
            cropRightBottom = new PointF(cropRightTop.x, cropLeftBottom.y);
        }
        else if(cropMode == CROP_FIXED)
        {
            float offsetLeft, offsetTop;
            float offsetRight, offsetBottom;

            // A ratio no wider than the image fills the full height and is centred across: at
            // ratio 1 on a 400 by 300 image it runs from x 50 to 350. A wider ratio fills the
            // width and is centred vertically.
            if(aspectRatio <= drawableAspect)
            {
                float rectWidth = displayHeight * aspectRatio;

                offsetLeft = (displayWidth - rectWidth) / 2;
                offsetTop = 0;
                offsetRight = offsetLeft + rectWidth;
                offsetBottom = displayHeight;
            }
            else
            {
                float rectHeight = displayWidth * (1.0f / aspectRatio);

                offsetLeft = 0f;
                offsetTop = (displayHeight - rectHeight) / 2;
                offsetRight = displayWidth;
                offsetBottom = rectHeight + offsetTop;
            }

            cropLeftTop = new PointF(offsetLeft, offsetTop);
            cropRightTop = new PointF(offsetRight, offsetTop);

            cropLeftBottom = new PointF(offsetLeft, offsetBottom);
            cropRightBottom = new PointF(offsetRight, offsetBottom);
        }

        midLeft = new PointF(cropLeftTop.x, (cropLeftTop.y + cropLeftBottom.y) / 2);
        midRight = new PointF(cropRightTop.x, midLeft.y);
        midTop = new PointF((cropLeftTop.x + cropRightTop.x) / 2, cropLeftTop.y);
        midBottom = new PointF(midTop.x, cropLeftBottom.y);
    }

    private static final int CropTopLeftId = 1;
    private static final int CropTopRightId = 2;
    private static final int CropBottomLeftId = 3;
    private static final int CropBottomRightId = 4;

    private static final int CropLeftId = 5;
    private static final int CropTopId = 6;
    private static final int CropRightId = 7;
    private static final int CropBottomId = 8;

    private float imageScale;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(!ready)
            return;

        // Draws into an offscreen layer bounded to the image, so DST_OUT erases only the shade
        // drawn in this layer and not the image beneath.
        int id = canvas.saveLayer(offsetX, offsetY, offsetX + displayWidth, offsetY + displayHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.translate(offsetX, offsetY);

        canvas.drawBitmap(shadeBitmap, 0, 0, bitmapPaint);

        // Erases the shade inside the crop clip; the mask's pixels are opaque, so the shade there
        // is cleared entirely.
        bitmapPaint.setXfermode(clearMode);
        canvas.clipRect(cropLeftTop.x, cropLeftTop.y, cropRightBottom.x, cropRightBottom.y);
        canvas.drawBitmap(cutMaskBitmap, 0, 0, bitmapPaint);
        // Clears the mode so the next frame's shade draws normally with the same paint.
        bitmapPaint.setXfermode(null);

        // Restoring composites the shade, with its hole, onto the image and drops the clip.
        canvas.restoreToCount(id);

        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.drawRect(cropLeftTop.x, cropLeftTop.y, cropRightBottom.x, cropRightBottom.y, borderPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(offsetX, offsetY);
        // Shifting by half a handle centres each handle bitmap on its point.
        canvas.translate(-handleHalfWidth, -handleHalfHeight);

        // Edge handles are shown only in free mode, matching hitTest.
        if(cropMode == CROP_FREE)
        {
            canvas.drawBitmap(handleLeft, midLeft.x, midLeft.y, null);
            canvas.drawBitmap(handleRight, midRight.x, midRight.y, null);
            canvas.drawBitmap(handleTop, midTop.x, midTop.y, null);
            canvas.drawBitmap(handleBottom, midBottom.x, midBottom.y, null);
        }

        canvas.drawBitmap(handleTopLeft, cropLeftTop.x, cropLeftTop.y, null);
        canvas.drawBitmap(handleTopRight, cropRightTop.x, cropRightTop.y, null);
        canvas.drawBitmap(handleBottomLeft, cropLeftBottom.x, cropLeftBottom.y, null);
        canvas.drawBitmap(handleBottomRight, cropRightBottom.x, cropRightBottom.y, null);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true once ready, so the view keeps receiving the gesture's later events after
        // DOWN.
        boolean ret = true;

        final int action = MotionEventCompat.getActionMasked(event);
        // Converted to display pixels relative to the image's top-left.
        final float x = event.getX() - offsetX;
        final float y = event.getY() - offsetY;

        if(!ready)
        {
            ret = super.onTouchEvent(event);
        }
        else
        {
            if(action == MotionEvent.ACTION_DOWN)
            {
                lastTouchX = x;
                lastTouchY = y;
                // The drag target is fixed at DOWN and kept for the whole gesture.
                dragMode = hitTest(x, y);
            }
            else if(action == MotionEvent.ACTION_MOVE)
            {
                // Passes the movement since the last event, then updates the reference point.
                dragCropEdge(x - lastTouchX, y - lastTouchY);
                lastTouchX = x;
                lastTouchY = y;
            }
            else if(action == MotionEvent.ACTION_UP)
            {
                dragMode = HIT_NONE;
            }
        }

        return ret;
    }

    private void updateCropSize()
    {
        // Turns the output size into a minimum on-screen crop: with targetHeight 800 and cropScale
        // 8, the minimum height is 100 display pixels, kept between one handle width and the image
        // height.
        minCropHeight = targetHeight / cropScale;
        minCropHeight = clampValue(handleHalfHeight * 2, minCropHeight, displayHeight);

        if(cropMode == CROP_FREE)
        {
            minCropWidth = targetWidth / cropScale;
            minCropWidth = clampValue(handleHalfWidth * 2, minCropWidth, displayWidth);
        }
        else
        {
            // Fixed mode derives the width from the height, so the minimum has the crop's ratio.
            minCropWidth = minCropHeight * aspectRatio;
            // A ratio wider than the image gives way to the image width, keeping the ratio.
            if(minCropWidth > displayWidth)
            {
                minCropWidth = displayWidth;
                minCropHeight = minCropWidth / aspectRatio;
            }
        }
    }

    @Override
    public void computeScroll() {
        // Drives setup in three stages, each gated on the one before: measure the image, compute
        // cropScale, then compute the minimum crop size. Each stage invalidates so another frame
        // follows.
        super.computeScroll();

        // wait a few frames after the drawable is set before measuring the image bounds
        if(!ready)
        {
            if(getDrawable() != null && getDrawable().getIntrinsicWidth() > 0)
                ++readyFrames;

            if(readyFrames >= 3)
            {
                computeImageBounds();
                ready = true;
            }

            // Invalidating each frame until ready keeps computeScroll being called, so the frame
            // count can advance.
            invalidate();
        }

        if(!scaleValid && ready)
        {
            // Without setCropSize, crops map onto the drawable's own pixels.
            if(sourceWidth == 0)
            {
                sourceWidth = getDrawable().getIntrinsicWidth();
                sizeMode = SIZE_AS_ORIGINAL;
            }

            if(sizeMode == SIZE_AS_TARGET)
            {
                // 1/imageScale turns display pixels into drawable pixels, and sourceWidth over the
                // intrinsic width scales those to the source: a 1000-pixel-wide drawable drawn at
                // 0.5 for a 4000-pixel source gives 2 * 4 = 8.
                cropScale = ((1.0f / imageScale) * ((float)sourceWidth / getDrawable().getIntrinsicWidth()));
            }
            else
            {
                cropScale = (1.0f / imageScale);
            }

            scaleValid = true;
            invalidate();
        }

        if(!cropSizeValid && scaleValid)
        {
            updateCropSize();
            cropSizeValid = true;
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // A new bitmap restarts measurement and both derived stages.
        readyFrames = 0;
        ready = false;
        cropSizeValid = false;
        scaleValid = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setOnGetCropDataListener(CropDataListener listener)
    {
        this.listener = listener;
    }

    public CropImage(Context context) {
        super(context);
    }

    public CropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
