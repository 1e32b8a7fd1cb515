/*
 * A custom view that draws an image through a MovingUnit with an adjustable paint alpha, passes
 * touches to MovingUnit, and reports the resulting rectangle to two SeekBars and as a position
 * string. setSelectedImage must run first, because setRect, syncSeekbar, onTouchEvent, draw and
 * getPosition all use MU.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public class MoveObject extends View {
    Paint paint = new Paint();
    /**
     * Paint alpha from 0 to 255; it starts at 100.
     */
    int myAlpha = 100;
    private MovingUnit MU;
    int X, Y, Width, Height, _minWidth, _minHeight;
    SeekBar _seekbarWidth, _seekbarHeight;
    private Paint paintText;

    private Context context;

    public MoveObject(Context context) {
        super(context);
        this.context = context;
    }

    public void setSelectedImage(int moveId, int res) {
        Bitmap image = BitmapFactory.decodeResource(this.getResources(), res);

        // moveId 17 adds a text caption under the image.
        if (moveId == 17) {
            paintText = new Paint();
            paintText.setAntiAlias(true);
            paintText.setTextSize(22);
            paintText.setColor(Color.BLACK);
        }

        MU = new MovingUnit(context, image, moveId);
        invalidate();
    }

    public void setRect(int width, int height) {
        MU.setSize(height, width);
        invalidate();
    }

    public void syncSeekbar(SeekBar escbWidth, int minWidth, SeekBar escbHeight, int minHeight, int maxWidth, int maxHeight) {
        _seekbarWidth = escbWidth;
        _seekbarHeight = escbHeight;
        _minWidth = minWidth;
        _minHeight = minHeight;

        MU.setMinMax(_minWidth, _minHeight, maxWidth, maxHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MU.TouchProcess(event);
        invalidate();

        if (_seekbarWidth != null && _seekbarHeight != null ) {
            Rect rect = MU.getRect();
            int x = rect.left;
            int y = rect.top;
            int width = rect.right - x;
            int height = rect.bottom - y;

            // The seekbars hold the offset from the minimum. For example, width 150 with a minimum
            // of 50 gives progress 100.
            _seekbarWidth.setProgress(width - _minWidth);
            _seekbarHeight.setProgress(height - _minHeight);
        }

        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = MU.getRect();
        canvas.drawBitmap(MU.getImage(), null, rect, this.getAlphaPaint());

        if (paintText != null) {
            // The caption sits 15 px right of the left edge and 30 px below the bottom.
            canvas.drawText("View Cover window", rect.left + 15, rect.bottom + 30, paintText);
        }

        // Base drawing runs after the bitmap, so a background set on this view would paint over
        // it.
        super.draw(canvas);
    }

    /**
     * Format is x#y#w#h, so the rect (10,20)-(90,100) gives "10#20#80#80".
     */
    public String getPosition() {
        Rect rect = MU.getRect();
        int x = rect.left;
        int y = rect.top;
        int width = rect.right - x;
        int height = rect.bottom - y;
        String pos = x + "#" + y + "#" + width + "#" + height;
        return pos;
    }

    public Paint getAlphaPaint() {
        paint.setAlpha(myAlpha);
        return paint;
    }

    public void setMyAlpha(int alpha) {
        myAlpha = alpha;
        invalidate();
    }

}
