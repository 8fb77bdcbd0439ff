/*
 * Shows a scrolling column of consecutive primes, one token per cell, starting at m_basePrimeIndex
 * and filling the part of the parent zone to the right of the kernel squares. setSize derives the
 * cell count and size, then createPrimeListList and locatePrimeListList rebuild the window; both
 * run again after every scroll. A token dropped on the column is queued, and
 * slowPlacingPrimeToList shifts the window on a 10 ms Handler chain until the token's index is
 * visible, then sends the token toward the matching cell. Tokens without a prime index go
 * off-screen instead. unitaryScroll moves the window by a drag amount, and refreshPrimeListZone
 * resets it to index 0.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PrimeListZone {
	/**
	 * Same neutral marker as the kernel's; a prime index of -1 marks the sign token.
	 */
	final static int NEUTRE = -10;
	PrimeZone m_parent;
	RectF m_rectf;
	Paint m_paint;
	/**
	 * Number of cells in the window, the height of each cell, and the prime index shown in the top
	 * cell.
	 */
	int m_numberOfItemsInList;
	float m_stepInList;
	int m_basePrimeIndex;
	float m_defaultTokenRadius;
	ArrayList<PrimeToken> m_primeTokensList;
	/**
	 * m_waitingPtkList queues tokens waiting to fly into the column. m_erasingPtkList holds tokens
	 * being dropped one by one.
	 */
	ArrayList<PrimeToken> m_waitingPtkList = new ArrayList<PrimeToken>();
	ArrayList<PrimeToken> m_erasingPtkList = new ArrayList<PrimeToken>();

	public PrimeListZone(PrimeZone parent) {
		m_parent = parent;
		m_rectf = new RectF();

		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setDither(true);
		m_paint.setAntiAlias(true);
		m_paint.setStyle(Paint.Style.FILL);

		m_numberOfItemsInList = 0;
		m_stepInList = 0;
		m_defaultTokenRadius = 0;
		m_basePrimeIndex = 0;

		m_primeTokensList = new ArrayList<PrimeToken>();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// setup
	public void setSize(RectF rectfFromParent) {
		// The column starts half the parent's height to the right of the parent's left edge,
		// beside the two kernel squares.
		this.m_rectf.left = rectfFromParent.left + (rectfFromParent.bottom - rectfFromParent.top) / 2;
		this.m_rectf.top = rectfFromParent.top;
		this.m_rectf.right = rectfFromParent.right;
		this.m_rectf.bottom = rectfFromParent.bottom;

		// Cells are at least as tall as the column is wide: height 1000 and width 120 give
		// floor(8.33) = 8 cells of 125 px and a token radius of 58. A column wider than it is tall
		// gives 0 cells, which makes the float step infinite and the window empty.
		m_numberOfItemsInList = (int) Math.floor((this.m_rectf.bottom-this.m_rectf.top) / (this.m_rectf.right-this.m_rectf.left));
		m_stepInList = (this.m_rectf.bottom - this.m_rectf.top)
				/ m_numberOfItemsInList;
		m_defaultTokenRadius = (this.m_rectf.right - this.m_rectf.left) / 2;
		m_defaultTokenRadius -= 2;

		// Clearing is required because createPrimeListList appends.
		m_primeTokensList.clear();
		this.createPrimeListList();
		this.locatePrimeListList();
	}

	public void createPrimeListList() {
		Base base = (Base) ActivityMieux.getActivity().getApplication();

		for (int ii = this.m_basePrimeIndex; ii < this.m_basePrimeIndex
				+ this.m_numberOfItemsInList; ii++) {
			// Each token gets its prime index and Base's prime at that index, so cell jj shows the
			// prime at index m_basePrimeIndex + jj.
			int currentPrime = base.getPrimeFromIndex(ii);
			PrimeToken ptk = new PrimeToken(m_parent, this, ii, currentPrime);
			m_primeTokensList.add(ptk);
		}
	}

	public void locatePrimeListList() {
		float sX = 0;
		float sY = 0;

		int jj = 0;
		for (PrimeToken ptk : m_primeTokensList) {
			sX = this.m_rectf.left
					+ (this.m_rectf.right - this.m_rectf.left) / 2;
			// Cell centres sit half a step in: with a 125 px step they fall at 62.5, 187.5 and
			// 312.5 px below the top.
			sY = this.m_rectf.top + this.m_stepInList / 2 + jj
					* this.m_stepInList;
			ptk.setRadiusAndPos(this.m_defaultTokenRadius, sX, sY);
			jj++;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// toolbox
	public boolean isPrimeTokenListOfPrimesTouch(MotionEvent event) {
		boolean isTouch = false;
		// Every token is tested, and the result is true if any of them holds the point.
		for (PrimeToken ptk : m_primeTokensList) {
			if (ptk.isIn(event.getX(), event.getY())) {
				isTouch = true;
			}
		}
		return isTouch;
	}

	public PrimeToken getPrimeTokenFromList(float a_X, float a_Y) {
		PrimeToken touchedPtk = null;
		// When tokens overlap, the last hit in list order wins; returns null if none is hit.
		for (PrimeToken ptk : m_primeTokensList) {
			if (ptk.isIn(a_X, a_Y)) {
				touchedPtk = ptk;
			}
		}
		return touchedPtk;
	}

	public boolean contains(PointF ptf) {
		boolean inside = false;
		// RectF.contains includes the left and top edges but excludes the right and bottom ones.
		if (this.m_rectf.contains(ptf.x, ptf.y)) {
			inside = true;
		}
		return inside;

	}

	/**
	 * Prime tokens are queued. Sign and neutral tokens, and any token while the column has no
	 * cells, leave through selfTravelToDie instead.
	 */
	public void addPrimeTokenToPrimeListListOfPrimes(PrimeToken a_ptk) {
		if ((a_ptk.getPrimeIndex() != -1)
				&& (a_ptk.getPrimeIndex() != NEUTRE) && (m_numberOfItemsInList > 0)) {
			this.m_waitingPtkList.add(a_ptk);
			slowPlacingPrimeToList();
		} else {
			this.selfTravelToDie(a_ptk, -1);
		}
	}

	private void stepByStepEraseCopyOf(ArrayList<PrimeToken> arrayList) {
		// Hands the outgoing window's tokens to m_erasingPtkList, which slowEraseBaseTokens drains
		// at one entry per 10 ms.
		for (PrimeToken ptk : arrayList)
			m_erasingPtkList.add(ptk);
		slowEraseBaseTokens();
	}

	private void slowEraseBaseTokens() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_erasingPtkList.size() > 0) {
					m_erasingPtkList.remove(0);
					slowEraseBaseTokens();
				}
			}
		}, 10L);
	}

	/**
	 * Handles the head of the queue every 10 ms. If its index is outside the window, the base
	 * moves by round(diff/2)+1, at most diff, and the step retries. With base 0, 10 cells and
	 * index 30, the window goes 0..9 → 16..25 → 24..33.
	 */
	private void slowPlacingPrimeToList() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_waitingPtkList.size() > 0) {
					PrimeToken aNewPtk = m_waitingPtkList.get(0);
					int indexInput = aNewPtk.getPrimeIndex();
					// Needs a non-empty window, since ArrayList.get(0) throws on an empty list.
					int firstPrimeIndex = getFirstPrimeIndex();
					int lastPrimeIndex = (firstPrimeIndex
							+ m_numberOfItemsInList - 1);

					if (indexInput < firstPrimeIndex) {
						stepByStepEraseCopyOf(m_primeTokensList);
						m_primeTokensList.clear();
						// Going down mirrors going up: base 20 and index 3 move the base 20 → 10 →
						// 5 → 3, with steps of 10, 5 and 2. The min keeps a step from passing the
						// target (diff 1 gives round(0.5) + 1 = 2, capped to 1), and the clamp
						// keeps the base at 0 or above.
						int diff = Math.abs(
								m_basePrimeIndex
								- indexInput);
						m_basePrimeIndex -= Math.min(diff, ((int) Math
								.round((double) diff / 2)) + 1);
						if (m_basePrimeIndex < 0) {
							m_basePrimeIndex = 0;
						}
						createPrimeListList();
						locatePrimeListList();
						invalidateFromPrimeList();
						
						slowPlacingPrimeToList();
					}

					if (indexInput > lastPrimeIndex) {
						stepByStepEraseCopyOf(m_primeTokensList);
						m_primeTokensList.clear();
						int diff = Math.abs(indexInput
								- m_basePrimeIndex);
						m_basePrimeIndex += Math.min(diff, ((int) Math
								.round((double) diff / 2)) + 1);
						if (m_basePrimeIndex < 0) {
							m_basePrimeIndex = 0;
						}
						createPrimeListList();
						locatePrimeListList();
						invalidateFromPrimeList();
						slowPlacingPrimeToList();
					}

					// This test reads the updated base, so a shift that brings the index into view
					// delivers the token in the same run; the retry scheduled by the shift then
					// finds the next queued token or an empty queue.
					if ((indexInput >= m_basePrimeIndex)
							&& (indexInput <= m_basePrimeIndex
									+ m_numberOfItemsInList -1)) {
						travelToDie(m_waitingPtkList.get(0));
						m_waitingPtkList.remove(0);
						// The chain stops when the queue empties and starts again with the next
						// add.
						if (m_waitingPtkList.size() > 0) {
							slowPlacingPrimeToList();
						}
					}
				}
			}
		}, 10L);
	}

	private void selfTravelToDie(PrimeToken aPr, int aSign) {
		boolean found = false;
		PrimeToken slotToken = null;
		// The last window token with the same prime index becomes the target. Sign and neutral
		// tokens carry -1 or NEUTRE, which window indices (from 0 up) never equal, so they always
		// take the off-screen branch.
		for (PrimeToken aSlotToken : m_primeTokensList) {
			if (aSlotToken.getPrimeIndex() == aPr.getPrimeIndex()) {
				found = true;
				slotToken = aSlotToken;
			}
		}
		if (found == true) {
			// Targets are stored as fractions of the parent rectangle: a slot centre at x = 600 in
			// a parent spanning 0 to 800 gives 0.75.
			aPr.m_xUnit = (slotToken.m_xPos - this.m_parent.getRectf().left)
					/ (this.m_parent.getRectf().right - this.m_parent.getRectf().left);
			aPr.m_yUnit = (slotToken.m_yPos - this.m_parent.getRectf().top)
					/ (this.m_parent.getRectf().bottom - this.m_parent.getRectf().top);
		} else {
			// If no matching slot is found, the token exits at 0.9 across, below the parent when
			// aSign > 0 and above it otherwise.
			aPr.m_xUnit = 0.9F;
			if (aSign > 0) {
				aPr.m_yUnit = 1.5F;
			} else {
				aPr.m_yUnit = -0.5F;
			}
		}
		aPr.slowTravelToDie();
	}

	private void travelToDie(PrimeToken aPr) {
		PrimeToken slotToken = null;
		for (PrimeToken aSlotToken : m_primeTokensList) {
			if (aSlotToken.getPrimeIndex() == aPr.getPrimeIndex()) {
				slotToken = aSlotToken;
			}
		}
		// Unlike selfTravelToDie, this also resizes the token to the cell radius, and it does
		// nothing when no slot matches, leaving the token where it is.
		if (slotToken != null) {
			aPr.setRadius(m_defaultTokenRadius);
			aPr.m_xUnit = (slotToken.m_xPos - this.m_parent.getRectf().left)
					/ (this.m_parent.getRectf().right - this.m_parent.getRectf().left);
			aPr.m_yUnit = (slotToken.m_yPos - this.m_parent.getRectf().top)
					/ (this.m_parent.getRectf().bottom - this.m_parent.getRectf().top);
			aPr.slowTravelToDie();
		}

	}

	// /////////////////////////////////////////////////////////////////////////////
	// toolbox
	public void unitaryScroll(PrimeToken aToken, float aDeltaScroll) {
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		int lastBaseIndex = 0;
		int aIntLastPrimeIndex = base.getCurrentLastPrimeIndex();

		int sign = (int) Math.signum(aDeltaScroll);
		// The drag amount maps exponentially to a count of primes: |delta| 0.1 gives 10^0.6 - 9 ≈
		// -5, raised to 1; 0.2 gives about 6.85; 0.25 gives about 22.6.
		float aValue = (float) Math.pow(1000000, Math.abs(aDeltaScroll)) - 9;

		if (aValue < 1) {
			aValue = 1;
		}
		// A positive delta moves the window toward index 0 and stops there; truncation means base
		// 10 with 6.85 gives 3. A zero or negative delta moves forward by floor(aValue), at least
		// 1, and stops where the last cell shows Base's current last prime index.
		if (sign > 0) {
			if ((m_basePrimeIndex - aValue) < 0) {
				this.m_basePrimeIndex = 0;
			} else {
				this.m_basePrimeIndex = (int) (this.m_basePrimeIndex - aValue);
			}

		} else {
			if ((this.m_basePrimeIndex + (int) Math.floor(aValue)
					+ this.m_numberOfItemsInList - 1) > aIntLastPrimeIndex) {
				lastBaseIndex = aIntLastPrimeIndex
						- (this.m_numberOfItemsInList - 1);
				this.m_basePrimeIndex = lastBaseIndex;
				if (this.m_basePrimeIndex < 0)
					this.m_basePrimeIndex = 0;
			} else {
				this.m_basePrimeIndex = this.m_basePrimeIndex
						+ (int) Math.floor(aValue);
			}

		}
		// The window is rebuilt before the dragged token leaves, so selfTravelToDie aims at its
		// slot in the new window; a token out of view exits below for a positive sign and above
		// otherwise.
		this.m_primeTokensList.clear();
		this.createPrimeListList();
		this.locatePrimeListList();
		selfTravelToDie(aToken, sign);
		this.invalidateFromPrimeList();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// draw
	public void draw(Canvas canvas) {
		// Background inset by 2 px on each side, drawn before the tokens so they stay on top.
		RectF insetRect = new RectF(this.m_rectf.left + 2, this.m_rectf.top + 2,
				this.m_rectf.right - 2, this.m_rectf.bottom - 2);
		canvas.drawRect(insetRect, this.m_paint);
		for (PrimeToken ptk : this.m_primeTokensList) {
			ptk.drawPrimeToken(canvas);
		}
	}

	public void refreshPrimeListZone() {
		this.m_primeTokensList.clear();
		this.m_basePrimeIndex = 0;
		this.createPrimeListList();
		this.locatePrimeListList();
		Base base = (Base) ActivityMieux.getActivity().getApplication();
		// Also empties Base's global token list, but not the kernels' own lists.
		base.m_primeTokenList.clear();
		invalidateFromPrimeList();
	}

	public void invalidateFromPrimeList() {
		this.m_parent.invalidateFromPrimeZone();
	}

	private int getFirstPrimeIndex() {
		// Index of the top cell, equal to m_basePrimeIndex right after createPrimeListList; throws
		// if the window is empty.
		return this.m_primeTokensList.get(0).getPrimeIndex();
	}
}
