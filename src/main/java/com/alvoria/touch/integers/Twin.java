/*
 * Models one horizontal band of the chart, either the top one (position 0) or the bottom one
 * (position 1). The band is split into place columns whose order is a power of ten, with order 0
 * at the right edge and the highest order at the left. setSize fixes the band rectangle and then
 * calls setStructure, which reads the sign and the global max order from Base and reattaches this
 * band's tokens to freshly built places; the grow and erase methods re-lay the existing places
 * when that max order changes. Token creation, touch lookups and drawing loop over the place list
 * and forward to Place, while redraws, token registration and work across both bands go to the
 * parent ViewChart. The prime methods read the band's value, multiply or divide it, and write the
 * result's digits back into the places, partly through staggered Handler callbacks that share the
 * slow-fill fields.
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
import java.util.Iterator;
import java.util.List;

public class Twin {

	/**
	 * Sign of the whole band. setStructure overwrites it from Base, so a change made only here is
	 * lost on the next rebuild unless Base is updated too, as changeSign does.
	 */
	private boolean m_positive;
	/**
	 * White anti-aliased stroke paint, 3 pixels wide, set up once in the constructor.
	 */
	private Paint m_white_line;
	/**
	 * Band area in screen pixels, set by setSize; each place rectangle is cut from its width and
	 * spans its full height.
	 */
	private RectF m_rectf;
	/**
	 * Draws the band's total, anchored one pixel inside the band's top-right corner by setSize.
	 */
	private Total m_total;
	/**
	 * Order last returned by getTouchedOrder; generalDeTouchTwin resets it to 0.
	 */
	private int m_touched_order;
	/**
	 * Places in ascending order by index, as they are built and appended; the re-layout methods
	 * depend on this because they walk the list by index, not by order.
	 */
	private List<Place> m_listPlace;
	private ViewChart m_viewChartParent;
	/**
	 * 0 for the top band and 1 for the bottom band; it selects the layout half, the Base sign to
	 * read and write, and which tokens in Base belong here.
	 */
	private int m_positionTwin;
	/**
	 * Holds this band so the anonymous Runnable in slowPlaceSetContent can call back into it.
	 */
	private Twin m_mySelf;

	/**
	 * Token size is the place height divided by one of these divisors: a 540-pixel-tall place
	 * gives 540 / 10 = 54 in portrait and 540 / 3 = 180 in landscape.
	 */
	static final float DIVISOR_PORTRAIT = 10f;
	static final float DIVISOR_LANDSCAPE = 3f;
	
	//Variables used to slow start counting
	int m_placeInternalCounter = 0;
	/**
	 * Number of places the slow fill covers, and the values it writes; the first
	 * slowPlaceSetContent call stores both.
	 */
	int m_externalCounterEnd = 0;
	int[] m_resultValue = new int[0];
	
	/**
	 * The place list stays empty until setSize runs setStructure, so lookups made before that find
	 * nothing.
	 */
	public Twin(int positionTwin, ViewChart viewChartParent, boolean positive) {
		m_viewChartParent = viewChartParent;
		m_listPlace = new ArrayList<Place>();
		m_positionTwin = positionTwin;
		m_rectf = new RectF();
		m_total = new Total(this);
		m_positive = positive;
		m_white_line = new Paint();
		m_white_line.setColor(Color.WHITE);
		m_white_line.setDither(true);
		m_white_line.setAntiAlias(true);
		m_white_line.setStyle(Paint.Style.STROKE);		
		m_white_line.setStrokeWidth(3f);
		m_mySelf = this;
	}//------------------------------------------------------------------------------------------------------------------------------
	
	public boolean isPositive() {
		return m_positive;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * True only while the parent chart's m_mainSwitch equals 1.
	 */
	public boolean isSwitchToPrime() {
		return m_viewChartParent.m_mainSwitch == 1;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * The band width leaves a strip of half plus a sixth of the screen height free on the right.
	 * For example, 1920 x 1080 gives right = 1920 - 540 - 180 = 1200, a top band spanning 0..540
	 * and a bottom band spanning 540..1080. The int divisions drop remainders when the height is
	 * odd.
	 */
	public void setSize(int screenWidth,int screenHeight) {
		if(m_positionTwin ==0) {//this is the top twin
			m_rectf.left = 0;
			m_rectf.top = 0;
			m_rectf.right = screenWidth - (screenHeight/2) - (screenHeight/6);
			m_rectf.bottom = screenHeight/2;
		}else {//This is the bottom twin
			m_rectf.left = 0;
			m_rectf.top = screenHeight/2f;
			m_rectf.right = screenWidth - (screenHeight/2) - (screenHeight/6);
			m_rectf.bottom = screenHeight;
		}
		// The total's anchor must follow the new rectangle, and setStructure must run last because
		// it reads the new width and height.
		m_total.setTotalEndFrame(m_rectf.right - 1, m_rectf.top + 1);
		setStructure();
	}//------------------------------------------------------------------------------------------------------------------------------

	public boolean getTwinSign() {
		return m_positive;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Does nothing when the sign already matches; otherwise it pushes the new sign into every
	 * place. Base is not updated here.
	 */
	public void positiveSignTwinAndPlaces(boolean b) {
		if (m_positive != b) {
			m_positive = b;
			for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
				Place place = iterator.next();
				place.setPositiveSign(b);
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	public void changeSign() {
		positiveSignTwinAndPlaces(!getTwinSign());
		// Mirrors the flip into Base under this band's position, because setStructure reloads the
		// sign from there; without this, a later rebuild would undo the change.
		Base base = ((Base) ActivityMieux.getActivity().getApplication());
		if(m_positionTwin == 0)
			base.changeUpperSign();
		if(m_positionTwin == 1)
			base.changeLowerSign();
	
		invalidate();
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns a new list holding the same Place objects, so changes made to a place show through,
	 * but adding or removing entries leaves this band's list alone.
	 */
	public ArrayList<Place> getCopyArrayListPlaces() {
		ArrayList<Place> clonedListPlace = new ArrayList<Place>();
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			clonedListPlace.add(place);
		}
		return clonedListPlace;
	}//------------------------------------------------------------------------------------------------------------------------------

	public float getAltura() {
		return m_rectf.bottom - m_rectf.top;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Scans every place and keeps the last one with the given order. It returns 0 when no place
	 * has that order, the same as for an empty place.
	 */
	public int getOrderCountTokens(int order) {
		Place tempPlace = null;
		boolean found = false;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmOrder() == order) {
				tempPlace = place;
				found = true;
			}
		}
		int quantity = 0;
		if (found) {
			quantity = tempPlace.howMuchTokensInto();
		}
		return quantity;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the first place with the given order, or null. The prime write-back methods use it
	 * to map array index i to the place of order i.
	 */
	public Place getPlaceFromOrder(int order) {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmOrder() == order) {
				return place;
			}
		}
		return null;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the first place whose contains test accepts the point, or null.
	 */
	public Place getTouchedPlace(PointF pointf) {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.contains(pointf)) {
				return place;
			}
		}
		return null;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Performs a full rebuild: it drops every place and its token list, creates places 0..G for
	 * the global max order G, and reattaches the tokens that Base holds for this band.
	 */
	public void setStructure() {
		
		// Only the places' token lists are cleared; the tokens themselves remain in
		// Base.m_tokenList and are reattached below.
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			place.clearTokenList();
		}

		m_listPlace.clear();
		
		Base base = ((Base) ActivityMieux.getActivity().getApplication());
				// The sign is reloaded from Base, so any sign set only on this object is replaced
				// here.
				if(m_positionTwin== 0)
					m_positive = base.getPositiveUpper();
				else
					m_positive = base.getPositiveLower();
		int myGlobalMaxOrder = base.getGlobalMaxOrder();

		// The counting loop runs G + 1 times and one is then taken off, so countPlaces ends equal
		// to G.
		int countPlaces = 0;
		for (int i = 0; i <= myGlobalMaxOrder; i++) {
			countPlaces++;
		}
		countPlaces = countPlaces - 1;
		
		// Every place is two units wide except the highest order, which is one unit wide
		int acum = 0;
		// With a width of 1200 and G = 2, the unit is 1200 / 5 = 240: order 0 spans 720..1200,
		// order 1 spans 240..720 and order 2 spans 0..240, filling the band exactly from right to
		// left. With G = 0 the loop is skipped and the single place takes the full width.
		float anchoPlace = (m_rectf.right - m_rectf.left) / ((countPlaces * 2) + 1);
		
		// acum counts units from the right edge, so each place's left edge is right - acum * unit.
		for (int i = 0; i < myGlobalMaxOrder; i++) {
			acum= acum +2;
			Place place = new Place(this,i,m_positive);

			place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + (2 * anchoPlace), m_rectf.bottom);
			m_listPlace.add(place);
		}
		acum = acum + 1;
		
		// The highest order is appended last, which keeps the list in ascending order.
		Place place = new Place(this,myGlobalMaxOrder,m_positive);

		place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + anchoPlace, m_rectf.bottom);
		m_listPlace.add(place);
		

		// A token matches when its back position is this band and its order is the place's order;
		// a token whose order has no place here stays unattached.
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place placeTemp = iterator.next();
			for (Iterator<Token> iterator2 = base.m_tokenList.iterator(); iterator2.hasNext();) {
				Token token = iterator2.next();
				if(token.getBackPositionTwin()==m_positionTwin && token.getOrder()==placeTemp.getmOrder()){
					token.setmPlace(placeTemp);
					float myDivisor = DIVISOR_PORTRAIT;
					if(m_viewChartParent.m_landscape)
						myDivisor = DIVISOR_LANDSCAPE;
					// Sized from the new place height, so a rotation or resize rescales existing
					// tokens.
					token.setmSize((placeTemp.getmRectf().bottom - placeTemp.getmRectf().top) / myDivisor);
					ViewChart.pleaseWait();
					token.slowReLocateToken();
					placeTemp.addToken(token);
				}
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Removes the place of the given order only if it is empty, then re-lays the remaining places
	 * and moves their tokens. Nothing changes when that place holds tokens or does not exist.
	 */
	public void erasePlaceAndReestructure(int order) {
		boolean erase = erasePlace(order);
		if (erase) {
			int myGlobalMaxOrder = ((Base) ActivityMieux.getActivity().getApplication()).getGlobalMaxOrder();
			// min starts at 0, so it stays 0 for non-negative orders. The width is sized by the
			// global max order, not by the number of places left.
			int min = 0;
			for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
				Place place = iterator.next();
				if (place.getmOrder()<=min) {
					min = place.getmOrder();
				}
			}
			int countPlaces = 0;
			for (int i = min; i <= myGlobalMaxOrder; i++) {
				countPlaces++;
			}
			countPlaces = countPlaces - 1;
			int acum = 0;
			// With a global max order of 1 and a width of 1200, the unit is 1200 / 3 = 400: the
			// first remaining place spans 400..1200 and the last spans 0..400.
			float anchoPlace = (m_rectf.right - m_rectf.left) / ((countPlaces * 2) + 1);
			int counter = 0;
			// Re-lays places by list index, which still follows ascending order after the removal:
			// every place but the last is two units wide.
			for (int i = min; i < min + m_listPlace.size() - 1; i++) {
				acum= acum + 2;
				Place place = m_listPlace.get(counter);
				place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + (2 * anchoPlace), m_rectf.bottom);
				counter++;
			}
			// counter now points at the last list entry, which gets the single-unit width at the
			// left edge.
			acum = acum + 1;
			Place place = m_listPlace.get(counter);
			if (place != null) {
				place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + anchoPlace, m_rectf.bottom);
			}
			// Tokens are relocated only after every rectangle has changed, so each token lands in
			// its place's new area.
			for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
				Place place2 = iterator.next();
				place2.relocateTokens();
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Adds exactly one place, and only when the global max order is one above the highest existing
	 * order; in any other case it does nothing. Existing places are resized by list index, the new
	 * place is appended at the left edge, and all tokens are moved.
	 */
	public void reestructureGrow() {
		int myGlobalMaxOrder = ((Base) ActivityMieux.getActivity().getApplication()).getGlobalMaxOrder();
		int max = 0;
		int min = 0;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmOrder()>=max) {
				max = place.getmOrder();
			}
			if (place.getmOrder()<=min) {
				min = place.getmOrder();
			}
		}
		// Example: places 0 and 1, a global max now at 2, and a width of 1200 give a unit of 240;
		// place 0 moves to 720..1200, place 1 to 240..720, and the new order 2 place takes 0..240.
		if (myGlobalMaxOrder == max + 1) {
			int countPlaces = 0;
			for (int i = min; i <= myGlobalMaxOrder; i++) {
				countPlaces++;
			}
			countPlaces = countPlaces - 1;
			// acum starts at 2 because the first place is placed directly against the right edge
			// just below.
			int acum = 2;
			float anchoPlace = (m_rectf.right - m_rectf.left) / ((countPlaces * 2) + 1);
			int count = 0;
			Place place0 = m_listPlace.get(count);
			place0.setRectf(m_rectf.right - (2 * anchoPlace), m_rectf.top, m_rectf.right, m_rectf.bottom);
			for (int i = min + 1; i <= max; i++) {
				acum= acum + 2;
				count++;
				Place place = m_listPlace.get(count);
				place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + (2 * anchoPlace), m_rectf.bottom);
			}
			acum = acum + 1;
			Place place = new Place(this,myGlobalMaxOrder,m_positive);
			place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + anchoPlace, m_rectf.bottom);
			m_listPlace.add(place);
			for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
				Place place2 = iterator.next();
				place2.relocateTokens();
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Places draw in list order, lowest order first.
	 */
	public void drawTwin(Canvas canvas) {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			place.drawPlace(canvas);
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	public void drawPlaceValues(Canvas canvas) {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			place.drawPlaceValue(canvas);
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Tests the raw place rectangles, unlike getTouchedPlace, which uses Place.contains.
	 */
	public boolean touched(MotionEvent event) {
		PointF myPointF = new PointF(event.getX(), event.getY());

		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmRectf().contains(myPointF.x, myPointF.y)) {
				return true;
			}
		}
		return false;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Adds a token whose place is already set on it. When that place is the current highest order
	 * and below 9, the global max grows by one and the whole chart is rebuilt at once, so this
	 * path never raises the max order above 9.
	 */
	public void newTokenImmigrant(Token token) {
		
		Place place = token.getPlace();
		Base base = ((Base) ActivityMieux.getActivity().getApplication());
		int myGlobalMaxOrder = base.getGlobalMaxOrder();
		place.addToken(token);
		// reestructure when a new column is needed
		int placeOrder = place.getmOrder();
		if (placeOrder == myGlobalMaxOrder && placeOrder < 9) {
			myGlobalMaxOrder = placeOrder + 1;
			base.setGlobalMaxOrder(myGlobalMaxOrder);
			m_viewChartParent.reestructureAll();
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	public void downgradeImmigrant(Token token) {
	}//------------------------------------------------------------------------------------------------------------------------------

	public void createPositiveToken(PointF pointf, int order, boolean manageLimit) {
		createToken(pointf, 1, order, manageLimit);
	}//------------------------------------------------------------------------------------------------------------------------------

	public void createNegativeToken(PointF pointf, int order, boolean manageLimit) {
		createToken(pointf, -1,order, manageLimit);
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Always applies the growth check that createToken runs when manageLimit is true.
	 */
	public void createPositiveTokenFromEvent(MotionEvent event, int order) {
		PointF pointf = new PointF(event.getX(),event.getY());
		createToken(pointf, 1, order,true);
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Creates a token only when the point lies in the place of the requested order; otherwise
	 * nothing is created. The token is sized from that place's height, added to the place and
	 * registered with the chart, and this band's prime zone is redrawn.
	 */
	public void createToken(PointF pointf,int sign, int order, boolean manageLimit) {
		float myDivisor = DIVISOR_PORTRAIT;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmRectf().contains(pointf.x, pointf.y) && place.getmOrder() == order) {
				
				if(m_viewChartParent.m_landscape)
					myDivisor = DIVISOR_LANDSCAPE;
				Token token = new Token(sign, place, (place.getmRectf().bottom - place.getmRectf().top) / myDivisor, pointf.x, pointf.y);
				place.addToken(token);
				
				addGlobalToken(token);

				invalidatePrimeZone();
				
				// With manageLimit set, filling the highest order (below 9) raises the global max
				// by one. The chart rebuild is posted 50 ms later on the current thread's Handler
				// rather than run inside this loop, and the loop then stops.
				if(manageLimit){
					Base base = ((Base) ActivityMieux.getActivity().getApplication());
					int myGlobalMaxOrder = base.getGlobalMaxOrder();
					if (place.getmOrder() == myGlobalMaxOrder) {
						
						int placeOrder = place.getmOrder();
						if (placeOrder < 9) {
							myGlobalMaxOrder = placeOrder + 1;
							base.setGlobalMaxOrder(myGlobalMaxOrder);
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									m_viewChartParent.reestructureAll();	
								}
							}, 50);
							break;
						}
					}
				}
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Uses Place.containsPointf, a different test from contains and from the rectangle checks used
	 * elsewhere; any match gives true.
	 */
	public boolean isPlaceFromPointFromChart(PointF pointf) {
		boolean contained = false;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.containsPointf(pointf)) {
				contained = true;
			}
		}
		return contained;
	}//------------------------------------------------------------------------------------------------------------------------------

	public int getOrderFromPointFromChart(PointF pointf) {
		// -20 is returned when no place holds the point; when several do, the last one in list
		// order wins.
		int order = -20;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.containsPointf(pointf)) {
				order = place.getmOrder();
			}
		}
		return order;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the last place that holds the point, or null.
	 */
	public Place getPlaceFromPointFromChart(PointF pointf) {
		Place placeZ = null;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.containsPointf(pointf)) {
				placeZ = place;
			}
		}
		return placeZ;
	}//------------------------------------------------------------------------------------------------------------------------------

	public boolean availableOrderFromPoint(PointF pointf) {
		return m_viewChartParent.availableOrderFromPointAscending(pointf);
	}//------------------------------------------------------------------------------------------------------------------------------

	public int getOrderFromPointf(PointF pointf) { // delegates to the parent chart
		return m_viewChartParent.getOrderFromPointf(pointf);
	}//------------------------------------------------------------------------------------------------------------------------------

	public Place getPlaceToChartFromPointf(PointF pointf) { // delegates to the parent chart
		return m_viewChartParent.getPlaceFromPointf(pointf);
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the order of the first place whose rectangle holds the point and marks that place
	 * touched. A miss returns 0, which callers cannot tell apart from order 0.
	 */
	public int getTouchedOrder(PointF pointf) {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmRectf().contains(pointf.x, pointf.y)) {
				m_touched_order = place.getmOrder();
				place.setTouched(true);
				return m_touched_order;
			}
		}
		return 0;
	}//------------------------------------------------------------------------------------------------------------------------------

	public int getTouchedOrder(MotionEvent event) {
		return getTouchedOrder(new PointF(event.getX(), event.getY()));
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Clears the touched flag both directly and through setTouched. m_touched_order is reset only
	 * when at least one place was touched.
	 */
	public void generalDeTouchTwin() {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.m_touched) {
				place.m_touched = false;
				m_touched_order=0;
				place.setTouched(false);
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * After one second on the current thread's Handler, marks every place untouched and redraws,
	 * whichever places are touched at that moment.
	 */
	public void reWhitenizeBackgrounds() {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
					Place place = iterator.next();
					place.setTouched(false);
				}
				invalidate();
			}
		}, 1000);
		
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Registers the token with the chart at once, but redraws only after 100 ms.
	 */
	public void addGlobalToken(Token token) {
		m_viewChartParent.addToken(token);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				invalidate();
			}
		}, 100);
	}//------------------------------------------------------------------------------------------------------------------------------

	public void removeGlobalToken(Token token) {
		m_viewChartParent.removeToken(token);
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Sum of each place's countTokens as a double; twinCountLong is the long version that the
	 * prime operations read.
	 */
	public double twinCountDouble() {
		double acum = 0;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			acum = acum + place.countTokens();
		}
		return acum;
	}//------------------------------------------------------------------------------------------------------------------------------


	public long twinCountLong() {
		long acum = 0;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			acum = acum + place.longCountTokens();
		}
		return acum;
	}//------------------------------------------------------------------------------------------------------------------------------


	public void verifyMaxMin() {
		m_viewChartParent.verifyMax();
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Only an empty place is removed. A non-empty match is recorded but kept, and the result is
	 * then false. When several places share the order, the last one decides.
	 */
	private boolean erasePlace(int order) {
		Place tempPlace = null;
		boolean found = false;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmOrder() == order) {
				if (place.isEmpty()) {
					tempPlace = place;
					found = true;
				}else
					tempPlace = place;
			}
		}
		if (found) {
			m_listPlace.remove(tempPlace);
		}
		return found;
	}//------------------------------------------------------------------------------------------------------------------------------

	public int getPositionTwin() {
		return m_positionTwin;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the chart's list for that order, not this band's places.
	 */
	public ArrayList<Place> copyListPlace(int order) {
		return m_viewChartParent.copyListPlace(order);
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Like getCopyArrayListPlaces, this builds a new list around the same Place objects.
	 */
	public ArrayList<Place> copyListPlaceFromSelectedTwin() {
		ArrayList<Place> clonedListPlace = new ArrayList<Place>();
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			clonedListPlace.add(place);
		}
		return clonedListPlace;
	}//------------------------------------------------------------------------------------------------------------------------------

	public void drawTotalTwin(Canvas canvas) {
		m_total.drawTotal(canvas);
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Stops at the first place that reports an overlap.
	 */
	public boolean verifyOverlappingSignedTokens() {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.verifyOverlappingSignedTokens()) {
				return true;
			}
		}
		return false;
	}//------------------------------------------------------------------------------------------------------------------------------

	public void solveOverlappingSignedTokens() {
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			place.solveOverlappingSignedTokens();
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	public void verifyOverlappingSignedTokensReturn() {
		m_viewChartParent.solveOverlappedSignedTokens();
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns an empty list when no place has the order; otherwise it returns the copy from the
	 * last matching place.
	 */
	public ArrayList<Token> getArrayListAllTokensIn(int order) {
		ArrayList<Token> tokenList = new ArrayList<Token>();
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmOrder()==order) {
				tokenList = place.getCopyArrayListTokens();
			}
		}
		return tokenList;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Checks every place, even after a hit.
	 */
	public boolean twinContainsPtf(PointF pointf) {
		boolean found = false;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.contains(pointf) ) {
				found = true;
			}
		}
		return found;
	}//------------------------------------------------------------------------------------------------------------------------------

	public void destroyTwinContent() {
		// Destroy all content of a twin
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			place.destroyAllPlaceContent();
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Reads the height of the token's current place, so the token must already have a place.
	 */
	public void resizePrimeTokenToTwin(Token primeToken) {
		float myDivisor = DIVISOR_PORTRAIT;
		if(m_viewChartParent.m_landscape)
			myDivisor = DIVISOR_LANDSCAPE;
		primeToken.setmSize((primeToken.getPlace().getmRectf().bottom - primeToken.getPlace().getmRectf().top) / myDivisor);
	}//------------------------------------------------------------------------------------------------------------------------------

	void invalidate(){
		//This is to reach ViewChart.invalidate() from the child -method of the child-
		m_viewChartParent.invalidate();
	}//------------------------------------------------------------------------------------------------------------------------------

	void invalidatePrimeZone(){
		//This is to reach ViewChart.invalidatePrimeZone() from the child -method of the child-
		m_viewChartParent.invalidatePrimeZone(m_positionTwin);
	}//------------------------------------------------------------------------------------------------------------------------------

	public int getNumberOfPlaces(){
		return m_listPlace.size();
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Weights each place value by ten to the power of its order: a value of 3 at order 0 and 5 at
	 * order 2 give 3 + 500 = 503. At order 9 the weight is 1,000,000,000, which still fits in an
	 * int.
	 */
	public int getTwinValue(){
		int resultShow = 0;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			resultShow = resultShow + place.getValuePlace() * (int)Math.floor(Math.pow(10, place.getmOrder()));
		}
		return resultShow;
	}//------------------------------------------------------------------------------------------------------------------------------

	public void reestructureGrowFromPrimeZone(int order) {
		// The given order becomes the new global max order; missing places up to it are created
		Base base = ((Base) ActivityMieux.getActivity().getApplication());
		base.setGlobalMaxOrder(order);
		int myGlobalMaxOrder = base.getGlobalMaxOrder();
		int max = 0;
		int min = 0;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmOrder()>=max) {
				max = place.getmOrder();
			}
			if (place.getmOrder()<=min) {
				min = place.getmOrder();
			}
		}

		// Uses >= so a jump of several orders is handled, unlike reestructureGrow, which needs a
		// jump of exactly one.
		if (myGlobalMaxOrder >= max + 1) {
			int countPlaces = 0;
			for (int i = min; i <= myGlobalMaxOrder; i++) {
				countPlaces++;
			}
			countPlaces = countPlaces - 1;
			int acum = 2;
			// Example: places 0 and 1, order 3 and a width of 1400 give a unit of 1400 / 7 = 200;
			// place 0 spans 1000..1400, place 1 600..1000, the new order 2 place 200..600 and the
			// order 3 place 0..200.
			float anchoPlace = (m_rectf.right - m_rectf.left) / ((countPlaces * 2) + 1);
			int count = 0;
			Place place0 = m_listPlace.get(count);
			place0.setRectf(m_rectf.right - (2 * anchoPlace), m_rectf.top, m_rectf.right, m_rectf.bottom);
			for (int i = min + 1; i <= max; i++) {
				acum= acum + 2;
				count++;
				Place place = m_listPlace.get(count);
				place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + (2 * anchoPlace), m_rectf.bottom);
			}
			// Intermediate orders get two units each, like every place except the highest.
			for(int i=max+1;i<myGlobalMaxOrder;i++){
				acum= acum + 2;
				//create the missing place
				Place place = new Place(this,i,m_positive);

				place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + (2 * anchoPlace), m_rectf.bottom);
				m_listPlace.add(place);
			}

			acum = acum + 1;
			Place place = new Place(this,myGlobalMaxOrder,m_positive);
			place.setRectf(m_rectf.right - (acum * anchoPlace), m_rectf.top, m_rectf.right - (acum * anchoPlace) + anchoPlace, m_rectf.bottom);
			m_listPlace.add(place);

			for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
				Place place2 = iterator.next();
				place2.relocateTokens();
			}
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Same creation path as createToken but without any growth of the global max. It returns the
	 * created token, or null when no place of that order holds the point.
	 */
	public Token createTokenBack(PointF pointf, int sign,int order) {
		float myDivisor = DIVISOR_PORTRAIT;
		Token token = null;
		for (Iterator<Place> iterator = m_listPlace.iterator(); iterator.hasNext();) {
			Place place = iterator.next();
			if (place.getmRectf().contains(pointf.x, pointf.y) && place.getmOrder() == order) {
				if(m_viewChartParent.m_landscape)
					myDivisor = DIVISOR_LANDSCAPE;
				token = new Token(sign, place, (place.getmRectf().bottom - place.getmRectf().top) / myDivisor, pointf.x, pointf.y);
				place.addToken(token);
				addGlobalToken(token);
				invalidatePrimeZone();
			}
		}
		return token;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * The band's value is narrowed to int. When it divides exactly by the prime, the prime is
	 * recorded in this band's prime zone list and the quotient is written back. Otherwise nothing
	 * changes and false is returned.
	 */
	boolean divideTwinBy(PrimeToken prime) {
		int twinValue = (int) twinCountLong();
		boolean validDivision = false;
		if(twinValue % prime.getValue() == 0){
			validDivision = true;
			int result = twinValue/prime.getValue();
			m_viewChartParent.addToPrimeZoneList(m_positionTwin, prime);
			manageTwinFromResultDescending(twinValue,result,Tools.intToArray(twinValue),Tools.intToArray(result));
		}
		return validDivision;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Same division as divideTwinBy, but the prime is added to the chart's list of primes instead
	 * of this band's prime zone list.
	 */
	boolean divideTwinByAndSelectPrimeList(PrimeToken prime) {
		int twinValue = (int) twinCountLong();
		boolean validDivision = false;
		if(twinValue % prime.getValue() == 0){
			validDivision = true;
			int result = twinValue/prime.getValue();
			m_viewChartParent.addToPrimeListListOfPrimes(prime);
			manageTwinFromResultDescending(twinValue,result,Tools.intToArray(twinValue),Tools.intToArray(result));
		}
		return validDivision;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * An empty band counts as 1, so multiplying it by 7 yields 7. The product is written back only
	 * when both it and the current value are within 1,000,000,000 in magnitude, and the prime then
	 * goes to this band's kernel list. The returned flag tells whether that happened.
	 */
	boolean multiplyTwinBy(PrimeToken prime) {
		int twinValue = (int) twinCountLong();
		if(twinValue == 0)
			twinValue = 1;
		int result = (twinValue * prime.getValue());
		boolean validDivision = false;
		// The product's magnitude is checked as a long, and so is the whole value that twinValue
		// narrows, so no int overflow can pass the 1,000,000,000 limit. result is only used when
		// the check passes, and any value within the limit fits in an int.
		if(Math.abs((long) twinValue * prime.getValue()) <= 1000000000L && Math.abs(twinCountLong()) <= 1000000000L){
			validDivision = true;
			m_viewChartParent.addToPrimeKernelList(m_positionTwin, prime);
			manageTwinFromResultAscending(twinValue,result,Tools.intToArray(twinValue),Tools.intToArray(result));
		}
		return validDivision;
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Writes a quotient back into the places. The sign flips first if the result's sign disagrees
	 * with the band's. Places from the band array's last index down to the result array's length
	 * are emptied, and each order i below that length gets the magnitude of resultArray[i] after
	 * its negative content is removed. Nothing is written when the result array is longer than the
	 * band's array.
	 */
	void manageTwinFromResultDescending(int twinValue, int result,int[] twinArray, int[] resultArray) {
		// myTwin is the other band's position, used to ask the chart for that band's max order.
		int myTwin = 1;
		if(m_positionTwin ==1)
			myTwin = 0;
		
		if(m_positive && result < 0 ||  !m_positive && result > 0){
			changeSign();
		}
		
		// The new global max is the larger of the result array length and the other band's max
		// order, so the orders the other band uses are kept.
		int maxOrder = resultArray.length;
		int maxOrderOtherTwin = m_viewChartParent.getOtherMaxOrder(myTwin);
		if(maxOrder < maxOrderOtherTwin)
			maxOrder = maxOrderOtherTwin;

		if(twinArray.length >= resultArray.length){

			for (int i = twinArray.length - 1; i > resultArray.length - 1; i--) {
				Place tempPlace = getPlaceFromOrder(i);
				tempPlace.destroyAllPlaceContent();
			}
			for (int i = resultArray.length - 1; i >= 0; i--) {
				Place tempPlace = getPlaceFromOrder(i);
				tempPlace.destroyNegativePlaceContent();
				tempPlace.setThisContentFromPrimes(Math.abs(resultArray[i]));
			}
			Base base = ((Base) ActivityMieux.getActivity().getApplication());
			base.setGlobalMaxOrder(maxOrder);
			m_viewChartParent.verifyMax();
		}
		// The delayed prime zone redraw runs whether or not anything was written.
		m_viewChartParent.invalidatePrimeZoneDelayed();
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Writes a product back into the places. The result's sign is applied first. Then, when the
	 * result array is at least as long as the band's array, the chart grows to maxOrder, a
	 * staggered fill is started, and each order i is set at once to the magnitude of
	 * resultArray[i], skipping orders that have no place.
	 */
	void manageTwinFromResultAscending(int twinValue, int result,int[] twinArray, int[] resultArray) {
		if(m_positive && result < 0 ||  !m_positive && result > 0){
			changeSign();
		}

		int myTwin = 1;
		if(m_positionTwin ==1)
			myTwin = 0;
		
		int maxOrder = resultArray.length;
		int maxOrderOtherTwin = m_viewChartParent.getOtherMaxOrder(myTwin);
		if(maxOrder < maxOrderOtherTwin)
			maxOrder = maxOrderOtherTwin;
		
		if(twinArray.length<=resultArray.length){
			m_viewChartParent.reestructureGrowFromPrimeZone(maxOrder);//Here the result is the new max order

			// The staggered fill is only posted here; its first step runs 50 ms later on the
			// Handler.
			slowPlaceSetContent(resultArray.length, resultArray, true);
			for (int i = 0; i < resultArray.length; i++) {
				Place tempPlace = getPlaceFromOrder(i);
				if(tempPlace!=null){
					tempPlace.destroyNegativePlaceContent();
					tempPlace.setThisContentFromPrimes(Math.abs(resultArray[i]));
				}
			}
			
			Base base = ((Base) ActivityMieux.getActivity().getApplication());
			base.setGlobalMaxOrder(maxOrder);
			m_viewChartParent.verifyMax();
			m_viewChartParent.invalidatePrimeZoneDelayed();
		}
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Fills one place per 50 ms step, starting at m_placeInternalCounter. On the first call the
	 * counter is reset and the end and the values are stored in fields, because every later step
	 * passes 0 and null.
	 */
	private void slowPlaceSetContent(int externalCounterEnd, int[] resultValue, boolean firstTime) {
		if(firstTime){
			m_placeInternalCounter = 0;
			m_externalCounterEnd = externalCounterEnd;
			m_resultValue = resultValue;
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The chain stops when the counter reaches the end, or when the place for the
				// current order is missing, because the counter then does not advance and no
				// further step is posted. For example, an end of 3 fills orders 0, 1 and 2 at
				// about 50, 100 and 150 ms.
				if(m_placeInternalCounter < m_externalCounterEnd){
					
					Place tempPlace = m_mySelf.getPlaceFromOrder(m_placeInternalCounter);
					if(tempPlace!=null){
						tempPlace.destroyNegativePlaceContent();//To remove any token after the new token is added
						tempPlace.setThisContentFromPrimes(Math.abs(m_resultValue[m_placeInternalCounter]));
						m_placeInternalCounter++;						
						slowPlaceSetContent(0, null, false);
					}
				}
			}
		}, 50);
		
	}//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Creates a positive token at a random point near the middle of the place. randUnitaryX lies
	 * in [-0.5, 0.5), so the start falls within 20% of the width on either side of the centre: for
	 * a place 400 wide starting at x = 0, x falls in 120..280. The same holds vertically.
	 */
	public void buildSpeedyToken(Place place) {
		RectF rectf = place.getRectF();
		float randUnitaryX = (float) Math.random() + -0.5f;
		float initialX = rectf.left + (((rectf.right - rectf.left) * 0.5f) + ((rectf.right - rectf.left) * 0.4f * randUnitaryX));  
		float randUnitaryY = (float) Math.random() + -0.5f;
		float initialY = rectf.top + (((rectf.bottom - rectf.top) * 0.5f) + ((rectf.bottom - rectf.top) * 0.4f * randUnitaryY));
		Token token = createTokenBack(new PointF(initialX,initialY), 1,place.getmOrder());

		// When createTokenBack finds no place of that order holding the point, no token exists and
		// nothing is set in motion.
		if(token!=null){
			RectF destinyPlaceRect = place.getmRectf();
			PointF firstPointf = token.getTokenPointf();
			// The speed is one tenth of the offset from the token to the place centre: a token at
			// x = 120 in a place centred at 200 gets sx = (200 - 120) * 0.1 = 8.
			float sx = (destinyPlaceRect.left + ((destinyPlaceRect.right - destinyPlaceRect.left) /2) - firstPointf.x) * (0.1f);
			float sy = (destinyPlaceRect.top + ((destinyPlaceRect.bottom - destinyPlaceRect.top) /2) -firstPointf.y) * (0.1f);

			token.setSpeed(sx, sy);

			token.slowSlipping();
		}
	}//------------------------------------------------------------------------------------------------------------------------------

}
