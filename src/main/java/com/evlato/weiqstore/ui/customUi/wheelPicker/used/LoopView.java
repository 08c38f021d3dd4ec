/*
 * The whole scroll state is one float, position, counted in rows; drawing and touch convert it
 * through itemHeight. Drags change position directly. Fling and settle hand it to the Scroller in
 * pixels, and computeScroll copies the Scroller back each frame. When the Scroller finishes,
 * position is wrapped into the item range and the listener is posted. setItems and setInitPosition
 * cancel any motion and jump straight to initPosition.
 */
package com.evlato.weiqstore.ui.customUi.wheelPicker.used;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚动的滚轮选择器
 * 各行排在一个圆柱面上，中间一行为选中项；拖动或快速滑动停下后对齐到某一行，
 * 并在UI线程中把该行在items中的下标(从0开始)通知给listener。
 * 各个setter可以按任意顺序调用，尺寸在测量和绘制时才计算。
 */
public class LoopView extends View {
    private static final int CENTER_COLOR = 0xff333333;
    private static final int OUTER_COLOR = 0xffa9a9a9;
    private static final int DIVIDER_COLOR = 0xffd0d0d0;

    private List<String> items = new ArrayList<>();
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 2f;
    private int initPosition = 0;
    private WheelItemListener listener;

