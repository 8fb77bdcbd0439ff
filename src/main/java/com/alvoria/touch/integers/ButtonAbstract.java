/*
 * Base for square on-screen buttons. Subclasses implement setSize, which places the button through
 * setPlace and must create the background paint through setPaintBg before drawButton uses it;
 * doButton performs the action on a ViewChart. The square ends at the anchor point (m_posx,
 * m_posy) and extends m_size up and to the left.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

abstract public class ButtonAbstract {
	
	protected float 	m_posx, m_posy;
	protected float 	m_size;
	protected Paint 	m_paint_bg, m_paint_border, m_paint_shadow, m_paintWhiteChar;
	protected RectF		m_rectf;
	
	public boolean		m_pressed;
	
	/**
	 * Set to 0 or 1 by ButtonsLayer; the sign button passes it to ViewChart.changeSignTwin.
	 */
	public int       	m_twinBelongs;

	public ButtonAbstract(int twinBelongs)
	{
		m_twinBelongs	= twinBelongs;
		m_pressed		= false;

		m_paint_border = new Paint();
		m_paint_border.setColor(0xFFFFFFFF);
		m_paint_border.setDither(true);
		m_paint_border.setAntiAlias(true);
		m_paint_border.setStyle(Paint.Style.STROKE);
		m_paint_border.setStrokeWidth(3);
		
		m_paint_shadow = new Paint();
		m_paint_shadow.setColor(0xFF888888);
		m_paint_shadow.setDither(true);
		m_paint_shadow.setAntiAlias(true);
		m_paint_shadow.setStyle(Paint.Style.FILL);
		
		m_rectf = new RectF();
		
		m_paintWhiteChar = new Paint();
		m_paintWhiteChar.setColor(0xFFFFFFFF);
		m_paintWhiteChar.setDither(true);
		m_paintWhiteChar.setAntiAlias(true);
		m_paintWhiteChar.setStyle(Paint.Style.FILL);  // fills everything
	}
	
	private void setRectf()
	{
		// The anchor is the bottom-right corner: anchor (500, 300) with size 40 gives left 460,
		// top 260, right 500, bottom 300.
		m_rectf.left 	= m_posx - m_size;		
		m_rectf.top 	= m_posy - m_size;
		m_rectf.right 	= m_posx;
		m_rectf.bottom 	= m_posy;
	}
	
	public RectF getRectf()
	{
		return m_rectf;
	}
	
	public RectF getRectPlusFour()
	{
		// Returns a new copy shifted 4 pixels right and down, used for the drop shadow; the stored
		// rectangle is not changed.
		return new RectF(m_rectf.left + 4, m_rectf.top + 4, m_rectf.right + 4, m_rectf.bottom + 4);
	}

	public RectF getRectLessFour()
	{
		return new RectF(m_rectf.left - 4, m_rectf.top - 4, m_rectf.right - 4, m_rectf.bottom - 4);
	}
	
	protected void setPlace(float x, float y)
	{
		m_posx = x;
		m_posy = y;
		
		setRectf();
	}
	
	public void setPaintBg(int color)
	{
		m_paint_bg = new Paint();
		m_paint_bg.setColor(color);
		m_paint_bg.setDither(true);
		m_paint_bg.setAntiAlias(true);
		m_paint_bg.setStyle(Paint.Style.FILL);  // fills everything
	}

    abstract public void drawButton(Canvas cvs);
    abstract public void doButton(ViewChart viewChart);
    abstract public void setSize(float width, float height);

}
