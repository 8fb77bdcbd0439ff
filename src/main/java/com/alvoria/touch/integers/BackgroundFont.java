/*
 * Draws an integer in translucent grey, centred horizontally in a rectangle with its baseline 4
 * pixels above the bottom; setRectF must be called before drawString so the text size fits the
 * rectangle.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BackgroundFont {
    RectF m_rectf = new RectF();

    int m_value;

    /**
     * Static, so all instances share one paint: each constructor replaces it, and the latest
     * setRectF sets the text size for every instance.
     */
    private static Paint m_paint_textbg;

    public BackgroundFont() {

        m_value = 0;

        m_paint_textbg = new Paint();
        m_paint_textbg.setColor(0x99AAAAAA);
        m_paint_textbg.setDither(true);
        m_paint_textbg.setAntiAlias(true);
        m_paint_textbg.setStyle(Paint.Style.FILL);
    }

    void setRectF(float left, float top, float right, float bottom) {
        m_rectf.left    = left;
        m_rectf.top     = top;
        m_rectf.right   = right;
        m_rectf.bottom  = bottom;

        // The text size is 70% of the smaller side: a 100 by 40 rectangle gives 70 against 28, so
        // 28 is used.
        float sizeByWidth  = ((m_rectf.right - m_rectf.left) * .7f);
        float sizeByHeight = ((m_rectf.bottom - m_rectf.top) * .7f);

        if (sizeByHeight > sizeByWidth)
            m_paint_textbg.setTextSize(sizeByWidth);
        else
            m_paint_textbg.setTextSize(sizeByHeight);
    }

    void setValue(int value) {
        m_value = value;
    }


    void drawString(Canvas cvs) {

        String num = Integer.toString(m_value);
        float width = m_paint_textbg.measureText(num);

        cvs.drawText(num, m_rectf.left + ((m_rectf.right - m_rectf.left)/2f) - width/2f, m_rectf.bottom - 4, m_paint_textbg);
    }

}