    // 当前滚动的位置，以行为单位，整数时正好对齐某一行，可以超出items的范围(循环)
    private float position = 0;
    private float lastY;
    /**
     * Becomes true only after a move passes touchSlop in the current gesture, so small finger
     * movements do not scroll.
     */
    private boolean dragging = false;
    /**
     * True while the Scroller drives position. computeScroll does nothing otherwise, so the
     * listener fires only at the end of a fling or settle.
     */
    private boolean settling = false;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    /**
     * Kept for the slop test for the whole gesture, while lastY moves with each dragged move.
     */
    private float downY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        this.items = items != null ? items : new ArrayList<String>();
        resetPosition();
        requestLayout();
        invalidate();
    }

    public void setItemsVisible(int itemsVisible) {
        // At least 3, because itemsVisible 1 would make the radius zero and the angle computations
        // divide by it.
        this.itemsVisible = Math.max(3, itemsVisible);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = Math.max(1f, lineSpacingMultiplier);
        requestLayout();
        invalidate();
    }

    /**
     * @param size 文字大小，单位sp
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /**
     * 直接选中index行，不通知listener；超出范围时(如-1)取最近的一行
     */
    public void setInitPosition(int index) {
        initPosition = index;
        resetPosition();
        invalidate();
    }

    public void setListener(WheelItemListener listener) {
        this.listener = listener;
    }

    /**
     * 中间一行在items中的下标
     */
    public int getSelectedItem() {
        return indexOf(Math.round(position));
    }

    private void resetPosition() {
        scroller.forceFinished(true);
        settling = false;
        dragging = false;
        // A negative index becomes 0, and an index past the end becomes the last row: 9 on a
        // five-item list gives 4. With no items the value is only clamped at 0.
        int index = Math.max(0, initPosition);
        if (items.size() > 0) index = Math.min(index, items.size() - 1);
        position = index;
    }

    private int indexOf(int row) {
        int n = items.size();
        if (n == 0) return 0;
        // Wraps any row, negative ones included, into 0..n-1: with five items, row -2 gives 3 and
        // row 7 gives 2. An empty list yields 0.
        return ((row % n) + n) % n;
    }

    /**
     * Row pitch in pixels. For example, 16 sp text at scale 1 with the default spacing 2 gives 32
     * px. With the default 7 rows the radius is then 6·32/π ≈ 61 px, and neighbouring rows sit 30
     * degrees apart.
     */
    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacingMultiplier;
    }

    // 圆柱的半径：半个圆周排下itemsVisible-1行
    private float radius() {
        return (itemsVisible - 1) * itemHeight() / (float) Math.PI;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the widest item and the height the cylinder's full diameter, about 123 px
        // in the default example; resolveSize then applies the parent's limits.
        float maxWidth = 0;
        for (String item : items) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(item));
        }
        int width = (int) Math.ceil(maxWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float r = radius();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;

        // 中间一行上下的分隔线
        float half = r * (float) Math.sin(itemHeight / 2 / r);
        // half is the projected half-height of the centre row, r·sin(15°) ≈ 16 px in the default
        // example, so the two lines frame exactly one row. The dividers are drawn even when the
        // list is empty.
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, dividerPaint);

        if (items.isEmpty()) return;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset that centres the glyphs vertically on y = 0 after the translate below.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // The loop covers one extra row beyond half the visible count on each side, so rows
        // entering and leaving are drawn too. For example, position 2.4 with 7 rows loops from -2
        // to 7, and the angle test then drops rows at or past 90 degrees.
        int first = (int) Math.floor(position) - itemsVisible / 2 - 1;
        int last = (int) Math.ceil(position) + itemsVisible / 2 + 1;
        for (int row = first; row <= last; row++) {
            // 该行在圆柱上偏离中间的角度，超过90度的行看不到
            double angle = (row - position) * itemHeight / r;
            if (Math.abs(angle) >= Math.PI / 2) continue;
            // The cosine both fades and flattens a row: 1 at the centre, 0.5 at 60 degrees.
            float scale = (float) Math.cos(angle);
            // Only the row within half a row of position gets the centre colour, which is the row
            // getSelectedItem reports.
            textPaint.setColor(Math.abs(row - position) < 0.5f ? CENTER_COLOR : OUTER_COLOR);
            textPaint.setAlpha((int) (255 * scale));
            canvas.save();
            canvas.translate(centerX, centerY + r * (float) Math.sin(angle));
            canvas.scale(1, scale);
            canvas.drawText(items.get(indexOf(row)), 0, baseline, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                dragging = false;
                downY = lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    // 手指向下拖动时显示前面的行
                    position -= (event.getY() - lastY) / itemHeight();
                    // lastY moves only while dragging, so the first dragged move applies the whole
                    // distance from the down point, slop included.
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                // A tap or slow release settles to the nearest row instead. That path also
                // notifies the listener, so even a plain tap reports the current row again.
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    fling(velocity);
                } else {
                    settle();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private void fling(float velocity) {
        float itemHeight = itemHeight();
        int startY = Math.round(position * itemHeight);
        // The Scroller works in pixels, position times itemHeight. The velocity is negated because
        // a downward finger lowers position, and the bounds are wide enough not to stop the fling.
        // The end point is then rounded to a whole row: 1000 px with 32 px rows becomes 992.
        scroller.fling(0, startY, 0, (int) -velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        // 停在最近的一行上
        scroller.setFinalY(Math.round(Math.round(scroller.getFinalY() / itemHeight) * itemHeight));
        settling = true;
        invalidate();
    }

    private void settle() {
        float itemHeight = itemHeight();
        int startY = Math.round(position * itemHeight);
        // For example, position 2.4 with 32 px rows scrolls from 77 px to 64 px over 200 ms.
        int endY = Math.round(Math.round(position) * itemHeight);
        scroller.startScroll(0, startY, 0, endY - startY, 200);
        settling = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!settling) return;
        if (scroller.computeScrollOffset()) {
            // Converts the pixel offset back to rows each frame; invalidate keeps computeScroll
            // being called until the Scroller finishes.
            position = scroller.getCurrY() / itemHeight();
            invalidate();
        } else {
            settling = false;
            // 对齐到行，并把位置收回到items范围内
            position = indexOf(Math.round(position));
            // Wrapping leaves the display unchanged because rows repeat every n items: -3 on five
            // items becomes 2, which shows the same row.
            invalidate();
            final int index = getSelectedItem();
            Log.d("LoopView", "selected: " + index);
            if (listener != null) {
                // Posted so the listener runs after this draw pass rather than inside
                // computeScroll. The index is captured now, so a later scroll cannot change what
                // is reported.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onItemSelected(index);
                    }
                });
            }
        }
    }
}
