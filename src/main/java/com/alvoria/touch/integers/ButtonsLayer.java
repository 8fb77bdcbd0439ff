/*
 * Holds one sign button per chart (twins 0 and 1) and forwards resizing and drawing to each.
 * Touches are handled in two steps: isButton marks buttons within 2 pixels of the touch as pressed
 * and reports whether any was hit. doButton then fires every button within a wider 15-pixel margin
 * of a point and clears its pressed flag.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class ButtonsLayer {
	
	ViewChart m_viewChart;
	public List<ButtonAbstract> m_buttonsList;
	
	public ButtonsLayer(ViewChart viewChart)
	{
		m_viewChart = viewChart;

		m_buttonsList = new ArrayList<>();
		m_buttonsList.add(new ChangeSignButtonMieux(0));
		m_buttonsList.add(new ChangeSignButtonMieux(1));
	}
	
	public void setSize(int width, int height)
	{
		for (ButtonAbstract ba : m_buttonsList)
		{
			ba.setSize(width,  height);
		}
	}
	
	public void drawButtons(Canvas cvs)
	{
		for (ButtonAbstract ba : m_buttonsList)
		{
			ba.drawButton(cvs);
		}
	}
	
	public boolean isButton(MotionEvent m)
	{
		boolean yes = false;

		for (ButtonAbstract ba : m_buttonsList) {

            RectF bounds = new RectF();
            bounds.left     = ba.getRectf().left   - 2f;
            bounds.top      = ba.getRectf().top    - 2f;
            bounds.right    = ba.getRectf().right  + 2f;
            bounds.bottom   = ba.getRectf().bottom + 2f;

			// Every button is checked, so overlapping margins can mark more than one as pressed.
			if (bounds.contains(m.getX(), m.getY())) {
				ba.m_pressed    = true;
				yes             = true;
			}
        }
		return yes;
	}
	
	public void doButton(PointF p)
	{
		for (ButtonAbstract ba : m_buttonsList)
		{
            RectF bounds = new RectF();
            // A point up to 15 pixels outside the square still triggers the button, so a touch
            // that drifts slightly still counts.
            bounds.left     = ba.getRectf().left   - 15f;
            bounds.top      = ba.getRectf().top    - 15f;
            bounds.right    = ba.getRectf().right  + 15f;
            bounds.bottom   = ba.getRectf().bottom + 15f;

			if (bounds.contains(p.x, p.y))
			{
                ba.m_pressed = false;
				ba.doButton(m_viewChart);
			}
        }
	}

}
