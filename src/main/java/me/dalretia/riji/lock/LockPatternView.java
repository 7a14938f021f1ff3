/*
 * Tracks one touch gesture at a time. A down event clears the pattern, every event, including
 * batched history points, adds any circle the finger comes near, and the up event hands a copy of
 * the index list to the listener. onDraw joins visited points in order, draws a trailing line to
 * the finger while it is down, and fills visited circles more than the rest.
 */
package me.dalretia.riji.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势视图：点 i 在第 i/3 行、第 i%3 列，中心为 ((i%3+0.5)*宽/3, (i/3+0.5)*高/3)；
 * 手指离开时把经过的点的序号交给监听器
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDone(List<Integer> pattern);
    }

    /**
     * Each index appears at most once, in the order it was first reached.
     */
    private final List<Integer> pattern = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private float fingerX, fingerY;
    private boolean drawing;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    private float cx(int i) {
        return (i % 3 + 0.5f) * getWidth() / 3;
    }

    private float cy(int i) {
        return (i / 3 + 0.5f) * getHeight() / 3;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    // 手指落在某点的半格之内即算经过该点
    private void pass(float x, float y) {
        // The hit radius is a sixth of the shorter side, twice the drawn radius: in a 600x600 view
        // that is 100 pixels around centers 200 apart, so neighbouring zones touch but never
        // overlap.
        float r = Math.min(getWidth(), getHeight()) / 6f;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - cx(i), y - cy(i)) < r && !pattern.contains(i)) {
                pattern.add(i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pattern.clear();
        }
        // Historical samples are checked first, so points crossed between delivered events are
        // recorded in the order passed.
        for (int h = 0; h < e.getHistorySize(); h++) {
            pass(e.getHistoricalX(h), e.getHistoricalY(h));
        }
        pass(e.getX(), e.getY());
        fingerX = e.getX();
        fingerY = e.getY();
        // Any action other than down or move, such as up or cancel, clears this flag, so the
        // trailing line disappears.
        drawing = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (action == MotionEvent.ACTION_UP && listener != null) {
            // A copy is passed so the listener can keep it after the next down event clears this
            // list.
            listener.onPatternDone(new ArrayList<Integer>(pattern));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(26, 154, 214));
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(cx(pattern.get(i - 1)), cy(pattern.get(i - 1)),
                    cx(pattern.get(i)), cy(pattern.get(i)), paint);
        }
        if (drawing && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(cx(last), cy(last), fingerX, fingerY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = pattern.contains(i);
            paint.setColor(on ? Color.rgb(26, 154, 214) : Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx(i), cy(i), radius(), paint);
            paint.setStyle(Paint.Style.FILL);
            // Visited points get an inner dot of half the radius, the rest a quarter.
            canvas.drawCircle(cx(i), cy(i), radius() / (on ? 2 : 4), paint);
        }
    }
}
