/*
 * Models one rectangular cell of a signed chart, holding tokens that share one order (a power of
 * ten). It computes the cell's net and weighted values, draws its background and label, and passes
 * most chart-wide questions on to its parent Twin. Animations run as Handler runnables posted
 * every 50 or 100 ms. Each runnable does one step, invalidates, and posts itself again until its
 * condition ends. The collision animation keeps the colliding pair in fields, so only one pair is
 * in flight per place.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Place {

	/**
	 * Power of ten that countTokens weights by. drawPlace draws a separator bar at order 0 and
	 * uses alternate colours for negative orders.
	 */
	private int m_order; 

	public boolean isPositive() {
		return m_positive;
	}

	public int getSign() {
		return isPositive()?1:-1;
	}


	private boolean m_positive;
	/**
	 * These paints are static but reassigned in every constructor, so all places share the paints
	 * built by the most recent Place.
	 */
	private static Paint m_paint;
	private static Paint m_paint_touched;
	private static Paint m_paint_black;
	private static Paint m_paint_lightGray;
	private static Paint m_paint_negativeSign;
	private static Paint m_paint_darkNegativeSign;
	private RectF m_rectf;
	private List<Token> m_tokenList;
	private Twin m_parent;
	boolean m_touched;
	BackgroundFont m_bf;
	/**
	 * Pair and place under collision, read by the startCollision runnable on each 50 ms tick.
	 */
	private Place m_collisionPlace;
	private Token m_collisionToken1;
	private Token m_collisionToken2;


	public RectF getmRectf() {
		return m_rectf;
	}

	public boolean isEmpty()
	{
		return m_tokenList.size()==0;
	}

	/**
	 * Returns a new list holding the same token objects, so callers can iterate while this place's
	 * own list is changed.
	 */
	public ArrayList<Token> getCopyArrayListTokens()
	{
		ArrayList<Token> newList=new ArrayList<Token>();
		for (Token t:m_tokenList)
			newList.add(t);
		return newList;
	}


	public boolean contains(PointF point) {
		if (m_rectf.contains(point.x, point.y))
		{
			return true;
		}
		return false;
	}

	/**
	 * Net count: +1 for each positive token and -1 for each negative one, then multiplied by the
	 * place sign. For example, 3 positive and 1 negative token in a negative place give (3-1)*-1 =
	 * -2.
	 */
	public int getValuePlace()
	{
		int counter=0;
		for (Token t:m_tokenList)
		{
			if (t.isPositive())
				counter++;
			else
				counter--;
		}
		counter*=getSign();
		return counter;
	}

	/**
	 * Each token is weighted by 10 to the order of the token's own place, read through the token.
	 * For example, two positive tokens whose place has order 2, in a positive place, give 200.
	 */
	public float countTokens()
	{
		float counter=0;
		for (Token t:m_tokenList)
		{
			float n=(float)Math.pow(10,t.getPlace().m_order);
			if (t.isPositive())
				counter+=n;
			else
				counter-=n;
		}
		counter*=getSign();
		return counter;
	}


	public long longCountTokens()
	{
		long counter=0;
		for (Token t:m_tokenList)
		{
			// Math.pow returns a double, which is cast to long, so negative orders truncate to 0.
			long n=(long)Math.pow(10,t.getPlace().m_order);
			if (t.isPositive())
				counter+=n;
			else
				counter-=n;
		}
		counter*=getSign();
		return counter;
	}





	public int howMuchTokensInto()
	{
		return m_tokenList.size();
	}


	public void clearTokenList()
	{
		m_tokenList.clear();
	}

	public void setRectf(float left, float top, float right, float bottom){
		m_rectf.left=left;
		m_rectf.top=top;
		m_rectf.right=right;
		m_rectf.bottom=bottom;
	}

	public RectF getRectF(){
		return m_rectf;
	}

	public int getmOrder() {
		return m_order;
	}


	public void setPositiveSign(boolean positive){
		if (m_positive!=positive)
		{
			m_positive=positive;
		}
	}

	public Place(Twin parent, int order, boolean positive) {
		m_parent=parent;
		m_order=order;
		m_positive=positive;
		m_rectf=new RectF();
		m_bf=new BackgroundFont();
		m_tokenList=new ArrayList<Token>() ;
		m_paint=new Paint();
		m_paint.setColor(0xffffffff);
		m_paint.setDither(true);
		m_paint.setAntiAlias(true);
		m_paint.setStyle(Paint.Style.FILL);
		m_paint_touched=new Paint();
		m_paint_touched.setColor(0xffaaaaaa);
		m_paint_touched.setDither(true);
		m_paint_touched.setAntiAlias(true);
		m_paint_touched.setStyle(Paint.Style.FILL);

		m_paint_black=new Paint();
		m_paint_black.setColor(0xff000000);
		m_paint_black.setDither(true);
		m_paint_black.setAntiAlias(true);
		m_paint_black.setStyle(Paint.Style.FILL);

		m_paint_lightGray=new Paint();
		m_paint_lightGray.setColor(0xfff0f0f0);
		m_paint_lightGray.setDither(true);
		m_paint_lightGray.setAntiAlias(true);
		m_paint_lightGray.setStyle(Paint.Style.FILL);

		m_paint_negativeSign=new Paint();
		m_paint_negativeSign.setColor(0xff444444);
		m_paint_negativeSign.setDither(true);
		m_paint_negativeSign.setAntiAlias(true);
		m_paint_negativeSign.setStyle(Paint.Style.FILL);

		m_paint_darkNegativeSign=new Paint();
		m_paint_darkNegativeSign.setColor(0xff222222);
		m_paint_darkNegativeSign.setDither(true);
		m_paint_darkNegativeSign.setAntiAlias(true);
		m_paint_darkNegativeSign.setStyle(Paint.Style.FILL);

		m_touched=false;
	}
	
	/**
	 * Rectangles are inset by 1 px. The touched state overrides the sign colours. At order 0 a 2
	 * px bar is drawn just past the right edge, white on negative places and black on positive
	 * ones.
	 */
	public void drawPlace(Canvas c) {
		if (m_touched)
			c.drawRect(m_rectf.left+1, m_rectf.top+1,m_rectf.right-1,m_rectf.bottom-1,m_paint_touched);
		else if (!m_positive)
		{
			if (m_order>=0)
				c.drawRect(m_rectf.left+1, m_rectf.top+1,m_rectf.right-1,m_rectf.bottom-1,m_paint_negativeSign);
			else
				c.drawRect(m_rectf.left+1, m_rectf.top+1,m_rectf.right-1,m_rectf.bottom-1,m_paint_darkNegativeSign);
			if (m_order==0)
			{
				c.drawRect(m_rectf.right, m_rectf.top+1,m_rectf.right+2,m_rectf.bottom-1,m_paint);
			}
		}
		else
		{

			if (m_order>=0)
				c.drawRect(m_rectf.left+1, m_rectf.top+1,m_rectf.right-1,m_rectf.bottom-1,m_paint);
			else
				c.drawRect(m_rectf.left+1, m_rectf.top+1,m_rectf.right-1,m_rectf.bottom-1,m_paint_lightGray);
			if (m_order==0)
			{
				c.drawRect(m_rectf.right, m_rectf.top+1,m_rectf.right+2,m_rectf.bottom-1,m_paint_black);
			}
		}
	}


	public void removeFromPlace(Token t) {
		m_tokenList.remove(t);
	}

	public void drawPlaceValue(Canvas c) {
		// The place that holds the global maximum order shows no value label.
		int maxOrder=((Base)ActivityMieux.getActivity().getApplication()).getGlobalMaxOrder();
		if (m_order==maxOrder) return; //Nothing to do
		m_bf.setRectF(m_rectf.left,m_rectf.top,m_rectf.right, m_rectf.bottom);
		m_bf.setValue(getValuePlace());
		m_bf.drawString(c);
	}


	public void setTouched(boolean touched) {
		m_touched=touched;
	}

	public void addToken(Token t) {
		m_tokenList.add(t);
	}

	/**
	 * Uses the same net count as getValuePlace, but without the place sign. Values of 10 or more
	 * are bracketed and negatives are parenthesised: 12 gives "[12]" and -3 gives "(-3)".
	 */
	public String readTokens() {
		int s=0;
		for (Token t:m_tokenList)
		{
			if (t.isPositive())
				s++;
			else
				s--;			
		}
		if (s>=10)
			return "["+Integer.toString(s)+"]";
		else if (s<0)
			return "("+Integer.toString(s)+")";
		else
			return Integer.toString(s);
	}




	/**
	 * Moves the token only between places of equal order. It returns false if the orders differ or
	 * the token is not in this list.
	 */
	public boolean swapToken(Token t, Place p) {
		if (m_order==p.m_order)
		{
			if (m_tokenList.remove(t))
			{
				p.addToken(t);
				return true;
			}
		}
		return false;
	}

	public void relocateTokens(){
		for (Token t:m_tokenList)
		{
			ViewChart.pleaseWait();
			t.slowReLocateToken();
		}
	}

	public void verifyMaxMin(){
		m_parent.verifyMaxMin();
	}


	public void removeGlobalToken(Token t){
		m_parent.removeGlobalToken(t);
	}

	/**
	 * Removes the token locally and from the parent's global list, then has the parent recheck its
	 * max and min. It vibrates for 100 ms only when the device has a vibrator and the parent is
	 * switched to prime. Finally it repaints the prime zone.
	 */
	public void eraseMe(Token t) {
		m_tokenList.remove(t);
		removeGlobalToken(t);
		verifyMaxMin();
		if (ActivityMieux.isThereVibrator())
			if (m_parent.isSwitchToPrime()){
				final Vibrator v=ActivityMieux.getVibrator();
				v.vibrate(100);
			}
		invalidatePrimeZone();

	}

	/**
	 * Counts the other tokens that are home visa, have the same sign as t and have an inner value
	 * of magnitude 1. The answer is true once nine such tokens exist.
	 */
	public boolean areThereNineTokensExcluding(Token t) {
		int counter=0;
		for (Token ti:m_tokenList)
			if (ti!=t)
				if (ti.isHomeVisa())
					if (ti.isPositive()==t.isPositive())
						if (Math.abs(ti.getInnerValue())==1)
							counter++;
		if (counter>=9) return true;
		else return false;
	}

	/**
	 * Applies the same filter as areThereNineTokensExcluding, sorts the candidates by distance to
	 * t and returns the first nine. With fewer than nine candidates, the final loop indexes past
	 * the array.
	 */
	public ArrayList<Token> getNineNearestTokens(Token t) {
		PointF p=t.getTokenPointf();
		ArrayList<Token> q=new ArrayList<Token>();
		for (Token ti:m_tokenList)
			if (ti!=t)
				if (ti.isHomeVisa())
					if (ti.isPositive()==t.isPositive())
						if (Math.abs(ti.getInnerValue())==1)
							q.add(ti);
		Token[] candidates=new Token[q.size()];
		//Copy the candidates into an array
		int c=0;
		for (Token ti: q)
		{
			candidates[c]=ti;
			c++;
		}
		int counter = q.size();
		//bubble sort by ascending distance
		for (int i = 0; i < counter; i++) {
			for (int j = 0; j < counter - 1; j++) {
				float current=candidates[j].distTo(p);
				float next=candidates[j+1].distTo(p);
				if(next < current) {
					Token temp = candidates[j];
					candidates[j] = candidates[j+1];
					candidates[j+1] = temp;
				}
			}
		}
		q.clear();
		for (int i=0;i<9;i++)
			q.add(candidates[i]);
		return q;
	}

	public boolean availableOrderFromPoint(PointF point) {
		return m_parent.availableOrderFromPoint(point);
	}

	public int getOrderFromPointf(PointF p){
		return m_parent.getOrderFromPointf(p);
	}
	public Place getPlaceToTwinFromPointf(PointF point) {
		return m_parent.getPlaceToChartFromPointf(point);
	}

	public boolean containsPointf(PointF point) {
		return m_rectf.contains(point.x, point.y);
	}

	public int getPositionPlace() {
		return m_parent.getPositionTwin();
	}

	public ArrayList<Place> copyListPlace(int i) {
		return m_parent.copyListPlace(i);
	}

	public void reestructureGrow() {
		m_parent.reestructureGrow();
	}

	public void newTokenImmigrant(Token t) {
		m_parent.newTokenImmigrant(t);
	}

	public void downgradeImmigrant(Token t) {
		m_parent.downgradeImmigrant(t);
	}

	public boolean collisionTokens(Token t1, Token t2){
		if (t1.isColliding(t2))
			return true;
		return false;
	}

	/**
	 * Checks every ordered pair of distinct tokens, so each pair is tested twice, and returns on
	 * the first collision.
	 */
	public boolean verifyOverlappingSignedTokens(){
		for (Token t1:m_tokenList)
		{
			for (Token t2:m_tokenList)
			{
				if (t1!=t2)
					if (collisionTokens(t1,t2))
					{
						return true;
					}
			}
		}
		return false;
	}

	/**
	 * Only the first colliding pair is handled. The method returns straight after starting its
	 * animation. Any remaining overlaps are picked up when the animation ends and calls back
	 * through the parent.
	 */
	public void solveOverlappingSignedTokens(){
		Base b=(Base) ActivityMieux.getActivity().getApplication();
		for (Token t1:m_tokenList)
		{
			for (Token t2:m_tokenList)
			{
				if (t1!=t2)
				{
					if (collisionTokens(t1,t2))
					{
						b.setLastInViewList(t1);
						b.setLastInViewList(t2);
						ViewChart.pleaseWait();
						startCollision(this,t1, t2);
						return;
					}
				}
			}
		}
	}


	/**
	 * Applies the 2D rotation matrix to the offset of p from c, with ang in radians, and adds c
	 * back. Rotation keeps the distance to c unchanged.
	 */
	public static PointF rotateAround(PointF c, PointF p, float ang) {
		PointF q=new PointF();
		q.x=(float) (c.x + Math.cos(ang)*(p.x-c.x) - Math.sin(ang)*(p.y-c.y));
		q.y=(float)(c.y + Math.sin(ang)*(p.x-c.x) + Math.cos(ang)*(p.y-c.y));
		return q;
	}

	public static float distanceTokens(Token t1, Token t2)
	{
		PointF ctr1=t1.getTokenPointf();
		PointF ctr2=t2.getTokenPointf();
		return (float)Math.sqrt(
				Math.pow(
						ctr2.x-ctr1.x, 2)
						+Math.pow(ctr2.y-ctr1.y, 2));
	}

	/**
	 * If the tokens are more than 10 apart, it scales both offsets from their midpoint by percent
	 * and returns true. Otherwise the tokens are left unmoved and it returns false. For example,
	 * 100 apart with .96 becomes 96 apart.
	 */
	public static boolean goNear(Token t1,Token t2,float percent)
	{
		float diag=Place.distanceTokens(t1, t2); 
		if (diag>10)
		{
			PointF ctr1=t1.getTokenPointf();
			PointF ctr2=t2.getTokenPointf();
			PointF mean_center=new PointF((ctr1.x+ctr2.x)/2f,(ctr1.y+ctr2.y)/2f);
			PointF p1prime=new PointF(ctr1.x-mean_center.x,ctr1.y-mean_center.y);
			PointF p2prime=new PointF(ctr2.x-mean_center.x,ctr2.y-mean_center.y);
			PointF np1=new PointF(mean_center.x+percent*p1prime.x,mean_center.y+percent*p1prime.y);
			PointF np2=new PointF(mean_center.x+percent*p2prime.x,mean_center.y+percent*p2prime.y);
			t1.setTokenPointf(np1);
			t2.setTokenPointf(np2);
			return true;
		}
		return false;
	}




	/**
	 * Each 50 ms tick turns the pair by PI/20 (9 degrees) and shrinks their distance to 96%.
	 * Starting 100 apart, 57 shrinks bring them to about 9.8, and the 58th tick ends the
	 * animation, after roughly 2.9 s.
	 */
	private void startCollision(Place place, Token token1, Token token2) {
		this.m_collisionPlace = place;
		this.m_collisionToken1 = token1;
		this.m_collisionToken2 = token2;
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PointF ctr1=Place.this.m_collisionToken1.getTokenPointf();
				PointF ctr2=Place.this.m_collisionToken2.getTokenPointf();
				PointF mean_center=new PointF((ctr1.x+ctr2.x)/2f,(ctr1.y+ctr2.y)/2f);
				int signum=(int)Math.signum(Place.this.m_collisionToken1.getInnerValue());
				float ang=	(float)(signum*Math.PI/20f);
				Place.this.m_collisionToken1.setTokenPointf(Place.rotateAround(mean_center, ctr1, ang));
				Place.this.m_collisionToken2.setTokenPointf(Place.rotateAround(mean_center, ctr2, ang));
				if (Place.goNear(Place.this.m_collisionToken1, Place.this.m_collisionToken2, .96f))
				{
					startCollision(Place.this.m_collisionPlace,Place.this.m_collisionToken1, Place.this.m_collisionToken2);
					invalidate();
				}
				else
				{
					// Erases both tokens, then asks the parent to look for further overlaps.
					// stopWait matches the pleaseWait called in solveOverlappingSignedTokens.
					deleteTokenFromCollision(Place.this.m_collisionToken1);
					deleteTokenFromCollision(Place.this.m_collisionToken2);
					invalidate();
					solveOverlappingSignedTokensReturn();
					invalidatePrimeZone();
					ViewChart.stopWait();

				}
			}
		}, 50);

	}

	private void solveOverlappingSignedTokensReturn() {
		m_parent.verifyOverlappingSignedTokensReturn();
	}

	private void deleteTokenFromCollision(Token t){
		eraseMe(t);
	}


	/**
	 * Reassigns every token to p. When giveDignity is false, each token's sign is also flipped.
	 */
	public void changeOnlyPlaceOfAllTokens(Place p, boolean giveDignity) {
		for (Token t:m_tokenList)
		{
			t.setPlaceWithPermission(p);
			if (!giveDignity)
				t.changeSignToken();
		}
	}


	/**
	 * Does one step per call: it pushes each token toward its doorway target at factor .5 and
	 * applies the speeds. It then moves at most one token that lies within 10 px of its target
	 * into destinationPlace. The break stops the for-each loop right after removing from the list
	 * it is iterating.
	 */
	public void travelToTarget(Place destinationPlace) {
		for (Token t:m_tokenList)
		{
			PointF pt=Visat.transformFromUnitToTrueCoords(t.getPlace().getRectF(),t.getUnitTargetDoorWay());
			PointF ptTok=t.getTokenPointf();
			float giX=pt.x-ptTok.x;
			float giY=pt.y-ptTok.y;
			Visat.gravityCalculatorSpeedSender(t,giX,giY,.5f);
		}
		for (Token t:m_tokenList)
			t.applySpeedOverToken();
				for (Token t:m_tokenList)
		{
			PointF pt=Visat.transformFromUnitToTrueCoords(t.getPlace().getRectF(),t.getUnitTargetDoorWay());
			PointF ptTok=t.getTokenPointf();
			float giX=pt.x-ptTok.x;
			float giY=pt.y-ptTok.y;
			float distance=(float)Math.sqrt(Math.pow(giX,2)+Math.pow(giY,2));
			if (distance<10)
			{
				destinationPlace.addToken(t);
				m_tokenList.remove(t);
				break;
			}
		}
	}


	public boolean isThereAToken() {
		return m_tokenList.size()>0;
	}

	private int m_updown;
	/**
	 * On each 100 ms tick, every token moves by a twentieth of the place height in the direction
	 * given by updown. At most one token that has left the rectangle is erased per tick. The ticks
	 * continue until the list is empty. updown is kept in a field for the runnable.
	 */
	void displaceAllOrderTokensOut(int updown) {
		Handler handler = new Handler();
		m_updown=updown;
		final class MyRunnable implements Runnable {
			public void run() {
				if (m_tokenList.size()>0)
				{
					float tokensize=(m_rectf.bottom-m_rectf.top)/20;
					for (Token t:m_tokenList)
					{
						t.moveDown(tokensize,m_updown);
					}
					Token erasable=null;
					for (Token t:m_tokenList)
					{
						if (!t.isInside(m_rectf))
						{
							erasable=t;
							break;
						}
					}
					if (erasable!=null)
						erasable.eraseMe();
					invalidate();
					displaceAllOrderTokensOut(m_updown);
				}
				else
					invalidate();
			}
		}
		handler.postDelayed(new MyRunnable(), 100);
	}

	public void resizePrimeTokenToTwin(Token t){
		m_parent.resizePrimeTokenToTwin(t);
	}

	int m_countDelay;

	void invalidate() {
		m_parent.invalidate();
	}

	void invalidatePrimeZone() {
		m_parent.invalidatePrimeZone();
	}

	/**
	 * Does nothing unless forced is true.
	 */
	public void deleteTokenForced(Token t, boolean forced) {
		if (forced) tokenEraseFromPrimeZone(t);		
	}

	/**
	 * Erases the first token every 100 ms until the list is empty.
	 */
	public void destroyAllPlaceContent() {
		Handler handler = new Handler();
		final class MyRunnable implements Runnable {
			public void run() {
				if (m_tokenList.size()>0)
				{
					Token t=m_tokenList.get(0);
					t.tokenEraseFromPrimeZone();
					destroyAllPlaceContent();			
					invalidate();
				}
			}
		}
		handler.postDelayed(new MyRunnable(), 100);
	}

	public void destroyNegativePlaceContent() {
		Handler handler = new Handler();
		final class MyRunnable implements Runnable {
			public void run() {
				// Erases the first negative token, then breaks, so the list is never changed under
				// the running iterator. The chain of ticks stops once no negative token remains.
				for (Token t:m_tokenList)
					if (t.getInnerValue()<0)
					{

						t.tokenEraseFromPrimeZone();
						invalidate();
						destroyNegativePlaceContent();
					break;
					}
			}
		}
		handler.postDelayed(new MyRunnable(), 100);		
	}

	/**
	 * Lets the local runnable classes pass the enclosing place to the parent.
	 */
	private Place m_mySelf=this;

	int m_eraserCounter=0;
	/**
	 * Only the first call sets the counter; the rescheduled calls pass false, so howMuch is then
	 * ignored and the decremented field drives the count. Only tokens with positive inner value
	 * are erased, as only they are counted by setThisContentFromPrimes.
	 */
	public void destroySomePlaceContent(int howMuch, boolean setCounter) {
		if (setCounter)
			m_eraserCounter=howMuch;
		Handler handler = new Handler();
		final class MyRunnable implements Runnable {
			public void run() {
				if (m_tokenList.size()>0 && m_eraserCounter>0)
				{
					Log.i("Destr","Place: "+Integer.toString(m_order)+" ListSize: "+ Integer.toString(m_tokenList.size())+" Eraser Counter: "+Integer.toString(m_eraserCounter));
					// If no token has a positive inner value, nothing is erased, but the counter
					// still decreases, so the chain ends.
					for (Token t:m_tokenList)
						if (t.getInnerValue()>0)
						{
							t.tokenEraseFromPrimeZone();
							break;
						}
					invalidate();
					m_eraserCounter--;
					destroySomePlaceContent(m_eraserCounter,false);
				}
			}
		}
		handler.postDelayed(new MyRunnable(), 100);
	}


	int m_builderCounter=0;
	/**
	 * Asks the parent to build one speedy token for this place every 100 ms until the counter
	 * reaches 0. The setCounter flag works as in destroySomePlaceContent.
	 */
	public void buildSomePlaceContent(int howMuch, boolean setCounter) {
		if (setCounter)
			m_builderCounter=howMuch;
		Handler handler = new Handler();
		final class MyRunnable implements Runnable {
			public void run() {
				if (m_builderCounter>0)
				{
					m_parent.buildSpeedyToken(m_mySelf);
					invalidate();
					m_builderCounter--;
					buildSomePlaceContent(m_builderCounter,false);
				}
			}
		}
		handler.postDelayed(new MyRunnable(), 100);
	}

	/**
	 * Counts only tokens with a positive inner value and moves that count toward innerValue. A
	 * count of 5 with a target of 3 erases 2 tokens. A count of 1 with a target of 4 builds 3.
	 * Equal values do nothing.
	 */
	public void setThisContentFromPrimes(int innerValue) {
		int counter=0;
		for (Token t:m_tokenList)
			if (t.getInnerValue()>0)
				counter++;
		Log.i("set This Content ", "Place val: "+Integer.toString(m_order)+"  counter: "+Integer.toString(counter)+" Value to set: "+Integer.toString(innerValue));


		if (counter>innerValue)
		{

			destroySomePlaceContent(counter-innerValue,true);
			Log.i("STC Destroy", "destroying");
		}

		else if (counter<innerValue)
		{
			buildSomePlaceContent(innerValue-counter,true);
			Log.i("STC Build", "building");
		}

	}

	/**
	 * Works like eraseMe but without the max/min recheck and the vibration.
	 */
	public void tokenEraseFromPrimeZone(Token t) {
		m_tokenList.remove(t);
		removeGlobalToken(t);
		invalidatePrimeZone();
	}

}
