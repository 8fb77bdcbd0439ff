/*
 * Runs the main integer chart as a custom view: two twins of place-value columns, a prime zone,
 * buttons, and the shared token lists held by the Base application object. onMeasure sizes each
 * part from the frame, and onDraw paints them back to front. onTouchEvent acts as a small state
 * machine: ACTION_DOWN records what was hit in m_state, later events track drags and two-finger
 * gestures, and ACTION_UP carries out the gesture before resetting to NOTHING. Delayed Handler
 * chains drive the timed work: prime loading, the wait flag, slow token travel, switching back
 * from place-value mode and removing the top order.
 */
package com.alvoria.touch.integers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ViewChart extends View{	

	ButtonsLayer m_buttonsLayer;
	
	/**
	 * Set on ACTION_DOWN or during moves, read on ACTION_UP, then always reset to NOTHING at the
	 * end of ACTION_UP.
	 */
	private int m_state;
	static final int NOTHING = 0;
	static final int DOWN = 1;
	static final int CREATINGTOKEN = 2;
	static final int BUTTONEVENT = 3;
	static final int TOERASE = 4;
	static final int TWO_FINGERS = 5;
	
	/**
	 * DOWN is passed here only as a direction to displaceAllOrderTokensOut and is never stored in
	 * m_state, so sharing the value 1 with DRAGGINGTOKEN does not clash.
	 */
	static final int DRAGGINGTOKEN = 1;
	
	// Constants toPlacevalue
	static final int TO_PRIME = 1;
	static final int TO_PLACEVALUE = -1;
	
	/**
	 * TO_PLACEVALUE while the prime zone has been touched within about the last second; in that
	 * mode onTouchEvent ignores every other touch and verifyMax defers its shrinking.
	 */
	int m_mainSwitch;
	
	/**
	 * Set on ACTION_UP when a dragged token starts a slow migration or return, so the overlap
	 * check and slipping are skipped for that release.
	 */
	boolean m_bwait_pleaseOverlappingVerification;
	/**
	 * Static so the static pleaseWait and autoUnWait can reach it; while true, a new ACTION_DOWN
	 * only speeds up the wait's end.
	 */
	private static boolean m_bwait;
	/**
	 * Each pleaseWait adds one to this count and starts its own 400 ms countdown chain, and each
	 * chain takes one off per tick, so several waits run down faster together.
	 */
	private static int m_bwaitCounter;
	
	
	
	
	PrimeZone m_primeZone;
	
	private Paint m_paint;
	
	
	/**
	 * Index 0 and index 1 are the only twins; methods taking a twin number check for these two
	 * values or index the array directly.
	 */
	private Twin[] m_twins;	
	
	boolean m_landscape;
	
	private int m_frame_height;	
	private int m_frame_width;	
	
	
	
	/**
	 * Both recorded when a press starts on a twin's place and used on release to tell a tap from a
	 * swipe.
	 */
	private int m_touched_twin;	
	private int m_touched_order;
	PointF m_touchedPointf;	
	PointF m_mouse0;
	float m_mousex;
	float m_mousey;
	float m_mousex2;
	float m_mousey2;
	/**
	 * Time the current drag started, or 0 when the press hit a token that could not be dragged;
	 * the release uses it to work out the slipping time.
	 */
	long m_timeMillis0;	
	long m_timeMillisLapse;	
	
	
	
	
	
	/**
	 * True while a whole order of tokens is travelling to the other twin; a further swipe between
	 * twins is ignored until slowTravelToNewPlace clears it.
	 */
	boolean m_boolTailEvent;
	private int m_refreshedTwin;
	
	/**
	 * Updated on every touch; loadMorePrimes loads more only once the user has been idle for more
	 * than 5 seconds.
	 */
	long m_lastTouchInMillis;
	
	static Handler m_handler;
	
	/**
	 * The most recently built ViewChart; the static methods act through it, so one must have been
	 * constructed first.
	 */
	private static ViewChart m_mySelf;
	
	

	public ViewChart(Context context) {
		super(context);
		init();
	}
	public ViewChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ViewChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * When false, a loadMorePrimes chain stops after its next successful load instead of posting
	 * again.
	 */
	static boolean m_permissionToLoad;
	public void init(){ 
		
		m_twins = new Twin[2];
		m_twins[0] = new Twin(0, this, true);
		m_twins[1] = new Twin(1, this, true);

		m_paint = new Paint();
		m_paint.setColor(0xffaaaaaa);
		m_paint.setDither(true);
		m_paint.setAntiAlias(true);		
		m_paint.setStyle(Paint.Style.FILL);		
		

		m_state = NOTHING;
		m_lastToken = null;
		m_landscape = false;
		m_buttonsLayer = new ButtonsLayer(this);
		m_touchedPointf = new PointF();
		m_bwait_pleaseOverlappingVerification = false;
		m_bwait = false;
		m_bwaitCounter = 0;
		m_mySelf = this;
		m_lastTouchInMillis = System.currentTimeMillis();
		m_lastToPlaceValueInMillis = System.currentTimeMillis();
		
		// Starts the background prime-loading chain; its first tick runs 10 seconds later, after
		// init has finished.
		loadMorePrimes();
		
		m_primeZone = new PrimeZone(this);
		m_boolTailEvent = false;
	
		m_mainSwitch = ViewChart.TO_PRIME;
		m_permissionToLoad = true;
	}
	
	static void setPermissionToLoad(boolean permission){
		m_permissionToLoad = permission;
	}

	/**
	 * Polls every 10 seconds. When the user has been idle over 5 seconds and more primes remain,
	 * it shows a toast with the current last prime, loads more and resets the idle clock. It posts
	 * itself again only if m_permissionToLoad allows it. When idle with nothing left to load, the
	 * chain ends.
	 */
	public void loadMorePrimes(){
		m_handler = new Handler();
		m_handler.postDelayed(new Runnable(){				
			public void run(){
			    if (System.currentTimeMillis() - m_lastTouchInMillis > 5000){
			        
					Base myApp = ((Base) (ActivityMieux.getActivity().getApplication()));
					if (myApp.areThereMorePrimesToLoad()){
						
						Toast t = Toast.makeText(ActivityMieux.getActivity().getBaseContext(),
								getContext().getString(R.string.primesloaded) + " " + Integer.toString(myApp.getCurrentLastPrime()), Toast.LENGTH_SHORT);
						// The text is enlarged only when the toast has a view. Its first child is
						// taken to be the text.
						if (t != null){
							if (t.getView() != null){
								((TextView)((LinearLayout) t.getView()).getChildAt(0)).setTextSize(16);
							}
							t.show();
						}
						myApp.loadMorePrimes();			    
						m_lastTouchInMillis = System.currentTimeMillis(); 
					    if (m_permissionToLoad)	loadMorePrimes();
					
					}
			
			    } else {
			        // The user touched in the last 5 seconds, so the chain checks again in 10
			        // seconds whatever m_permissionToLoad is.
			        loadMorePrimes();
			    }
			}
		}, 10000);
	}
	
	/**
	 * Raises the wait flag and starts a countdown. With one call the count goes 1 to 0 at 400 ms,
	 * and the flag clears at 800 ms.
	 */
	public static void pleaseWait(){
		m_bwait = true;
		m_bwaitCounter ++;
		autoUnWait();		
	}
	
	public static void stopWait(){
		m_bwait = false;
	}
	
	/**
	 * Each tick redraws through m_mySelf so the drawing can follow the wait flag changing.
	 */
	static void autoUnWait(){
		(new Handler()).postDelayed(new Runnable(){					
			public void run(){
				if (m_bwaitCounter > 0){
					m_bwaitCounter --;					
					autoUnWait();
					m_mySelf.invalidate();
				} else {
					stopWait();
					m_mySelf.invalidate();
				}
			}
		}, 400);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    // The view takes exactly the size its parent offers, whatever the measure mode.
	    m_frame_width = MeasureSpec.getSize(widthMeasureSpec);
	    m_frame_height = MeasureSpec.getSize(heightMeasureSpec);

	    setMeasuredDimension(m_frame_width, m_frame_height);
	    
	    m_twins[0].setSize(m_frame_width, m_frame_height);
	    m_twins[1].setSize(m_frame_width, m_frame_height);
	    // Buttons and prime zone share a left edge at width minus two thirds of the height with
	    // integer division: for 1920x1080 that is 1920 - 540 - 180 = 1200, and the prime zone
	    // width is 540 + 180 = 720.
	    m_buttonsLayer.setSize( m_frame_width - m_frame_height/2  - m_frame_height/6, m_frame_height);
	    
	    
	    m_primeZone.setSize( m_frame_width - m_frame_height/2  - m_frame_height/6, m_frame_height/2 + m_frame_height/6, m_frame_height);	    	    	    
	    
	    if (m_frame_width > m_frame_height){
	    	m_landscape = true;
	    } else {
	    	m_landscape = false;
	    }	    
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		
		// Recomputed here as well as in onMeasure, so every draw uses the current frame shape.
		if (m_frame_width > m_frame_height){
	    	m_landscape = true;
	    } else {
	    	m_landscape = false;
	    }
		
		// Clears the whole frame with the grey fill before any layer is drawn.
		canvas.drawRect(0, 0, m_frame_width , m_frame_height, m_paint);
		
		m_twins[0].drawTwin(canvas);
		m_twins[1].drawTwin(canvas);
		
		m_primeZone.draw(canvas);
		
		Base myApp = ((Base)(ActivityMieux.getActivity().getApplication()));
		
		// Prime tokens are drawn before ordinary tokens, so where they overlap the tokens appear
		// on top.
		for (PrimeToken pt : myApp.m_primeTokenList){		
			pt.drawPrimeToken(canvas);		
		}
		
		for (Token t : myApp.m_tokenList){		
			t.drawToken(canvas);		
		}
	    		
		// Buttons are drawn after the tokens. drawPlaceValues and the totals come after the buttons
		// so they paint over them.
		m_buttonsLayer.drawButtons(canvas);
		
		m_twins[0].drawPlaceValues(canvas);
		m_twins[1].drawPlaceValues(canvas);
		
		
		m_twins[0].drawTotalTwin(canvas);
		m_twins[1].drawTotalTwin(canvas);		
		
		
		canvas.restore();
		
	}
	
	static final int UP = -1;
	
	private Token m_lastToken;
	
	
	/**
	 * Always returns true, so the view keeps getting the rest of each gesture. Each ACTION_DOWN is
	 * tried in order: the prime zone, place-value mode, the wait flag, buttons, tokens, then a
	 * twin's places.
	 */
	public boolean onTouchEvent(MotionEvent m) {
		
		m_lastTouchInMillis = System.currentTimeMillis();
		
		// A prime-zone touch wins over everything else and puts the chart in place-value mode for
		// at least a second.
		if (m_primeZone.touch(m)){
			 invalidate();
			 setMainSwitchToPlaceValue();
			return true;
		}
		if (m_mainSwitch == ViewChart.TO_PLACEVALUE){			
			return true;
		}
		if (m.getAction() == MotionEvent.ACTION_DOWN){
			
			// A press while waiting is swallowed; it starts one more countdown chain, which
			// shortens the wait.
			if (m_bwait){

				autoUnWait();
				invalidate();
				return true;
				
			} else if (m_buttonsLayer.isButton(m)){
				// Only the press point is stored; the button is triggered on release by doButton
				// with this point.
				m_touchedPointf.x = m.getX();
				m_touchedPointf.y = m.getY();
				
				m_state = BUTTONEVENT;
				invalidate();
				return true;				
			
			
			} else if (tokenTouch(m)){
								
				// If the touch hits tokens but none passes isHomeVisa, the state stays as it was
				// and the event is still consumed.
				Token t;
				m_timeMillis0 = 0;
				m_mousex = m.getX();
				m_mousey = m.getY();
				
				if ( (t = getLastToken(m_mousex, m_mousey)) != null){
					m_state = DRAGGINGTOKEN;
					m_lastToken = t;						
					PointF ptf = new PointF(m_mousex, m_mousey);
					m_lastToken.setTokenPointf(ptf);
					m_mouse0 = ptf;					
					m_timeMillis0 = System.currentTimeMillis();					
				}
				return true;
				
			} else if (m_state == NOTHING) {

				Base myApp = (Base)(ActivityMieux.getActivity().getApplication());
				
				// Twin 0 is tested first, so if both twins claim the point, twin 0 is used. A
				// press is taken only from the NOTHING state.
				if (m_twins[0].touched(m)){
					myApp.setActiveTwin(0);
					m_state = CREATINGTOKEN;
					m_touched_order = m_twins[0].getTouchedOrder(m); 
					m_touched_twin = 0;
					m_mousex = m.getX();
					m_mousey = m.getY();
					invalidate();
					return true;
				}else if (m_twins[1].touched(m)){
					myApp.setActiveTwin(1);
					m_state = CREATINGTOKEN;
					m_touched_order = m_twins[1].getTouchedOrder(m); 
					m_touched_twin = 1;
					m_mousex = m.getX();
					m_mousey = m.getY();
					invalidate();
					return true;
				}				
								
			}			
		} else {

			//EVALUACION DE JALONEO Y MULTIDEDO
			if (m.getPointerCount() == 2){
				
				// With two pointers, both positions are kept on each event so the release can
				// build a token pair.
				m_mousex = m.getX(0);
				m_mousey = m.getY(0);				
				m_mousex2 = m.getX(1);				
				m_mousey2 = m.getY(1);

				if (!Float.isNaN(m_mousex2) && !Float.isNaN(m_mousey2)){
					PointF p1 = new PointF(m_mousex, m_mousey);
					PointF p2 = new PointF(m_mousex2,  m_mousey2);
					// Fingers in the same order switch to TWO_FINGERS. This includes two fingers
					// outside every place, since both then give the sentinel order -20.
					if (isSameOrderFromPtfs(p1, p2)){
						
						m_state = TWO_FINGERS;
					}
				}
			}
			
			// Each move shifts the token by the change since the last event, not since the press,
			// then stores the new position as the base.
			if (m.getAction() == MotionEvent.ACTION_MOVE && m_state == DRAGGINGTOKEN && m_lastToken != null){	
				
				float dx = m.getX() - m_mousex;
				float dy = m.getY() - m_mousey;
				m_lastToken.tokenjump(dx, dy);
				m_mousex = m.getX();
				m_mousey = m.getY();
				if (m_lastToken.isToErase()) m_state = TOERASE;							
				invalidate();
			}
			
			// getAction() holds the pointer index bits, so this equality is true only when the
			// pointer at index 0 lifts.
			if (m.getAction() == MotionEvent.ACTION_POINTER_UP){				
				m_state = TWO_FINGERS;				
			}
			
			if (m.getAction() == MotionEvent.ACTION_UP){
				
				
				// Cleared on every release, so only a migration started in this same release can
				// skip the overlap check.
				m_bwait_pleaseOverlappingVerification = false;				
				
				if (m_state == CREATINGTOKEN){

					// The swipe threshold is a tenth of the longer side: 192 px for 1080x1920
					// portrait or for 1920x1080 landscape.
					float min_jump = m_landscape? m_frame_width/10f : m_frame_height/10f; 

					PointF p0 = new PointF( m_mousex, m_mousey);
					PointF p1 = new PointF( m.getX(), m.getY());
					
					
					// Straight-line distance between press and release; at or below min_jump the
					// release counts as a tap.
					float dist = (float) Math.sqrt(Math.pow((p1.x - p0.x), 2) + Math.pow((p1.y - p0.y), 2));					
					
					if (dist > min_jump){	
						Place ptToJump;
					
						
						// On twin 0 a mainly vertical swipe down past min_jump sends every token
						// of that order to the same order in twin 1. sameSign is whether the two
						// places share a sign.
						if (m_touched_twin == 0){
								if ( (ptToJump = m_twins[0].getTouchedPlace(p0)) != null){
								int myOrder = m_twins[0].getOrderFromPointf(p0);
								if (Math.abs(p1.y - p0.y) > Math.abs(p1.x - p0.x)){
									// Tokens move only if no earlier transfer is still travelling;
									// setTailEvent blocks others until slowTravelToNewPlace finds
									// the source empty.
									if (p1.y > p0.y + min_jump){
										Place destPl = m_twins[1].getPlaceFromOrder(myOrder);
										if (destPl != null){
											if (destPl.isPositive() == ptToJump.isPositive()){
												if (isFreeOfTailEvents()){
													displaceAllOrderTokensFromTo(ptToJump, 1, myOrder, true);
													setTailEvent();
												}
											} else {
												if (isFreeOfTailEvents()){
													displaceAllOrderTokensFromTo(ptToJump, 1, myOrder, false);
													setTailEvent();
												}
											}
										}
									} else if (p1.y < p0.y + (1.5f*min_jump)){
										// Any vertical swipe that does not go down past min_jump,
										// such as an upward one, lands here and pushes the order's
										// tokens out in the UP direction behind a wait.
										pleaseWait();
										displaceAllOrderTokensOut(ptToJump, ViewChart.UP);
										
									}
									
								} else {
									// A swipe mainly to the right, past min_jump, adds one order
									// to both twins.
									if (p1.x > p0.x + min_jump){
										upOrder();
									}
								}
							}
						}
					
						// Mirrors twin 0: an upward swipe past min_jump moves the order's tokens
						// into twin 0, and other vertical swipes push them out in the DOWN
						// direction.
						if (m_touched_twin == 1){
							if ( (ptToJump = m_twins[1].getTouchedPlace(p0)) != null){
								int myOrder = m_twins[0].getOrderFromPointf(p0);
								if (Math.abs(p1.y - p0.y) > Math.abs(p1.x - p0.x)){
									if (p1.y < p0.y - min_jump){
										Place destPl = m_twins[0].getPlaceFromOrder(myOrder);
										if (destPl != null){
											if (destPl.isPositive() == ptToJump.isPositive()){
												if (!m_boolTailEvent){
													displaceAllOrderTokensFromTo(ptToJump, 0, myOrder, true);
													setTailEvent();
												}
											} else {
												if (!m_boolTailEvent){
													displaceAllOrderTokensFromTo(ptToJump, 0, myOrder, false);
													setTailEvent();
												}
											}
										}
									} else if (p1.y > p0.y - (1.5f*min_jump)){
										displaceAllOrderTokensOut(ptToJump, ViewChart.DOWN);								
									}
									
								} else {
									if (p1.x > p0.x + min_jump){
										upOrder();
									}
								}
							}
						}
						
						// Clears the touch marks on both twins once the swipe is done, whichever
						// branch ran.
						generalDeTouch();
						
					} else {
						
						// A short press and release creates one positive token in the place
						// pressed on.
						if (m_touched_twin == 0 || m_touched_twin == 1){
							m_twins[m_touched_twin].createPositiveTokenFromEvent(m, m_touched_order);						
							generalDeTouch();
						}
					}
				}
	
				// On release of a dragged token, a token with nine others listed may migrate into
				// the neighbouring order or go back to where it started. Either way a wait starts
				// and the overlap check is skipped.
				if (m_state == DRAGGINGTOKEN){ 
					if (m_lastToken != null){
						if (m_lastToken.isStamped()){
							if (m_lastToken.isLeftFamilyVisa()){
								if (m_lastToken.areThereNineTokensListed()){
									if (m_lastToken.isOverOwnImmediateSuperiorOrder()){
										
										m_bwait_pleaseOverlappingVerification = true;
										pleaseWait();
										m_lastToken.slowTenMigration();
									} else	if (m_lastToken.isInFartherUpperOrder()){										
										
										m_bwait_pleaseOverlappingVerification = true;
										ViewChart.pleaseWait();
										m_lastToken.slowReturnToOriginalVisaPlace();
									}
								}
								
							} else if (m_lastToken.isIndividualRightDoorWay() && m_lastToken.areThereNineTokensListed()){
								
								if (m_lastToken.isOverOwnImmediateInferiorOrder()){
									
									ViewChart.pleaseWait();
									m_bwait_pleaseOverlappingVerification = true;
									m_lastToken.slowTenDoorwayMigration();
								}else if (m_lastToken.isInFartherLowerOrder()){
									
									ViewChart.pleaseWait();	
									m_bwait_pleaseOverlappingVerification = true;
									m_lastToken.slowReturnToOriginalVisaPlace();																		
								}	
							}
						}
						// The press-to-release time sets how far the token slips; m_mouse0 is
						// where the drag started.
						long millisTravel = System.currentTimeMillis() - m_timeMillis0;
						if (!m_bwait_pleaseOverlappingVerification){
							// Overlapping signed tokens are resolved first; slipping happens only
							// when there are none.
							if (verifyOverlappingSignedTokens()){
								solveOverlappedSignedTokens();					
							} else {
								m_lastToken.slipping(Math.abs(millisTravel), m_mouse0, new PointF(m.getX(), m.getY()));
							}
						}
					}
				}

				// The state became TOERASE during a move; the token is erased only if it is still
				// marked for erasing when released.
				if (m_state == TOERASE){ 
					if (m_lastToken != null){
						if (m_lastToken.isToErase()) m_lastToken.eraseMe();						
					}					
				}
				
				if (m_state == BUTTONEVENT){
					m_buttonsLayer.doButton(m_touchedPointf);
				}				
				
				
				// Finger 1's place gets a positive token. Finger 2's gets a negative token when
				// the places share a sign, or a positive one when they differ. Each twin index
				// falls back to 0 when no twin holds the point.
				if (m_state == TWO_FINGERS){					
					
					int twin1 = getTouchedTwinFromPtf(new PointF(m_mousex, m_mousey));
					int twin2 = getTouchedTwinFromPtf(new PointF(m_mousex2, m_mousey2));
					
					if (isSameOrderFromPtfs(new PointF (m_mousex, m_mousey), 
							new PointF (m_mousex2, m_mousey2))){
						Place pl1 = getPlaceFromPointf(new PointF(m_mousex, m_mousey));
						Place pl2 = getPlaceFromPointf(new PointF(m_mousex2, m_mousey2));
						
						// both fingers may lie outside every place
						if (pl1 != null && pl2 != null){
							if (pl1.isPositive() == pl2.isPositive()){
								
								m_twins[twin1].createPositiveToken(new PointF(m_mousex, m_mousey), 
										pl1.getmOrder(), false);
								
								m_twins[twin2].createNegativeToken(new PointF(m_mousex2, m_mousey2), 
										pl2.getmOrder(), true);
								
							} else {
								
								m_twins[twin1].createPositiveToken(new PointF(m_mousex, m_mousey), 
										pl1.getmOrder(), false);
								
								m_twins[twin2].createPositiveToken(new PointF(m_mousex2, m_mousey2), 
										pl2.getmOrder(), true);
								
							}
						}
					}
					generalDeTouch();					
				}

				// Every release ends with a redraw and a return to NOTHING, whatever gesture ran.
				invalidate();							
				m_state = NOTHING;
				
			}
		}		
		return true;	
		 
	}
	
	public void addToken(Token t){
		
		Base myApp = ((Base)(ActivityMieux.getActivity().getApplication()));
		myApp.m_tokenList.add(t);
	}
		
	public void removeToken(Token t){
		
		Base myApp = ((Base)(ActivityMieux.getActivity().getApplication()));
		myApp.m_tokenList.remove(t);
		invalidate();
	}
	
	public boolean tokenTouch(MotionEvent m){
		
		float x = m.getX();
		float y = m.getY();
		
		Base myApp = ((Base)(ActivityMieux.getActivity().getApplication()));
		for (Token t : myApp.m_tokenList){
			if (t.isIn(x,y)){
				return true;				
			}
		}
		return false;		
	}
	
	/**
	 * Tokens are drawn in list order, so keeping the last match picks the topmost draggable token
	 * under the point.
	 */
	public Token getLastToken(float x, float y){
		
		Token lastToken = null;
		Base myApp = ((Base)(ActivityMieux.getActivity().getApplication()));
		for (Token t : myApp.m_tokenList){
			if (t.isIn(x,y) && t.isHomeVisa()){
				lastToken = t;				
			}
		}
		return lastToken;
	}
	

	
	
	public void reestructureAll(){
		
		m_twins[0].reestructureGrow();
		m_twins[1].reestructureGrow();
		
		m_twins[0].reWhitenizeBackgrounds();
		m_twins[1].reWhitenizeBackgrounds();
	}

	
	/**
	 * The global order count is capped at 9. The restructure runs 50 ms later, after the new
	 * maximum is stored.
	 */
	public void upOrder(){
		
		Base myApp = ((Base)( ActivityMieux.getActivity().getApplication() ));
		int globalMaxOrder = myApp.getGlobalMaxOrder();
		if (globalMaxOrder < 9){
			globalMaxOrder ++;
			myApp.setGlobalMaxOrder(globalMaxOrder);
		
			(new Handler()).postDelayed(new Runnable(){			
				public void run(){
					reestructureAll();
				}
			}, 50);
		}
	}
	
		
	public void reestructureGrowFromPrimeZone(int amount){		
		m_twins[0].reestructureGrowFromPrimeZone(amount);
		m_twins[1].reestructureGrowFromPrimeZone(amount);
	}

	/**
	 * Places are counted from order 0, so a twin with 4 places gives 3.
	 */
	public int getOtherMaxOrder(int otherTwin){		
		return m_twins[otherTwin].getNumberOfPlaces() - 1;
	}	
		
	/**
	 * Allows the top to be removed only while more than 2 orders exist and both twins hold no
	 * tokens in order globalMax - 1. With a maximum of 5, order 4 must be empty in both.
	 */
	public boolean verifyEraseMax(Base myApp){		
		int globalMax = myApp.getGlobalMaxOrder();
		if (globalMax > 2){
			int count1 = m_twins[0].getOrderCountTokens(globalMax - 1);
			int count2 = m_twins[1].getOrderCountTokens(globalMax - 1);			
			if (count1 == 0 && count2 == 0){
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * In prime mode it removes the top order and calls itself until the check fails. In
	 * place-value mode it hands off to the one-second delayed loop instead.
	 */
	public void verifyMax(){
		
		Base myApp = ((Base)( ActivityMieux.getActivity().getApplication()));
		int globalMax = myApp.getGlobalMaxOrder();
		
		if (verifyEraseMax(myApp)){		
			if (m_mainSwitch == ViewChart.TO_PRIME){
				myApp.setGlobalMaxOrder(globalMax - 1);		
				m_twins[0].erasePlaceAndReestructure(globalMax);
				m_twins[1].erasePlaceAndReestructure(globalMax);
				
				verifyMax();
			} else {
				delayedVerifyMax();
			}
		}
		invalidate();		
	}
	
	/**
	 * One delayed step of the shrink: it removes the top order only if the check still passes at
	 * that moment.
	 */
	private boolean innerDelayedVerifyMax(){
		
		Base myApp = ((Base)( ActivityMieux.getActivity().getApplication()));
		int globalMax = myApp.getGlobalMaxOrder();
		if (verifyEraseMax(myApp)){		
			myApp.setGlobalMaxOrder(globalMax - 1);		
			m_twins[0].erasePlaceAndReestructure(globalMax);
			m_twins[1].erasePlaceAndReestructure(globalMax);
			invalidate();
			return true;
		}
		return false;
	}
	/**
	 * Repeats every second while a step removed an order, and stops at the first step that removes
	 * nothing.
	 */
	public void delayedVerifyMax(){
		(new Handler()).postDelayed(new Runnable(){			
			public void run(){
				if (innerDelayedVerifyMax()){
					delayedVerifyMax();
				}
			}
		}, 1000);		
	}
	
	public void changeSignTwin(int twin){
		
		if (twin == 0 || twin == 1 ){
			m_twins[twin].changeSign();			
		}
	}
	
	public ArrayList<Place> copyListPlace(int twin){
		
		return m_twins[twin].copyListPlaceFromSelectedTwin();
	}
	
	
	
	public boolean availableOrderFromPointAscending(PointF ptf){
		boolean y = false;
		for (int i = 0; i < 2; i ++){
			if (m_twins[i].isPlaceFromPointFromChart(ptf)){
				y = true;
			}
		}
		return y;		
	}
	
	/**
	 * Returns -20 when neither twin has a place at the point; if both do, twin 1's order is kept.
	 */
	public int getOrderFromPointf(PointF ptf){
		int order = -20;
		
		for (int i = 0; i < 2; i++){
			if (m_twins[i].isPlaceFromPointFromChart(ptf)){
				order = m_twins[i].getOrderFromPointFromChart(ptf);
			}
		}		
		return order;		
	}
		
	
	/**
	 * Null when no twin has a place at the point; twin 1 wins if both do.
	 */
	public Place getPlaceFromPointf(PointF ptf){
		Place place = null;
		
		for (int i = 0; i < 2; i++){
			if (m_twins[i].isPlaceFromPointFromChart(ptf)){
				place = m_twins[i].getPlaceFromPointFromChart(ptf);
			}
		}
		return place;
	}
	
	
	public boolean verifyOverlappingSignedTokens(){		
		return m_twins[0].verifyOverlappingSignedTokens() 
			|| m_twins[1].verifyOverlappingSignedTokens();
	}
	
	
	public void solveOverlappedSignedTokens(){
		m_twins[0].solveOverlappingSignedTokens();
		m_twins[1].solveOverlappingSignedTokens();
		
	}

	public void generalDeTouch(){
		m_twins[0].generalDeTouchTwin();
		m_twins[1].generalDeTouchTwin();
		invalidate();
	}
	
	
	/**
	 * Tokens are moved to the destination place at once, and then travel on screen in steps. An
	 * unknown twin index or a missing destination order leaves everything unchanged.
	 */
	public void displaceAllOrderTokensFromTo(Place plFrom, int twinTo, int destinyOrder, boolean sameSign){
		
		if (twinTo == 0 || twinTo == 1){
			Place plTo = m_twins[twinTo].getPlaceFromOrder(destinyOrder);
			if (plTo != null){
				
				plFrom.changeOnlyPlaceOfAllTokens(plTo, sameSign);
				pleaseWait();
				slowTravelToNewPlace(plFrom, plTo);
			}
		}
	}	 
	
	Place m_originPlace;
	Place m_destinationPlace;

	/**
	 * Every 40 ms one travel step runs until the origin is empty. Then the wait and the tail event
	 * end and the prime-zone values are updated. The places live in fields, so starting another
	 * travel replaces them for any chain still running.
	 */
	private void slowTravelToNewPlace(Place pl1, Place pl2){
		
		m_originPlace = pl1;
		m_destinationPlace = pl2;			
				
		(new Handler()).postDelayed(new Runnable(){			
			public void run(){
				
				if (m_originPlace.isEmpty()){
					stopWait();					
					endedTailEvent();
					invalidate();
					invalidatePrimeZone();
				} else {				
					m_originPlace.travelToTarget(m_destinationPlace);
					slowTravelToNewPlace(m_originPlace, m_destinationPlace);
					invalidate();
				}
			}
		}, 40);		
	}
	
	
	
	/**
	 * Two points outside every place both give -20 and so count as the same order.
	 */
	private boolean isSameOrderFromPtfs(PointF ptf1, PointF ptf2){		
		return  getOrderFromPointf(ptf1) == getOrderFromPointf(ptf2);		
	}
	
	private int getTouchedTwinFromPtf(PointF ptf){
		int touchedTwin = 0;
		for (int i = 0; i < 2; i++){
			if (m_twins[i].twinContainsPtf(ptf)){
				touchedTwin = i;				
			}
		}
		return touchedTwin;		
	}
	
	
	/**
	 * Empties the given twin and its prime kernel, then returns the chart to prime mode; other
	 * twin numbers do nothing.
	 */
	public static void refreshChart(int twin){		
		if (twin == 0 || twin == 1){
			m_mySelf.m_twins[twin].destroyTwinContent();
			m_mySelf.m_primeZone.destroyPrimeKernel(twin);
			m_mySelf.setMainSwitchToPrime();
		}
	}
	
	public static void refreshPrimeBackground(){
		m_mySelf.m_primeZone.destroyPrimeBackground();		
	}
	
	private boolean isFreeOfTailEvents(){
		return !m_boolTailEvent;
	}
	private void setTailEvent(){
		m_boolTailEvent = true;
	}
	
	public void endedTailEvent(){
		m_boolTailEvent = false;
	}
	
	long m_lastToPlaceValueInMillis;
	
	public void setMainSwitchToPrime(){
		m_mainSwitch = TO_PRIME;
	}

	/**
	 * Each prime-zone touch moves the timestamp forward, so place-value mode lasts until a full
	 * second passes with no prime-zone touch.
	 */
	public void setMainSwitchToPlaceValue(){
		m_mainSwitch = TO_PLACEVALUE;
		m_lastToPlaceValueInMillis = System.currentTimeMillis();
		delayedReturnMainSwitch();
	}
	
	
	public void delayedReturnMainSwitch(){
		
		(new Handler()).postDelayed(new Runnable(){					
			public void run(){
			    // Checked every 500 ms. After a touch at time t, the check at t+500 goes round
			    // again and the one at t+1000 switches back.
			    if (System.currentTimeMillis() < m_lastToPlaceValueInMillis + 1000){
			        delayedReturnMainSwitch();
			    } else {
			        setMainSwitchToPrime();
			    }
			}
		}, 500);		
	}
		
	/**
	 * The prime zone gets a twin's count only in prime mode; in place-value mode only
	 * m_refreshedTwin is stored.
	 */
	public void invalidatePrimeZone(int twin){
		
		m_refreshedTwin = twin;		
		if (m_mainSwitch == ViewChart.TO_PRIME){
			if (m_refreshedTwin == 0){
				m_primeZone.setValueTwin(0, m_twins[0].twinCountLong());		
			} 
			if (m_refreshedTwin == 1){
				m_primeZone.setValueTwin(1, m_twins[1].twinCountLong());
			}
		}
	}

	public void invalidatePrimeZoneDelayed(){
		 
		(new Handler()).postDelayed(new Runnable(){			
			public void run(){
				invalidatePrimeZone();
			}
		}, 1000);		
	}
	
	public void invalidatePrimeZone(){		
		if (m_mainSwitch == ViewChart.TO_PRIME){
			invalidatePrimeZone(0);
			invalidatePrimeZone(1);
		}
	}
	
	void displaceAllOrderTokensOut(Place pl, int upOrDown){
		pl.displaceAllOrderTokensOut(upOrDown);
	}
		
	
	public boolean divideTwinFromPrimeZoneBy(PrimeToken pt){
		
		return m_twins[pt.m_position].divideTwinBy(pt);
		
	}
	
	public boolean multiplyTwinFromPrimeZoneBy(int twin, PrimeToken pt){
		
		return m_twins[twin].multiplyTwinBy(pt);	
	}
	
	public boolean multiplyTwinFromPrimeListBy(int twin, PrimeToken pt){
		
		return m_twins[twin].multiplyTwinBy(pt);	
	}
	
	/**
	 * Moves a prime factor from the twin the token belongs to into the other twin. It does nothing
	 * and returns false when the value is not a multiple: 12 by 5 leaves 2. It also returns false
	 * when the product passes the limit.
	 */
	public boolean divideAndMultiplyTwinBy(PrimeToken pt){

		// Any position other than 1 is treated as twin 0, so the other twin is 1.
		int otherTwin = pt.m_position == 1 ? 0 : 1;

		long myValue = m_twins[pt.m_position].getTwinValue();
		long otherValue = m_twins[otherTwin].twinCountLong(); 		
		if ( (myValue % pt.getValue() ) != 0 ) return false;			
		
		// An empty other twin is treated as 1 for the limit check, which bounds the magnitude as
		// multiplyTwinBy does. For example, 600000000 times 2 is 1200000000, which exceeds the
		// limit and is rejected.
		otherValue = otherValue == 0 ? 1 : otherValue; 	

		if ( Math.abs(otherValue * pt.getValue()) > 1000000000 ) return false; 
				
				

		divideTwinFromPrimeZoneBy(pt);
		multiplyTwinFromPrimeZoneBy(otherTwin, pt);
		return true;
	}
	
	/**
	 * Fails the same divisibility test before dividing; the result after that comes from the
	 * twin's own division.
	 */
	public boolean divideTwinByAndList(PrimeToken pt){
		
		long myValue = m_twins[pt.m_position].getTwinValue();		
		if ( (myValue % pt.getValue() ) != 0 ) return false;	
		
		return m_twins[pt.m_position].divideTwinByAndSelectPrimeList(pt);
	}
	
	public void addToPrimeZoneList(int twin, PrimeToken pt){
		m_primeZone.addToPrimeZoneList(twin, pt);
	}
	
	public void addToPrimeKernelList(int twin, PrimeToken pt){		
		m_primeZone.addToPrimeKernelList(twin, pt);
	}

	public void addToPrimeListListOfPrimes(PrimeToken pt){
		m_primeZone.addPrimeTokenToPrimeListListOfPrimes(pt);
	}

	public void listToTheList(PrimeToken pt){
		m_primeZone.listToTheList(pt);
	}
	
	public void unitaryScroll(PrimeToken pt, float percentMoved){
	   m_primeZone.unitaryScroll(pt, percentMoved);
	}
	
}
