/*
 * Shows a picture fitted to the view's width and centred vertically, with a fixed-ratio crop
 * rectangle over it that the user drags or resizes by touch, then cuts that region out at the
 * frame's pixel size. setFrame loads the frame bitmap whose height/width ratio locks the rectangle
 * and which is drawn faintly inside it. setPic and flipPic then call resetCrop, which needs that
 * frame and the sizes stored by onMeasure. All geometry (rectCrop, picture bounds, touch points)
 * is in picture pixels with the picture's top at topY, and draw scales the canvas to match.
 * getCropPic and getRectCrop read the rectangle back with topY removed.
 */
package com.bradano.slicephotowallart.crop;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradano.slicephotowallart.BitmapEncoder;
import com.bradano.slicephotowallart.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The move branches clamp rectCrop against the picture box, x from 0 to widthPic and y from topY
 * to topY + heigthPic, and the resize branches rederive widthCrop and heigthCrop from each other
 * through scaleCrop.
 */
public class CropView extends View{

    /**
     * Codes for flipPic: VERTICAL mirrors top to bottom, HORIZONTAL mirrors left to right, LEFT
     * turns 90 degrees counter-clockwise; flipPic treats FLIP_RIGHT and any other value as a
     * 90-degree clockwise turn.
     */
    public static final int FLIP_LEFT = 3;
    public static final int FLIP_RIGHT = 4;
    public static final int FLIP_HORIZONTAL = 2;
    public static final int FLIP_VERTICAL = 1;

    /**
     * pic is the picture being cropped, crop the frame bitmap from setFrame that fixes the
     * rectangle's ratio and the output size, and resizeH and resizeV the edge handle images, the
     * second being the first turned 90 degrees in init.
     */
    private Bitmap pic, crop, resizeH, resizeV;
    /**
     * View size in view pixels from onMeasure, and picture size in picture pixels from resetCrop.
     */
    private int heigthView, widthView, widthPic, heigthPic;
    /**
     * In picture pixels: topY is where the picture's top sits so it is centred vertically in the
     * view, cropX/cropY the starting rectangle corner, widthCrop/heigthCrop the current rectangle
     * size, rectCenterX/Y the centre a resize mirrors around, and moveX/moveY the finger's offset
     * from the grabbed edge at touch-down.
     */
    private float topY, cropX, cropY, widthCrop, heigthCrop, rectCenterX, rectCenterY, moveX, moveY;

    /**
     * True once a move event has been handled in the current gesture; it gates the redraw at the
     * end of onTouchEvent.
     */
    private boolean moving = false;

    // Which part of the crop rectangle the current gesture grabbed
    private static final int outTouch = 0;
    private static final int centerTouch = 1;
    private static final int leftTouch = 2;
    private static final int topTouch = 3;
    private static final int rightTouch = 4;
    private static final int bottomTouch = 5;

    /**
     * Set on ACTION_DOWN and read by each ACTION_MOVE of that gesture; any other action resets it
     * to outTouch.
     */
    private int touchState = outTouch;

    private RectF rectCrop;

    /**
     * Set to true by flipPic; nothing in this class clears it.
     */
    public boolean isTransform = false;

    /**
     * touchX/touchY hold the latest touch in picture pixels, scale is view pixels per picture
     * pixel, and scaleCrop is the frame's height divided by its width, the ratio the resizes keep.
     */
    private float touchX, touchY, scale, scaleCrop;
    File fileCrop;

