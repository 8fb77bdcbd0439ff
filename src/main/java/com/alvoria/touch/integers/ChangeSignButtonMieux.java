/*
 * A "+/-" button that flips the sign of its chart through ViewChart.changeSignTwin and redraws the
 * prime zone; it is drawn raised when idle and sunken when pressed.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;

public class ChangeSignButtonMieux extends ButtonAbstract {

	public ChangeSignButtonMieux(int twinBelongs)
	{
		super(twinBelongs);
	}

	@Override
	public void drawButton(Canvas cvs)
	{
		if (m_pressed) {
			// When pressed, the shadow sits up and to the left and the face is grey, so the button
			// looks pushed in.
			cvs.drawRect(getRectLessFour(), m_paint_shadow);
			cvs.drawRect(getRectf(), m_paint_shadow);
			cvs.drawRect(getRectf(), m_paint_border);
		} else {
			cvs.drawRect(getRectPlusFour(), m_paint_shadow);
			cvs.drawRect(getRectf(), m_paint_bg);
			cvs.drawRect(getRectf(), m_paint_border);
		}
		
		String sign = "+/-";
		
		float ld = m_paintWhiteChar.measureText(sign);
		float hh = m_paintWhiteChar.getTextSize();
		
		// Centres the text in the square; adding a third of the text size lowers the baseline
		// roughly to the vertical middle.
		cvs.drawText(sign, m_posx - m_size/2f - (ld/2f), m_posy - m_size/2f + (hh/3f), m_paintWhiteChar);
	}


	public void doButton(ViewChart viewChart)
	{
		viewChart.changeSignTwin(m_twinBelongs);
        viewChart.invalidatePrimeZone();
	}


	@Override
	public void setSize(float width, float height) {
		// The side is a ninth of the shorter dimension: on a 1080 by 1920 portrait view it is 120,
		// and twin 0 ends 4 pixels from the right edge at y 956.
		if (width > height)
		{
			m_size = height / 9f;
			if (m_twinBelongs == 0) {
				setPlace(width - 4, height/2f - 4);
		   	}
			if (m_twinBelongs == 1) {
				setPlace(width - 4, height - 4);
		   	}
		} else {
			m_size = width / 9f;
			if (m_twinBelongs == 0) {
                setPlace(width - 4, height / 2f - 4);
            }
			if (m_twinBelongs == 1) {
				setPlace(width - 4, height - 4);
		   	}
		}
		setPaintBg(0xFFF9AA35);
		m_paintWhiteChar.setTextSize(m_size/2f);
	}


}
