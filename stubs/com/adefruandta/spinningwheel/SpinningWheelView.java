/*
 * Stand-in for the spinning wheel library (com.adefruandta.spinningwheel, not served): draws its
 * items round a wheel with the pointer at the top; rotate() turns it, each interval by an angle
 * that falls from maxAngle to nothing over the duration, then names the item under the pointer.
 */
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpinningWheelView extends View {
    private static final int[] SECTOR_COLOURS = {0xFF3F51B5, 0xFFE91E63};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheel = new RectF();
    private List<?> items = new ArrayList<>();
    private OnRotationListener listener;
    private CountDownTimer rotation;
    private float angle;

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    public void setItems(List<?> items) {
        this.items = items;
        invalidate();
    }

    public <T> void setOnRotationListener(OnRotationListener<T> listener) {
        this.listener = listener;
    }

    public void rotate(final float maxAngle, final long duration, long interval) {
        if (rotation != null) {
            return;
        }
        listener.onRotation();
        rotation = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                angle = (angle + maxAngle * millisUntilFinished / duration) % 360;
                invalidate();
            }

            @Override
            public void onFinish() {
                onStop();
            }
        }.start();
    }

    /** The item whose sector lies under the pointer at the top. */
    public Object getSelectedItem() {
        float sweep = 360f / items.size();
        return items.get((int) (((360 - angle) % 360) / sweep) % items.size());
    }

    /** Ends a turn in progress where the wheel stands now. */
    public void onStop() {
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
            listener.onStopRotation(getSelectedItem());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float sweep = 360f / items.size();
        wheel.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 6);
        for (int i = 0; i < items.size(); i++) {
            float start = -90 + angle + i * sweep;
            paint.setColor(SECTOR_COLOURS[i % 2]);
            canvas.drawArc(wheel, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(items.get(i)), cx + (float) Math.cos(middle) * radius * 0.7f,
                    cy + (float) Math.sin(middle) * radius * 0.7f, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawCircle(cx, cy - radius, radius / 12, paint);
    }
}
