package com.alvoria.touch.integers;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Travel state of one token and the tokens listed under it. The visa type starts at ONLY_HOME,
 * unstamped, with an empty list.
 */
public class Visat {
	private Token m_visaSelfToken;
	private ArrayList<Token> m_tokensList;
	private PointF m_ptfOrigin;
	private int m_visaType;
	private boolean m_bstamp;
	private static final int ONLY_HOME=0;
	private static final int LEFT_INDIVIDUAL_VISA=1;
	private static final int LEFT_FAMILY_VISA=2;
	private static final int RIGHT_INDIVIDUAL_VISA=3;
	public Visat(Token myOwnToken){		
		m_visaSelfToken =  myOwnToken;
		m_tokensList = new ArrayList<Token>();
		m_ptfOrigin = new PointF(0.0f,0.0f);
		m_visaType = ONLY_HOME;
		m_bstamp = false;
	}
	public Token getMyToken(){
		return m_visaSelfToken;
	}
	public void setPointfOrigin(PointF p){
		m_ptfOrigin.x = p.x;
		m_ptfOrigin.y = p.y;
	}
	public PointF getVisaPointfOrigin(){
		return new PointF(m_ptfOrigin.x, m_ptfOrigin.y);
	}
	/**
	 * Clears first, then copies the tokens in, giving each a left visa.
	 */
	public void setArrayListTokensAndLeftVisa(ArrayList<Token> l){
		m_tokensList.clear();
		for(Token t : l){
			t.setIndividualLeftVisa();
			m_tokensList.add(t);
		}
	}
	public boolean isHomeVisa(){
		return m_visaType == ONLY_HOME;
	}
	public boolean alreadyStamped(){
		return m_bstamp;
	}
	public void cancelVisa(){
		m_bstamp = false;
		m_visaType = ONLY_HOME;
	}
	/**
	 * Cancels each listed token's visa and empties the list before resetting this visa.
	 */
	public void notBoardedCancelVisa(){
		if(m_tokensList.size()>0){
			for(Token t : m_tokensList){
				t.cancelVisa();
			}
			m_tokensList.clear();
		}
		cancelVisa();			
	}
	public void stamp(){
		m_bstamp = true;
	}
	public void setFamiliarLeftVisa(){
		m_visaType = LEFT_FAMILY_VISA;
	}
	public boolean isStamped(){
		return m_bstamp;
	}
	public boolean isLeftFamilyVisa(){
		return m_visaType == LEFT_FAMILY_VISA;
	}
	public boolean isIndividualLeftVisa(){
		return m_visaType == LEFT_INDIVIDUAL_VISA;
	}
	public boolean isIndividualRightVisa(){
		return m_visaType == RIGHT_INDIVIDUAL_VISA;
	}
	public boolean areThereNineTokensListed(){
		return m_tokensList.size()==9;
	}
	public void setIndividualLeftVisa(){
		m_visaType = LEFT_INDIVIDUAL_VISA;
	}
	public void setIndividualRightVisa(){
		m_visaType = RIGHT_INDIVIDUAL_VISA;
	}
	/**
	 * Returns true only if exactly nine tokens are listed. The visas are set whatever the count.
	 */
	public boolean setNineIndividualVisa(){
		for(Token t : m_tokensList){
			t.setIndividualLeftVisa();
		}
		return m_tokensList.size()==9;
	}
	public void clearSpeedsVisat(){
		for(Token t : m_tokensList){
			t.clearSpeed();
		}				
	}
	/**
	 * Adds to the sender a fixed speed step towards the sign of each offset, scaled by the factor.
	 * @param sender token receiving the speed
	 * @param offSetx horizontal offset to the target
	 * @param offSety vertical offset to the target
	 * @param bitwayFactor scale of the speed step
	 */
	public static void gravityCalculatorSpeedSender( 
			TokenAbstract sender,
			float offSetx,
			float offSety,
			float bitwayFactor){		
		// Each axis gets 9 times the sign of its offset times the factor. With factor 0.9 that is
		// ±8.1, with 0.2 it is ±1.8, and with a zero offset it is 0.
		sender.addSpeed( 9.0f*Math.signum(offSetx)*bitwayFactor,
				9.0f*Math.signum(offSety)*bitwayFactor
				);		
	}
	/**
	 * Runs one step every 40 ms and reposts itself until the list is empty. Each step pulls the
	 * first listed token toward the own token and every other token toward the one before it.
	 */
	public void slowTenMigration(){
		final Visat myVisat = this;
		// new Handler() binds to the looper of the calling thread, so this must be called from a
		// thread that has one, such as the UI thread. The runnable reads the list when it runs,
		// not when it is posted.
		Handler handler = new Handler();
		handler.postDelayed(
				new Runnable(){
					public void run(){
						if(m_tokensList.size()>0){
							Token dominantToken = m_tokensList.get(0);
							Token previousToken = dominantToken;
							float offSetx = 0.0f;
							float offSety = 0.0f;
							PointF domTokenPointf = myVisat.m_visaSelfToken.getTokenPointf();
							for(Token subToken: m_tokensList){
								
								if(subToken==dominantToken){
									PointF subTokenpointF = subToken.getTokenPointf();
									offSetx = domTokenPointf.x - subTokenpointF.x;
									offSety = domTokenPointf.y - subTokenpointF.y;
									gravityCalculatorSpeedSender(
											subToken,
											offSetx,
											offSety, 0.9f);										
								}
								// each token follows the one before it in the list
								PointF previousPointf = previousToken.getTokenPointf();
								PointF subTokenpointF = subToken.getTokenPointf();
								// For the first token, previous is the token itself, so both
								// offsets are 0. Math.signum(0) is 0, so this adds no speed.
								offSetx = previousPointf.x - subTokenpointF.x;
								offSety = previousPointf.y - subTokenpointF.y;
								gravityCalculatorSpeedSender(
										subToken,
										offSetx,
										offSety,
										0.1f);	
								previousToken = subToken;
							}
							// Speeds are applied only after all of them are computed, so each
							// token follows where the previous token was before this step moved
							// it.
							for(Token subToken: m_tokensList){
								subToken.applySpeedOverToken();
							}
							
							Token theFirst = myVisat.m_tokensList.get(0);
							PointF pDom = theFirst.getTokenPointf();
							double distance = 0;
							offSetx = pDom.x - domTokenPointf.x;
							offSety = pDom.y - domTokenPointf.y;
							distance = (float) Math.sqrt(Math.pow(offSetx, 2) + Math.pow(offSety, 2));
							// At 18 or less the first token counts as arrived. Above that, the
							// step repeats.
							if(distance>18){				
								myVisat.m_visaSelfToken.invalidate();		
								myVisat.slowTenMigration();
							} else {			
								//finish
								Base base = (Base)ActivityMieux.getActivity().getApplication();
								// The arrived token leaves this list, its place and the
								// application list, and the own token's inner value goes up by
								// one. The next token then becomes first.
								myVisat.m_tokensList.remove(dominantToken);
								dominantToken.removeFromPlace();
								base.m_tokenList.remove(dominantToken);
								myVisat.m_visaSelfToken.addInner1();
								myVisat.m_visaSelfToken.invalidate();
								if(myVisat.m_tokensList.size()>0){
									myVisat.slowTenMigration();
								} else {
									//estamos en el clímax último token hemos migrado.									
									ViewChart.stopWait();
									if(myVisat.m_visaSelfToken.availableUpgrade()){
										myVisat.m_visaSelfToken.removeFromPlace();
										ViewChart.pleaseWait();
										myVisat.m_visaSelfToken.upgrade();
									}			
									myVisat.m_visaSelfToken.verifyMaxMin();														
								}
							}													
						}
					}
				}, 
				40// delay
				);		
	}
	/**
	 * Basado en la definición del Token, y su clase runner Token empezaremos colocando 9 tokens local y temporales que serán luego
	 * usados para repartir a la Chart
	 * @param principal token desde donde los 9 tokens parten
	 */
	public ArrayList<Token> createNineCompanionTokens(Token principal){
		// All nine tokens start at the principal's point, one order lower. Each has value -1, 0 or
		// 1 from the sign of the principal's inner value.
		ArrayList<Token> lRet = new ArrayList<Token>();
		int leftOrder = 0;
		float ptLocX = 0;
		float ptLocY = 0;
		for(int i =0; i<9; i++){
			leftOrder = principal.getOrder() - 1;
			PointF ptfLocal = principal.getTokenPointf();
			ptLocX = ptfLocal.x;
			ptLocY = ptfLocal.y;
			lRet.add(
					new Token(
							(int)Math.signum(principal.getInnerValue()), //val 
							leftOrder, 			//order 
							principal.getSize(),
							ptLocX, ptLocY)		//x , y 
					);	
		}
		return lRet;
	}
	/**
	 * Stores the given list itself, so later changes to it show up here.
	 */
	public void setArrayListTokens(ArrayList<Token> l){
		m_tokensList = l;
	}
	public void setIndividualHomeVisa(){
		m_visaType = ONLY_HOME;
	}
	public boolean isIndividualRightDoorWay(){
		return m_visaType == RIGHT_INDIVIDUAL_VISA;
	}
	public void setIndividualRightDoorWayAndCollectiveRightAndAssignTargets(){
		m_visaType = RIGHT_INDIVIDUAL_VISA;
		int counter = 0;
		for(Token t: m_tokensList){
			t.setIndividualRightVisa();
			counter++;
		}
		// Targets are assigned only when exactly nine tokens are listed. With any other count,
		// only the visa types change.
		if(counter == 9){
			// target unit coordenates are specific to the visat onw token place.
			Place p = m_visaSelfToken.getPlaceFromPointf(
					m_visaSelfToken.getTokenPointf());
			RectF r = p.getmRectf();
			// The width is split into 12 units. With left 0 and width 120, unit is 10: the own
			// token goes to x 20, and the child columns to x 40, 60 and 80.
			float unit = (r.right - r.left)/12.0f;
			float yCenterLine = r.top+ (.5f*(r.bottom - r.top));
			PointF target = new PointF();
			target.x = r.left + 2*unit;
			target.y = yCenterLine;
			m_visaSelfToken.setUnitTargetDoorWay(target,p);					
			// Column at 4 units holds 2 tokens at ±1 unit. Column at 6 holds 3 at -2, 0 and +2.
			// Column at 8 holds 4 at ±1 and ±3.
			for(int i=0; i< 9; i++){
				//child targets: columns at 4, 6 and 8 units from the left
				if(i==0){
					target.x = r.left + 4*unit;
					target.y = yCenterLine - unit;
				}
				if(i==1){
					target.x = r.left + 4*unit;
					target.y = yCenterLine + unit;
				}
				if(i==2){
					target.x = r.left + 6*unit;
					target.y = yCenterLine - 2*unit;
				}
				if(i==3){
					target.x = r.left + 6*unit;
					target.y = yCenterLine;
				}
				if(i==4){
					target.x = r.left + 6*unit;
					target.y = yCenterLine + 2*unit;
				}
				if(i==5){
					target.x = r.left + 8*unit;
					target.y = yCenterLine - 3*unit;
				}
				if(i==6){
					target.x = r.left + 8*unit;
					target.y = yCenterLine - unit;
				}
				if(i==7){
					target.x = r.left + 8*unit;
					target.y = yCenterLine + unit;
				}
				if(i==8){
					target.x = r.left + 8*unit;
					target.y = yCenterLine + 3*unit;
				}
				m_tokensList.get(i).setUnitTargetDoorWay(target,p);
			}	
		}
	}
	public boolean isIndividualRightDoorWayAndCollectiveRightAssigned(){
		boolean bRet = false;
		boolean notAllRight = false;
		// True only with exactly nine tokens, all on the right doorway.
		if(m_tokensList.size()==9){
			for(Token t:m_tokensList){
				if(!t.isIndividualRightDoorWay()){
					notAllRight = true;
				}
			}
			bRet = !notAllRight; 
		}
		return bRet;		
	}
	public void visualizeHiddenTokens() {
		Base base = (Base)ActivityMieux.getActivity().getApplication();
		base.addHiddenTokens(m_tokensList);
	}
	/**
	 * returns true if the own token crossed into the next lower order and all nine listed tokens
	 * have the right doorway visa; then the hidden tokens are made visible.
	 * Crossing the border also multiplies the own token inner value by 10.
	 */
	public boolean isCrossedBorderAndVisualizeSubTokens(){
		boolean bRet = false;
		int currentOrder = m_visaSelfToken.getOrderFromPointf(
				m_visaSelfToken.getTokenPointf());
		if(currentOrder == m_visaSelfToken.getOrder()-1){				
			m_visaSelfToken.setIndividualInnerValue_x10();
			if(isIndividualRightDoorWayAndCollectiveRightAssigned()){
				visualizeHiddenTokens();
				bRet = true;
			}
		}
		return bRet;
	}
	/**
	 * @param rf rect, hosting a specific place
	 * @param u token immigrant unit target coordenates
	 * @return actual token host place location of target
	 */
	public static PointF transformFromUnitToTrueCoords(RectF rf, PointF u){
		// Unit coords are fractions of the rect. With left 100, top 50, width 200, height 100 and
		// u (0.5, 0.25), the result is (200, 75).
		PointF ptfRet = new PointF();
		float width = rf.right - rf.left;
		float height = rf.bottom - rf.top;
		ptfRet.x = rf.left + width*u.x;
		ptfRet.y = rf.top + height*u.y;			
		return ptfRet;
	}
	/**
	 * Moves the own token and the listed tokens towards their doorway targets every 40 ms;
	 * once all listed tokens arrived, they are settled in the place of the visa origin.
	 */
	public void slowTenDoorwayMigration(){
		final Visat myVisat = this;
		Handler handler = new Handler();
		handler.postDelayed(
				new Runnable(){
					public void run(){
						// The place is looked up again on every step. If it is null, or the list
						// is empty, the loop stops without the finishing steps.
						Place p = m_visaSelfToken.getPlaceFromPointf(myVisat.getVisaPointfOrigin());
						if(p != null){
							RectF rf = p.getmRectf();
							if(m_tokensList.size()>0){
								PointF targetUnit = m_visaSelfToken.getUnitTargetDoorWay();
								PointF targetPtf = transformFromUnitToTrueCoords(rf,targetUnit);
								PointF domTokenPointf = m_visaSelfToken.getTokenPointf();
								float offSetx = targetPtf.x - domTokenPointf.x;
								float offSety = targetPtf.y - domTokenPointf.y;
								gravityCalculatorSpeedSender(
										m_visaSelfToken, 
										offSetx,
										offSety,
										0.2f);		
								for(Token subToken: m_tokensList){
									targetUnit = subToken.getUnitTargetDoorWay();
									targetPtf = transformFromUnitToTrueCoords(rf,targetUnit);
									domTokenPointf = subToken.getTokenPointf();
									offSetx = targetPtf.x - domTokenPointf.x;
									offSety = targetPtf.y - domTokenPointf.y;
									gravityCalculatorSpeedSender(
											subToken,
											offSetx,
											offSety, 
											0.2f);	
								}
								m_visaSelfToken.applySpeedOverToken();
								for(Token subToken: m_tokensList){
									subToken.applySpeedOverToken();
								}
								// Only listed tokens are checked for arrival. The own token's
								// distance does not stop the loop.
								boolean fixedTokenNotArrivedYet = false;
								double distance = 0;
								for(Token t: m_tokensList){
									targetUnit = t.getUnitTargetDoorWay();
									targetPtf = transformFromUnitToTrueCoords(rf,targetUnit);
									domTokenPointf = t.getTokenPointf();
									distance = (float) Math.sqrt(Math.pow((targetPtf.x-domTokenPointf.x), 2) + Math.pow((targetPtf.y-domTokenPointf.y), 2));
									if(distance > 18){
										fixedTokenNotArrivedYet = true;
									}
								}							
								if(fixedTokenNotArrivedYet){				
									m_visaSelfToken.invalidate();		
									slowTenDoorwayMigration();
								} else {			
									//finish									
									m_visaSelfToken.setInnerDivideBy10();
									m_visaSelfToken.setIndividualHomeVisa();
									m_visaSelfToken.closeOwnVisaAndSetUnit();
									m_visaSelfToken.removeFromPlace();
									m_visaSelfToken.setmPlace(p);
									m_visaSelfToken.setOrder(p.getmOrder());
									p.addToken(m_visaSelfToken);
									
									// The children take the sign of the own token's value as read
									// after the division.
									collectiveAddAllToPlaceAndToList(
											(int)Math.signum(m_visaSelfToken.getInnerValue()),
											p);
									
									// Clearing after adding keeps later calls from moving or
									// cancelling the settled tokens.
									m_tokensList.clear();	
									m_visaSelfToken.invalidate();
									m_visaSelfToken.downgradeImmigrant();
									m_visaSelfToken.verifyMaxMin();									
					        		ViewChart.stopWait();
								}
							}
						}
					}
				}, 
				40// delay
				);		
	}
	/**
	 * Gives every listed token the value, home visa and order of the place, and adds it to the place.
	 * @param val inner value for each token
	 * @param place place receiving the tokens
	 */
	private void collectiveAddAllToPlaceAndToList(int val, Place place){
		for(Token t: m_tokensList){
			t.setInnerValue(val);
			t.setIndividualHomeVisa();
			t.closeOwnVisaAndSetUnit();
			t.setmPlace(place);
			t.setOrder(place.getmOrder());
			place.addToken(t);
		}

	}
}
