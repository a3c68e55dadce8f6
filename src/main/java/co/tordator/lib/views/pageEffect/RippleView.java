/*
 * Draws a click ripple over the children. onTouchEvent records where the finger went down, and
 * performClick starts a Runnable that is reposted every 20 ms. Each step invalidates the view, and
 * dispatchDraw paints a translucent white circle whose radius grows with the frame count. After
 * the last step, frame goes back to -1 and the listener, if one is set, receives onComplete.
 */
package co.tordator.lib.views.pageEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that draws a growing circle from the touch point when clicked, then calls its
 * OnRippleCompleteListener.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private static final int FRAMES = 10, FRAME_MS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener listener = null;
    private float x = -1, y = -1;
    /**
     * -1 means idle; 0 to FRAMES is the step that dispatchDraw turns into a radius.
     */
    private int frame = -1;

    private final Runnable step = new Runnable() {
        public void run() {
            invalidate();
            // Drawing happens after run has advanced frame, so radii for frames 1 to 10 appear.
            // The final pass sets frame to -1 before its draw, which erases the circle, and then
            // notifies the listener.
            if (++frame <= FRAMES) {
                postDelayed(this, FRAME_MS);
            } else {
                frame = -1;
                if (listener != null) {
                    listener.onComplete(RippleView.this);
                }
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Without clickable, a tap never reaches performClick and no ripple starts.
        setClickable(true);
        paint.setColor(0x40FFFFFF);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Only starts when idle, so repeated clicks neither restart nor lengthen a running ripple.
        if (frame < 0) {
            frame = 0;
            post(step);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frame >= 0) {
            // x and y stay -1 when the click came without a touch, so the ripple then starts from
            // the centre.
            float cx = x < 0 ? getWidth() / 2f : x;
            float cy = y < 0 ? getHeight() / 2f : y;
            // The radius grows linearly up to the larger side. In a 200x100 view, frame 5 gives
            // 100 px and frame 10 gives 200 px.
            canvas.drawCircle(cx, cy, Math.max(getWidth(), getHeight()) * frame / (float) FRAMES, paint);
        }
    }
}
