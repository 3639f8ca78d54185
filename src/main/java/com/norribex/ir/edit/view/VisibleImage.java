/*
 * PhotoView that can cover the displayed image outside a chosen rectangle with four black strips.
 * setShowRect stores the rectangle and computes the strips from PhotoView's display rect, the
 * matrix-change listener recomputes them with the stored rectangle whenever the image is zoomed or
 * panned, and draw paints them on top of the image once setEanbleShowRect has turned them on.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VisibleImage extends PhotoView {

    private RectF showRect, showTop, showRight, showBottom, showLeft;
    private Paint paint;
    private boolean enableRect = false;


    public VisibleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    public VisibleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public VisibleImage(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Ignores the rectangle passed in and reuses the stored one; until setShowRect has
                // received a rectangle, this does nothing.
                setShowRect(showRect);
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Strips are drawn after the image so they sit on top; strips that are empty or not yet
        // built are skipped.
        if (enableRect) {
            if (showTop != null && !showTop.isEmpty()) {
                canvas.drawRect(showTop, paint);
            }
            if (showRight != null && !showRight.isEmpty()) {
                canvas.drawRect(showRight, paint);
            }
            if (showBottom != null && !showBottom.isEmpty()) {
                canvas.drawRect(showBottom, paint);
            }
            if (showLeft != null && !showLeft.isEmpty()) {
                canvas.drawRect(showLeft, paint);
            }
        }
    }

    public void setEanbleShowRect(boolean show) {
        enableRect = show;
        invalidate();
    }

    /**
     * A null rectangle is ignored, keeping the previous strips.
     */
    public void setShowRect(RectF rect) {
        if (rect != null) {
            showRect = rect;
            if (showTop == null) {
                showTop = new RectF();
            }

            if (showRight == null) {
                showRight = new RectF();
            }

            if (showBottom == null) {
                showBottom = new RectF();
            }

            if (showLeft == null) {
                showLeft = new RectF();
            }
            float px = 0;
            float py = 0;
            // View translation is read only above API 11; elsewhere the offsets stay 0. It is
            // subtracted from some edges taken from the rectangle, while the top and bottom strips
            // use rect.left as is.
            if (Build.VERSION.SDK_INT > 11) {
                px = getTranslationX();
                py = getTranslationY();
            }
            // The left strip spans the full display height; the top and bottom strips run from
            // rect.left to the display's right edge, and the right strip runs from the display top
            // down to rect.bottom, so strips overlap at the corners.
            showLeft.left = getDisplayRect().left;
            showLeft.top = getDisplayRect().top;
            showLeft.right = rect.left-px;
            showLeft.bottom = getDisplayRect().bottom;

            showTop.left = rect.left;
            showTop.top = getDisplayRect().top;
            showTop.right = getDisplayRect().right;
            showTop.bottom = rect.top-py;

            showRight.left = rect.right-px;
            showRight.top = getDisplayRect().top;
            showRight.right = getDisplayRect().right;
            showRight.bottom = rect.bottom-py;


            showBottom.left = rect.left;
            showBottom.top = rect.bottom -py;
            showBottom.right = getDisplayRect().right;
            showBottom.bottom = getDisplayRect().bottom;
            invalidate();
        }
    }
}
