/*
 * Draws the value of m_twin.twinCountLong() as shadowed text on a translucent box whose top-right
 * corner is set by setTotalEndFrame and defaults to (100, 100). The text size and padding scale
 * with m_twin.getAltura(). The four Paint objects are static, so each new Total replaces the
 * paints shared by all instances.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Total {

    Twin m_twin;
    RectF m_frame;
    float m_right;
    float m_top;

    private static Paint m_paint;
    private static Paint m_paintFont;
    private static Paint m_paintShadow;
    private static Paint m_paintBackground;

    public Total(Twin twin){

        m_twin = twin;
        m_frame = new RectF(0.0f, 0.0f, 0.0f, 0.0f);


        //Paint
        m_paint = new Paint();
        m_paint.setColor(0xffeeeeee);
        m_paint.setDither(true);
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setTextSize(30);

        m_paintFont = new Paint();
        m_paintFont.setColor(0xff000000);
        m_paintFont.setDither(true);
        m_paintFont.setAntiAlias(true);
        m_paintFont.setStyle(Paint.Style.FILL);
        m_paintFont.setTextSize(30);

        m_paintShadow = new Paint();
        m_paintShadow.setColor(0xff888888);
        m_paintShadow.setDither(true);
        m_paintShadow.setAntiAlias(true);
        m_paintShadow.setStyle(Paint.Style.FILL);
        m_paintShadow.setTextSize(30);

        m_paintBackground = new Paint();
        m_paintBackground.setColor(0x33ffffff);
        m_paintBackground.setDither(true);
        m_paintBackground.setAntiAlias(true);
        m_paintBackground.setStyle(Paint.Style.FILL);

        m_right=100;
        m_top=100;

    }

    public void setTotalEndFrame(float right, float top){
        m_right = right;
        m_top = top;
    }



    public void drawTotal(Canvas canvas){


        m_frame.right = m_right;
        m_frame.top = m_top;

        float altura = m_twin.getAltura(); //just a short alias
        // The text is one eighth of the height; for example, a height of 800 gives 100-pixel text.
        float words_x_size = altura/8.0f;
        m_paint.setTextSize(words_x_size);
        m_paintFont.setTextSize(words_x_size);
        m_paintShadow.setTextSize(words_x_size);

        String str;


        //Draw twin count
        str = Long.toString(m_twin.twinCountLong());


        float fontWidth = m_paintFont.measureText(str);
        float fontHeight = m_paintFont.getTextSize();

        // The frame is exactly as wide as the text and anchored at m_right, so the text is
        // right-aligned to the end point.
        m_frame.left = m_frame.right - fontWidth;
        m_frame.bottom = m_frame.top + fontHeight;
        // Because the frame width equals fontWidth, the centring terms cancel and base_x is
        // m_frame.left − 10.
        float base_x = m_frame.left + (m_frame.right - m_frame.left)/2 - fontWidth/2 - 10;
        float base_x_plus = base_x + 2;
        float base_x_minus = base_x - 2;
        // The baseline ends up 2 pixels below the frame bottom, at top + text size + 2.
        float base_y = m_frame.bottom - 3 + 5;
        float base_y_plus  = base_y + 2;
        float base_y_minus = base_y - 2;
        float semi_far = altura/30.0f;

        // The box is padded by height/30 to the left of and below the text, and is drawn first so
        // the text lies on top.
        canvas.drawRect(base_x - semi_far, m_frame.top - 2,
                m_frame.right - 2, base_y + semi_far, m_paintBackground);

        // Three copies are drawn in order: a grey one 2 pixels down-right, a light one 2 pixels
        // up-left, then black at the base point on top, which gives an embossed look.
        canvas.drawText(str, base_x_plus, base_y_plus, m_paintShadow);
        canvas.drawText(str, base_x_minus, base_y_minus, m_paint);
        canvas.drawText(str, base_x, base_y, m_paintFont);

    }

}
