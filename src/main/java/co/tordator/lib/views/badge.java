/*
 * Draws a count as a filled red circle with centred white bold text, sized from its bounds.
 * setCount stores the number as text and calls invalidateSelf so that the host redraws. Alpha and
 * colour filters go to both paints.
 */
package co.tordator.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A red circle with the count (0 included) in the top right corner of its bounds.
 */
public class badge extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String count = "0";

    public badge(Context context) {
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The size is 10 scaled pixels, so it follows the font-size setting; at a scaledDensity of
        // 2 it is 20 px.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = String.valueOf(count);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius is a quarter of the larger side. For 48x48 bounds, the radius is 12 and the
        // centre is at (right-12, top+12), so the circle touches the top and right edges.
        float radius = Math.max(b.width(), b.height()) / 4f;
        float cx = b.right - radius;
        float cy = b.top + radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // Moving the baseline by minus half of (descent + ascent) centres the glyphs on cy,
        // because ascent is negative.
        canvas.drawText(count, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
