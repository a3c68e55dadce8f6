/*
 * Draws a white stroke rectangle around the image while the border flag is on. Both setters call
 * invalidate so the next onDraw picks up the new flag or stroke width, and the border is painted
 * after super.onDraw so it lies over the picture.
 */
package com.welletor.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * ImageView that can draw a border of the given thickness around itself.
 */
public class ImageViewBordered extends ImageView {

    private boolean isDrawBorder = false;
    private final Paint borderPaint = new Paint();

    public ImageViewBordered(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setIsDrawBorder(boolean isDrawBorder) {
        this.isDrawBorder = isDrawBorder;
        invalidate();
    }

    public void setBorderThickness(int thickness) {
        borderPaint.setStrokeWidth(thickness);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawBorder) {
            // The right and bottom edges sit at width-1 and height-1, the last pixel column and
            // row, so in a 100 by 50 view the frame runs from 0,0 to 99,49.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