    public CropView(Context context) {
        super(context);
        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthView = MeasureSpec.getSize(widthMeasureSpec);
        heigthView = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {

        // The whole view is filled with a solid colour first, so bands above and below a picture
        // shorter than the view show that colour.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00abe7"));
        canvas.drawPaint(paint);

        if (pic != null) {

            // From here every coordinate is in picture pixels, so the picture drawn at (0, topY)
            // fills the view's width and rectCrop, kept in the same units, lines up with it.
            canvas.scale(scale, scale);
            canvas.drawBitmap(pic, 0, topY, null);
            Paint paint_alpha = new Paint();
            paint_alpha.setAlpha(75);
            // The frame is stretched into the rectangle at alpha 75 of 255 so the picture stays
            // visible through it.
            canvas.drawBitmap(crop, null, rectCrop, paint_alpha);

            Paint paintRect = new Paint();
            paintRect.setColor(Color.parseColor("#1857ad"));
            paintRect.setStyle(Paint.Style.STROKE);
            // The width is in picture pixels because the canvas is already scaled, so the border
            // thickens or thins with scale.
            paintRect.setStrokeWidth(3);
            canvas.drawRect(rectCrop, paintRect);

            // Handle images are centred on the left and right edge midpoints; the next two lines
            // put the rotated handle on the top and bottom midpoints.
            canvas.drawBitmap(resizeH, rectCrop.left - resizeH.getWidth() / 2.0F, rectCrop.top + (heigthCrop / 2 - resizeH.getHeight() / 2.0F), null);
            canvas.drawBitmap(resizeH, rectCrop.right - resizeH.getWidth() / 2.0F, rectCrop.top + (heigthCrop / 2 - resizeH.getHeight() / 2.0F), null);
            canvas.drawBitmap(resizeV, rectCrop.left + widthCrop / 2 - resizeH.getWidth() / 2.0F, rectCrop.top - resizeH.getHeight() / 2.0F, null);
            canvas.drawBitmap(resizeV, rectCrop.left + widthCrop / 2 - resizeH.getWidth() / 2.0F, rectCrop.bottom - resizeH.getHeight() / 2.0F, null);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The action is compared whole, so only plain down and move match; every other value falls
        // to the default branch.
        int actionEvent = event.getAction();

        // Dividing by scale maps the touch from view pixels into the picture-pixel space of
        // rectCrop; with scale 0.5 a touch at x 300 becomes 600.
        touchX = event.getX() / scale;
        touchY = event.getY() / scale;

        // Half-width of each grab band around an edge, and the closest a resize lets an edge come
        // to the centre, in picture pixels.
        int sizeResize = 80;

        switch (actionEvent) {
            case MotionEvent.ACTION_DOWN:
                // The centre is captured once per gesture; the resize branches mirror the opposite
                // edge around it, so the rectangle grows or shrinks symmetrically.
                rectCenterX = rectCrop.left + widthCrop / 2;
                rectCenterY = rectCrop.top + heigthCrop / 2;
                // Offset of the finger from the top-left corner, so a centre drag moves the
                // rectangle without jumping it under the finger; the right, top and bottom cases
                // replace one component with the offset from their own edge.
                moveX = touchX - rectCrop.left;
                moveY = touchY - rectCrop.top;

                // Tests run in order: the inner area shrunk by the margin moves the whole
                // rectangle, then bands 80 either side of the left, right, top and bottom edges
                // resize it. Where bands overlap inside the rectangle, the earlier test wins, so a
                // point near the top-left corner counts as left. Anything else grabs nothing.
                if (touchX > rectCrop.left + sizeResize && touchX < rectCrop.right - sizeResize && touchY > rectCrop.top + sizeResize && touchY < rectCrop.bottom
                        - sizeResize) {
                    touchState = centerTouch;
                } else if (touchX >= rectCrop.left - sizeResize && touchX <= rectCrop.left + sizeResize && touchY >= rectCrop.top && touchY <= rectCrop.bottom) {
                    touchState = leftTouch;
                }else if(touchX>=rectCrop.right-sizeResize && touchX<=rectCrop.right+sizeResize && touchY>=rectCrop.top && touchY<=rectCrop.bottom){
                    touchState = rightTouch;
                    moveX = touchX - rectCrop.right;
                }else if(touchX>rectCrop.left && touchX<rectCrop.right && touchY>=rectCrop.top-sizeResize && touchY<=rectCrop.top+sizeResize){
                    touchState = topTouch;
                    moveY = touchY - rectCrop.top;
                }else if(touchX>rectCrop.left && touchX<rectCrop.right && touchY>=rectCrop.bottom-sizeResize && touchY<=rectCrop.bottom+sizeResize){
                    touchState = bottomTouch;
                    moveY = touchY - rectCrop.bottom;
                } else
                    touchState = outTouch;

                break;
            case MotionEvent.ACTION_MOVE:

                if (touchState == centerTouch) {
                    // Moving keeps the size; each axis is clamped on its own so the rectangle
                    // slides along the picture border instead of stopping.
                    rectCrop.left = touchX - moveX;
                    if (rectCrop.left < 0)
                        rectCrop.left = 0;
                    else if (rectCrop.left + widthCrop > widthPic)
                        rectCrop.left = widthPic - widthCrop;
                    rectCrop.top = touchY - moveY;
                    if (rectCrop.top < topY)
                        rectCrop.top = topY;
                    else if (rectCrop.top + heigthCrop > topY + heigthPic)
                        rectCrop.top = topY + heigthPic - heigthCrop;
                    rectCrop.right = rectCrop.left + widthCrop;
                    rectCrop.bottom = rectCrop.top + heigthCrop;
                } else if (touchState == leftTouch) {

                    // The dragged edge stops one grab margin short of the centre.
                    rectCrop.left = Math.min(touchX - moveX, rectCenterX - sizeResize);
                    if (rectCrop.left < 0)
                        rectCrop.left = 0;

                    // Example: with the centre at x 1080 and the left edge dragged to 300,
                    // widthCrop becomes 1560 and, for a ratio of 4/3, heigthCrop 2080; had that
                    // exceeded the picture height, the height would be cut to it and the width
                    // rederived from the ratio.
                    widthCrop = (rectCenterX - rectCrop.left) * 2;
                    heigthCrop = widthCrop * scaleCrop;

                    if (heigthCrop > heigthPic){
                        heigthCrop = heigthPic;
                        widthCrop = heigthCrop / scaleCrop;
                    }

                    // The right and vertical edges are rebuilt from the new size around the saved
                    // centre.
                    rectCrop.right = rectCrop.left + widthCrop;
                    rectCrop.top = rectCenterY - heigthCrop / 2;
                    rectCrop.bottom = rectCrop.top + heigthCrop;

                    // If mirroring pushed the right edge past the picture, the size is recomputed
                    // from the clamped span, the centre moves to the new middle, and the rectangle
                    // is shifted vertically back inside the picture.
                    if (rectCrop.right > widthPic) {

                        rectCrop.right = widthPic;
                        widthCrop = rectCrop.right - rectCrop.left;
                        heigthCrop = widthCrop * scaleCrop;

                        if (heigthCrop > heigthPic){
                            heigthCrop = heigthPic;
                            widthCrop = heigthCrop / scaleCrop;
                        }

                        rectCenterX = rectCrop.left + widthCrop / 2;
                        rectCrop.top = rectCenterY - heigthCrop / 2;

                        if (rectCrop.top < topY) {
                            rectCrop.top = topY;
                            rectCenterY = rectCrop.top + heigthCrop / 2;
                        }
                        rectCrop.bottom = rectCrop.top + heigthCrop;

                        if (rectCrop.bottom > topY + heigthPic) {
                            rectCrop.bottom = topY + heigthPic;
                            rectCrop.top = rectCrop.bottom - heigthCrop;
                            rectCenterY = rectCrop.top + heigthCrop / 2;
                        }

                    } else {

                        // Otherwise only the vertical position can overflow; shifting keeps the
                        // size and moves the saved centre with it, so later moves in this gesture
                        // mirror around the right point.
                        if (rectCrop.top < topY) {
                            rectCrop.top = topY;
                            rectCrop.bottom = topY + heigthCrop;
                            rectCenterY = rectCrop.top + heigthCrop / 2;
                        } else if (rectCrop.bottom > topY + heigthPic) {
                            rectCrop.bottom = topY + heigthPic;
                            rectCrop.top = rectCrop.bottom - heigthCrop;
                            rectCenterY = rectCrop.top + heigthCrop / 2;
                        }
                    }

                } else if (touchState == rightTouch) {

                    // Mirror of the left-edge case: the edge comes no closer than 80 to the centre
                    // and goes no further than the picture's right side.
                    rectCrop.right = Math.max(touchX - moveX, rectCenterX + sizeResize);
                    if (rectCrop.right > widthPic)
                        rectCrop.right = widthPic;

                    widthCrop = (rectCrop.right - rectCenterX) * 2;
                    heigthCrop = widthCrop * scaleCrop;

                    if (heigthCrop > heigthPic){
                        heigthCrop = heigthPic;
                        widthCrop = heigthCrop / scaleCrop;
                    }
                    rectCrop.left = rectCrop.right - widthCrop;
                    rectCrop.top = rectCenterY - heigthCrop / 2;
                    rectCrop.bottom = rectCrop.top + heigthCrop;

                    // Mirroring pushed the left edge below 0, so size, horizontal centre and
                    // vertical position are recomputed as in the left-edge case.
                    if (rectCrop.left < 0) {

                        rectCrop.left = 0;
                        widthCrop = rectCrop.right - rectCrop.left;
                        heigthCrop = widthCrop * scaleCrop;

                        if (heigthCrop > heigthPic){
                            heigthCrop = heigthPic;
                            widthCrop = heigthCrop / scaleCrop;
                        }

                        rectCenterX = rectCrop.left + widthCrop / 2;
                        rectCrop.top = rectCenterY - heigthCrop / 2;

                        if (rectCrop.top < topY) {
                            rectCrop.top = topY;
                            rectCenterY = topY + heigthCrop / 2;
                        }
                        rectCrop.bottom = rectCrop.top + heigthCrop;

                        if (rectCrop.bottom > topY + heigthPic) {
                            rectCrop.bottom = topY + heigthPic;
                            rectCrop.top = rectCrop.bottom - heigthCrop;
                            rectCenterY = rectCrop.top + heigthCrop / 2;
                        }

                    }else{

                        if (rectCrop.top < topY) {
                            rectCrop.top = topY;
                            rectCenterY = topY + heigthCrop / 2;
                            rectCrop.bottom = rectCrop.top + heigthCrop;
                        } else if (rectCrop.bottom > topY + heigthPic) {
                            rectCrop.bottom = topY + heigthPic;
                            rectCrop.top = rectCrop.bottom - heigthCrop;
                            rectCenterY = rectCrop.top + heigthCrop / 2;
                        }

                    }
                }else if(touchState==topTouch){


                    // Top-edge resize: the height sets the width through the ratio, the reverse of
                    // the side edges, and the width is capped at the picture width.
                    rectCrop.top = Math.min(touchY-moveY, rectCenterY-sizeResize);


                    if(rectCrop.top<topY)
                        rectCrop.top = topY;

                    heigthCrop = (rectCenterY-rectCrop.top)*2;

                    widthCrop = heigthCrop/scaleCrop;

                    if(widthCrop>widthPic){
                        widthCrop = widthPic;
                        heigthCrop = widthCrop*scaleCrop;
                    }

                    rectCrop.bottom = rectCrop.top + heigthCrop;

                    rectCrop.left = rectCenterX - widthCrop/2;
                    rectCrop.right = rectCrop.left + widthCrop;

                    // If the mirrored bottom overflows the picture, the height shrinks to fit, the
                    // centre moves, and the rectangle is shifted horizontally back inside the
                    // picture.
                    if(rectCrop.bottom>topY+heigthPic){

                        rectCrop.bottom = topY+heigthPic;
                        heigthCrop = rectCrop.bottom - rectCrop.top;
                        widthCrop = heigthCrop/scaleCrop;

                        if(widthCrop>widthPic){
                            widthCrop = widthPic;
                            heigthCrop = widthCrop*scaleCrop;
                        }
                        rectCenterY = rectCrop.top + heigthCrop/2;

                        rectCrop.left = rectCenterX - widthCrop/2;
                        if(rectCrop.left<0){
                            rectCrop.left = 0;
                            rectCenterX = rectCrop.left + widthCrop/2;
                        }

                        rectCrop.right = rectCrop.left + widthCrop;
                        if(rectCrop.right>widthPic){
                            rectCrop.right = widthPic;
                            rectCrop.left = rectCrop.right - widthCrop;
                            rectCenterX = rectCrop.left + widthCrop/2;
                        }
                    }else{
                        // Only horizontal overflow is possible here; shifting keeps the size and
                        // updates the centre.
                        if(rectCrop.left<0){
                            rectCrop.left = 0;
                            rectCenterX = rectCrop.left + widthCrop/2;
                            rectCrop.right = rectCrop.left + widthCrop;
                        }else if(rectCrop.right>widthPic){
                            rectCrop.right = widthPic;
                            rectCrop.left = rectCrop.right - widthCrop;
                            rectCenterX = rectCrop.left + widthCrop/2;
                        }
                    }
                }else if(touchState==bottomTouch){
                    // Bottom-edge resize mirrors the top-edge case, with the edge held at least 80
                    // below the centre and no lower than the picture's bottom.
                    rectCrop.bottom = Math.max(touchY-moveY, rectCenterY+sizeResize);

                    if(rectCrop.bottom>topY+heigthPic)
                        rectCrop.bottom = topY+heigthPic;

                    heigthCrop = (rectCrop.bottom - rectCenterY)*2;
                    widthCrop = heigthCrop/scaleCrop;

                    if(widthCrop>widthPic){
                        widthCrop = widthPic;
                        heigthCrop = widthCrop*scaleCrop;
                    }

                    rectCrop.top = rectCrop.bottom - heigthCrop;
                    rectCrop.left = rectCenterX - widthCrop/2;
                    rectCrop.right = rectCrop.left + widthCrop;

                    if(rectCrop.top<topY){
                        rectCrop.top = topY;
                        heigthCrop = rectCrop.bottom - rectCrop.top;
                        widthCrop = heigthCrop/scaleCrop;
                        if(widthCrop>widthPic){
                            widthCrop = widthPic;
                            heigthCrop = widthCrop*scaleCrop;
                        }
                        rectCenterY = rectCrop.top + heigthCrop/2;

                        rectCrop.left = rectCenterX - widthCrop/2;
                        if(rectCrop.left<0){
                            rectCrop.left = 0;
                            rectCenterX = rectCrop.left + widthCrop/2;
                        }

                        rectCrop.right = rectCrop.left + widthCrop;
                        if(rectCrop.right>widthPic){
                            rectCrop.right = widthPic;
                            rectCrop.left = rectCrop.right - widthCrop;
                            rectCenterX = rectCrop.left + widthCrop/2;
                        }
                    }else{
                        if(rectCrop.left<0){
                            rectCrop.left = 0;
                            rectCenterX = rectCrop.left + widthCrop/2;
                            rectCrop.right = rectCrop.left + widthCrop;
                        }else if(rectCrop.right>widthPic){
                            rectCrop.right = widthPic;
                            rectCrop.left = rectCrop.right - widthCrop;
                            rectCenterX = rectCrop.left + widthCrop/2;
                        }
                    }
                }
                // Set even when nothing was grabbed; the redraw check below also needs a grabbed
                // part.
                moving = true;
                break;
            default:
                touchState = outTouch;
                moving = false;

        }

        if (touchState != outTouch && moving) {
            invalidate();
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * setFrame must have run first, since resetCrop reads the frame bitmap; the picture is kept by
     * reference.
     */
    public void setPic(Bitmap pic) {
        this.pic = pic;
        resetCrop();
    }

    /**
     * Loads the frame from the app assets under frame/big/; if opening fails, the error is only
     * printed and the previous frame stays.
     */
    public void setFrame(String frame) {

        Resources resources = getContext().getResources();
        AssetManager assetManager = resources.getAssets();

        InputStream inputStream;
        try {
            inputStream = assetManager.open("frame/big/"+frame);
            crop = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the picture's pixels and drops the reference, but only when it is not already
     * recycled.
     */
    public void recyclePic() {
        if (pic != null) {
            if (!pic.isRecycled()) {
                pic.recycle();
                pic = null;
            }

        }
    }

    /**
     * Example: a 1080x1920 view and 2160x2880 picture give scale 0.5 and topY (3840 - 2880) / 2 =
     * 480; a 600x800 frame gives scaleCrop 1.333, so heigthCrop is 80% of 2160 = 1728, widthCrop
     * 1296, and the corner (432, 1056).
     */
    private void resetCrop() {

        widthPic = pic.getWidth();
        heigthPic = pic.getHeight();
        scale = (float) widthView / widthPic;
        topY = (heigthView / scale - heigthPic) / 2;

        scaleCrop = (float)crop.getHeight()/(float)crop.getWidth();

        // The frame's longer side is set to 80% of the picture's shorter side and the other side
        // follows the ratio, so the starting rectangle fits inside the picture.
        if (crop.getWidth() >= crop.getHeight()) {
            widthCrop = Math.min(widthPic, heigthPic) * 80.0F / 100.0F;
            heigthCrop = widthCrop * scaleCrop;
        } else {
            heigthCrop = Math.min(widthPic, heigthPic) * 80.0F / 100.0F;
            widthCrop = heigthCrop / scaleCrop;
        }
        // widthView / scale equals widthPic, so the rectangle is centred on the picture; centring
        // on the scaled view height also centres it on the picture, which is itself centred there.
        cropX = (widthView / scale - widthCrop) / 2;
        cropY = (heigthView / scale - heigthCrop) / 2;

        rectCrop.top = cropY;
        rectCrop.left = cropX;
        rectCrop.right = cropX + widthCrop;
        rectCrop.bottom = cropY + heigthCrop;

        invalidate();
    }

    public void flipPic(int flip) {

        Matrix m = new Matrix();

        if (flip == FLIP_VERTICAL)
            m.preScale(1, -1);
        else if (flip == FLIP_HORIZONTAL)
            m.preScale(-1, 1);
        else if (flip == FLIP_LEFT)
            m.postRotate(-90);
        else
            m.postRotate(90);

        // The new bitmap replaces pic and the crop starts over; a 90-degree turn swaps width and
        // height, which resetCrop picks up.
        isTransform = true;
        pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(), pic.getHeight(), m, false);
        resetCrop();
    }

    /**
     * Returns a copy moved into the picture's own pixel coordinates by removing topY, so later
     * edits to rectCrop do not change it.
     */
    public RectF getRectCrop() {

        RectF rect_crop = new RectF();
        rect_crop.left = rectCrop.left;
        rect_crop.right = rectCrop.right;
        rect_crop.top = rectCrop.top - topY;
        rect_crop.bottom = rectCrop.bottom - topY;

        return rect_crop;
    }

    public Bitmap getCropPic() {

        // Float edges are truncated to whole pixels before cutting; a rectangle from (432, 1056)
        // to (1728, 2784) with topY 480 cuts 1296x1728 at (432, 576).
        int x =(int) rectCrop.left;
        int y =(int) (rectCrop.top-topY);
        int w_crop = (int) (rectCrop.right-rectCrop.left);
        int h_crop = (int) (rectCrop.bottom-rectCrop.top);

        Bitmap bm = Bitmap.createBitmap(pic, x, y, w_crop, h_crop);

        int w_frame = crop.getWidth();
        int h_frame = crop.getHeight();

        // The cut region is resized to the frame bitmap's pixel size, so the result matches the
        // frame.
        bm = BitmapEncoder.getResizedBitmap(bm,w_frame, h_frame);

        return bm;
    }


    public float getWidthPic() {
        return widthPic;
    }

    public float getHeigthPic() {
        return heigthPic;
    }


    /**
     * Called from every constructor, so rectCrop and both handle images exist before any measure,
     * draw or touch.
     */
    private void init() {
        rectCrop = new RectF();

        resizeH = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.resize_rect);

        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // The top/bottom handle is the same image turned 90 degrees, so one drawable serves all
        // four edges.
        resizeV = Bitmap.createBitmap(resizeH, 0, 0, resizeH.getWidth(), resizeH.getHeight(), matrix, false);
    }
}
