/*
 * Shows one integer as a disc that fills a square of side half the parent zone's height at the
 * parent's left edge, with one token per entry of the number's factor list. setLong picks the int
 * to factor and warns with toasts when the value exceeds Base's last prime. It passes Base's
 * factor points to manageNewFactorsList, which adds any sign or neutral entry in front and calls
 * rebuildPrimeTokens. Tokens built here are kept both in m_primeTokenList and in Base's global
 * list, so clearing and erasing go through both. Layout reads m_rectf, so setSize must run before
 * tokens are placed; redraws are requested from the parent PrimeZone.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PrimeKernel {
	static final float PI = (float) Math.PI;
	static final float PIx2 = 2.0F * PI;
	/**
	 * Marker stored in a point's x for the neutral 1 token; -1 in x marks the minus-sign token.
	 */
	final int NEUTRE = -10;

	private RectF m_rectf;

	Paint m_paint;
	Paint m_paintBlack;
	Paint m_paintNegative;
	/**
	 * 0 puts the kernel in the upper square and 1 in the lower one; relocatePrimeTokens also
	 * matches tokens by this value.
	 */
	int m_position;
	/**
	 * m_numberLong keeps the requested value; m_numberInt is the value actually factored, and is
	 * set to 0 when the request does not fit an int.
	 */
	int m_numberInt;
	long m_numberLong;
	/**
	 * Points are handed to PrimeToken as (x, y) and are rebuilt on every manageNewFactorsList
	 * call.
	 */
	ArrayList<Point> m_factorsPointList;
	/**
	 * Tokens shown by this kernel; primeTokensList_Add also registers each one in Base's global
	 * list.
	 */
	ArrayList<PrimeToken> m_primeTokenList;
	PrimeZone m_parent;

	public PrimeKernel(int position, PrimeZone parent) {
		m_parent = parent;
		m_position = position;
		m_rectf = new RectF(0, 0, 0, 0);
		m_numberInt = 0;

		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setDither(true);
		m_paint.setAntiAlias(true);
		m_paint.setStyle(Paint.Style.FILL);

		m_paintNegative = new Paint();
		m_paintNegative.setColor(Color.DKGRAY);
		m_paintNegative.setDither(true);
		m_paintNegative.setAntiAlias(true);
		m_paintNegative.setStyle(Paint.Style.FILL);

		m_paintBlack = new Paint();
		m_paintBlack.setColor(Color.BLACK);
		m_paintBlack.setDither(true);
		m_paintBlack.setAntiAlias(true);
		m_paintBlack.setStyle(Paint.Style.FILL);
		m_paintBlack.setTextSize(30);

		m_factorsPointList = new ArrayList<Point>();
		m_primeTokenList = new ArrayList<PrimeToken>();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// toolbox
	public boolean contains(PointF ptf) {
		// Hit test against the inscribed circle: a point exactly on the rim (distance equal to
		// radius) counts as outside.
		boolean inside = false;
		PointF kernelsCenter = getKernelCenter();
		float radius = getKernelRadius();
		float distance = (float) Math.sqrt(Math.pow(
				(ptf.x - kernelsCenter.x), 2)
				+ Math.pow((ptf.y - kernelsCenter.y), 2));
		if (distance < radius) {
			inside = true;
		}
		return inside;
	}

	public void remove(PrimeToken a_ptk) {
		// Drops the token from this kernel only; Base's global list is left as is, unlike
		// eraseMeInKernel.
		m_primeTokenList.remove(a_ptk);

	}

	public RectF getKernelRectf() {
		// Returns a copy, so callers cannot move the kernel by editing the result.
		return new RectF(this.m_rectf);
	}

	public PointF getKernelCenter() {
		return new PointF(this.m_rectf.left + (this.m_rectf.right - this.m_rectf.left) / 2,
				this.m_rectf.top + (this.m_rectf.bottom - this.m_rectf.top) / 2);
	}

	public float getKernelRadius() {
		// Half the width; setSize builds a square, so this is also half the height.
		return (this.m_rectf.right - this.m_rectf.left) / 2;
	}

	public void setSize(RectF rectfFromParent) {
		// Each position yields a square flush with the parent's left edge. Example: a parent from
		// 0,0 to 800,600 gives 0,0,300,300 for position 0 and 0,300,300,600 for position 1. Any
		// other position leaves m_rectf unchanged.
		if (m_position == 0) {
			this.m_rectf.left = rectfFromParent.left;
			this.m_rectf.top = rectfFromParent.top;
			this.m_rectf.right = this.m_rectf.left + (rectfFromParent.bottom - rectfFromParent.top) / 2;
			this.m_rectf.bottom = (rectfFromParent.bottom - rectfFromParent.top) / 2;
		}
		if (m_position == 1) {
			this.m_rectf.left = rectfFromParent.left;
			this.m_rectf.top = (rectfFromParent.bottom - rectfFromParent.top) / 2;
			this.m_rectf.right = this.m_rectf.left + (rectfFromParent.bottom - rectfFromParent.top) / 2;
			this.m_rectf.bottom = rectfFromParent.bottom;
		}
	}

	private int privateSelectiveCounter(ArrayList<Point> aList) {
		// Counts entries that are real factors, skipping the neutral and sign markers; an empty
		// list gives 0.
		int counter = 0;
		if (aList.size() > 0)
			for (Point pt : aList) {
				if ((pt.x != this.NEUTRE) && (pt.x != -1)) {
					counter++;
				}
			}
		return counter;
	}

	private void manageNewFactorsList(ArrayList<Point> factorsInPointList) {
		m_factorsPointList.clear();
		// Negative numbers get the sign token first. A positive number gets a neutral 1 token in
		// front when exactly one real factor entry arrives, so a lone factor is shown with a
		// partner, or when the number is 1 with no entries. Zero adds only what Base returned.
		if (m_numberInt < 0) {
			m_factorsPointList.add(new Point(-1, -1));
		} else {
			if (m_numberInt > 0) {
				int selectiveCounter = this.privateSelectiveCounter(factorsInPointList);
				if (selectiveCounter == 1) {
					m_factorsPointList.add(new Point(NEUTRE, 1));
				} else if ((selectiveCounter == 0) && (m_numberInt == 1)) {
					m_factorsPointList.add(new Point(NEUTRE, 1));
				}
			}
		}
		// Base's entries follow any prefix, so a sign or neutral token takes index 0 and is placed
		// at angle 0 by placePrimeTokens.
		for (Point pt : factorsInPointList) {
			m_factorsPointList.add(pt);
		}
		rebuildPrimeTokens();
	}

	void primeTokenLists_Clear() {
		// Base is told which tokens to drop first, because the local list is emptied right after
		// and would no longer name them.
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		base.clearListOfPrimeTokens(this.m_primeTokenList);
		this.m_primeTokenList.clear();
	}

	void primeTokensList_Add(PrimeToken a_ptk) {
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		this.m_primeTokenList.add(a_ptk);
		base.addToPrimeList(a_ptk);

	}

	public void rebuildPrimeTokens() {
		// Replaces every token: the old ones leave both lists, one new token per factor point is
		// created and registered, then all are laid out.
		this.primeTokenLists_Clear();
		for (Point pt : m_factorsPointList) {
			this.primeTokensList_Add(new PrimeToken(m_parent, this, pt.x, pt.y));
		}
		this.placePrimeTokens();
	}

	public void placePrimeTokens() {
		float sX = 0;
		float sY = 0;
		float sRadius = 0;
		float sStep = 0;

		// With no tokens neither branch below runs.
		int a = this.m_primeTokenList.size();

		sX = this.m_rectf.left
				+ (this.m_rectf.right - this.m_rectf.left) / 2;
		sY = this.m_rectf.top + (this.m_rectf.bottom - this.m_rectf.top)
				/ 2;

		// A single token sits at the centre with half the kernel's radius.
		if (a == 1) {
			sRadius = (this.m_rectf.right - this.m_rectf.left) / 4;
			this.m_primeTokenList.get(0).setRadiusAndPos(sRadius, sX, sY);
		}

		if (a >= 2) {
			float ringRadius = (this.m_rectf.right - this.m_rectf.left) / 2;
			sRadius = (this.m_rectf.right - this.m_rectf.left) / 4;
			// Tokens touch the rim, so their centres lie on a circle of radius ringRadius -
			// sRadius, whose circumference must hold a diameters side by side. Example with width
			// 200 and a = 4: r = 50 gives 314 < 400, r = 45 gives 345.6 < 360, and r = 40.5 gives
			// 373.8 >= 324, so the loop stops at 40.5.
			float perimeter = PIx2 * (ringRadius - sRadius);
			float sumSpaces = a * sRadius * 2;

			// shrink the tokens until they fit around the kernel
			while (perimeter < sumSpaces) {
				sRadius = sRadius * 0.90F;
				sumSpaces = a * sRadius * 2;
				perimeter = PIx2 * (ringRadius - sRadius);
			}
			sStep = PIx2 / a;

			// Angle 0 points right, and angles grow clockwise on screen because y points down;
			// token ii sits at ii/a of a full turn.
			for (int ii = 0; ii < a; ii++) {
				ringRadius = (this.m_rectf.right - this.m_rectf.left) / 2 - sRadius;
				float pX = ringRadius * (float) Math.cos(ii * sStep) + sX;
				float pY = ringRadius * (float) Math.sin(ii * sStep) + sY;
				this.m_primeTokenList.get(ii).setRadiusAndPos(sRadius, pX, pY);
			}
		}
	}

	public void resizePrimeToken(PrimeToken a_ptk) {
		float sRadius = (this.m_rectf.right - this.m_rectf.left) / 2;
		float sX = this.m_rectf.left + sRadius;
		// The centre's y uses top + radius, which holds because the rectangle is square.
		float sY = this.m_rectf.top + sRadius;
		float distance = (float) Math.sqrt(Math.pow((a_ptk.m_xPos - sX), 2)
				+ Math.pow((a_ptk.m_yPos - sY), 2));
		// Near the centre (under 1 px) the token gets half the kernel radius; elsewhere it gets
		// the kernel radius minus its distance, so its edge just reaches the rim. Example: kernel
		// radius 100 and a token 60 px out give a radius of 40.
		if (distance < 1) {
			a_ptk.setRadius(sRadius / 2);
		} else {
			a_ptk.setRadius(sRadius - distance);
		}
	}

	/**
	 * Base's current last prime is the limit that triggers the warning. A toast whose getView() is
	 * null is shown with its text unenlarged.
	 */
	public void setLong(long a_numberLong) {
		this.m_numberLong = a_numberLong;
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		// A value above Base's last prime but within int range only warns: m_numberInt and the
		// tokens keep their earlier state.
		if (Math.abs(m_numberLong) > base.getCurrentLastPrime()) {
			String warningtoobig = ActivityMieux.getActivity()
					.getBaseContext().getString(R.string.warningtoobig);
			Toast warningshould = Toast.makeText(ActivityMieux.getActivity()
					.getBaseContext(), Long.toString(m_numberLong) + " "
					+ warningtoobig, Toast.LENGTH_SHORT);
			// The toast's view is treated as a LinearLayout whose first child is the message
			// TextView, which is enlarged to 20 sp.
			if ((warningshould != null) && (warningshould.getView() != null)) {
				TextView v = (TextView) ((LinearLayout) warningshould.getView())
						.getChildAt(0);
				v.setTextSize(20);
			}
			warningshould.show();
			if (Math.abs(m_numberLong) > Integer.MAX_VALUE) {
				String warningtoobigbut = ActivityMieux.getActivity()
						.getBaseContext()
						.getString(R.string.warningtoobigbut);
				Toast warningbut = Toast.makeText(ActivityMieux.getActivity()
						.getBaseContext(), Long.toString(m_numberLong) + " "
						+ warningtoobigbut, Toast.LENGTH_SHORT);
				if ((warningbut != null) && (warningbut.getView() != null)) {
					TextView v = (TextView) ((LinearLayout) warningbut
							.getView()).getChildAt(0);
					v.setTextSize(20);
				}
				warningbut.show();
				// No int holds the value, so none is factored: 0 has no factors and empties the
				// kernel.
				this.m_numberInt = 0;
				ArrayList<Point> factorsInPointList = base
						.getFactorsList(m_numberInt);
				this.manageNewFactorsList(factorsInPointList);
			}
		} else {
			this.m_numberInt = (int) m_numberLong;
			ArrayList<Point> factorsInPointList = base
					.getFactorsList(m_numberInt);
			this.manageNewFactorsList(factorsInPointList);
		}
		// Runs on every path, so the parent zone redraws even when only a warning was shown.
		invalidateFromPrimeKernel();
	}

	public void addPrimeTokenToList(PrimeToken a_ptk) {
		// Adds locally only, without the Base registration that primeTokensList_Add performs.
		this.m_primeTokenList.add(a_ptk);
	}

	public void relocatePrimeTokens() {
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		// Empties only the local list, then walks Base's global list for tokens flagged with a
		// parent kernel at this position, rebinds each one to this instance and starts its
		// relocation.
		m_primeTokenList.clear();
		for (PrimeToken ptk : base.m_primeTokenList) {
			if (ptk.m_hasParentKernel && (ptk.getPosition() == this.m_position)) {
				ptk.setPrimeKernelEverywhere(this);
				ptk.slowReLocatePrimeToken();
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// draw
	public void draw(Canvas canvas) {
		// White disc drawn 2 px inside the rectangle's inscribed circle.
		canvas.drawCircle(
				m_rectf.left + (m_rectf.right - m_rectf.left) / 2,
				m_rectf.top + (m_rectf.bottom - m_rectf.top) / 2,
				((m_rectf.right - m_rectf.left) / 2) - 2, m_paint
		);
	}

	public void invalidateFromPrimeKernel() {
		this.m_parent.invalidateFromPrimeZone();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// destroyers
	public void destroyContent() {
		this.slowDestroyPrimeKernelContent();
	}

	public void slowDestroyPrimeKernelContent() {
		// Removes the first token from this kernel and from Base every 100 ms, redrawing each
		// time, until the list is empty; five tokens take about half a second. The Handler binds
		// to the calling thread's Looper, so the call must come from a thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_primeTokenList.size() > 0) {
					PrimeToken ptk = m_primeTokenList.get(0);
					eraseMeInKernel(ptk);
					m_parent.invalidateFromPrimeZone();
					slowDestroyPrimeKernelContent();
				}
			}
		}, 100L);
	}

	private void eraseMeInKernel(PrimeToken a_ptkX) {
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		// Keeps the two lists in step by removing the token from both.
		m_primeTokenList.remove(a_ptkX);
		base.removePrimeToken(a_ptkX);
	}
}
