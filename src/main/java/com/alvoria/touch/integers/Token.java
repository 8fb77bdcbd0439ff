package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import java.util.ArrayList;

/**
 * A round counter holding m_innerValue at order m_order inside a Place. m_xPos/m_yPos is the
 * centre, and m_xUnit/m_yUnit is that centre as fractions of the place rect.
 */
public class Token extends TokenAbstract {

	private Place m_place;
	private float m_size;
	private int m_innerValue, m_order;//attention think about the order of token calculation, upgrade for example!!
	private Visat m_visat;
	private Canvas m_cnv;
	private boolean m_eraseMe;
	public boolean m_moving;
	private Token m_mySelf = this;
	/**
	 * Paints are static and shared by every token. Each initToken replaces them, and drawToken
	 * sets colour and text size before each use, so nothing set while drawing one token carries
	 * into the next.
	 */
	private static Paint m_paintBorder, m_paintWhiteBorder, m_paintBlue, m_paintRed, m_paintWhiteChar, m_paintBlackChar,
			m_paintBlueChecked, m_paintRedChecked;
	private static float m_sizeBase;
	
	public Token(){
		initToken();
	}
	
	//this constructor is to use at the beggining, it is a previous setup
	public Token(int value, int order, float size, float xTopLeft, float yTopLeft) {
		
		m_order = order;
		m_innerValue = value;
		m_xPos = xTopLeft;
		m_yPos = yTopLeft;
		m_size = size;//just first initialization
		// m_sizeBase is static, so every construction resets the scale for all tokens.
		m_sizeBase = 1f;
		m_speedx = 0;
		m_speedy = 0;
		initToken();
	}
	
	public Token(int value, Place place, float size, float xTopLeft, float yTopLeft) {
	
		m_innerValue= value;
		m_order= place.getmOrder();
		m_place = place;
		m_size = size;
		m_sizeBase = 1f;
		m_xPos = xTopLeft;
		m_yPos = yTopLeft;
		setUnit();
		m_speedx = 0;
		m_speedy = 0;
		initToken();
	}
	
	public void initToken(){
		m_paintBorder = new Paint();
		m_paintBorder.setColor(Color.BLACK);
		m_paintBorder.setDither(true);
		m_paintBorder.setAntiAlias(true);
		m_paintBorder.setStyle(Paint.Style.STROKE);
		m_paintBorder.setStrokeWidth(2f);
		
		//second border to surround negatives
		m_paintWhiteBorder = new Paint();
		m_paintWhiteBorder.setColor(Color.WHITE);
		m_paintWhiteBorder.setDither(true);
		m_paintWhiteBorder.setAntiAlias(true);
		m_paintWhiteBorder.setStyle(Paint.Style.STROKE);
		m_paintWhiteBorder.setStrokeWidth(2f);
		
		//first of the token's fill
		m_paintBlue = new Paint();
		m_paintBlue.setColor(0xff3333ff);
		m_paintBlue.setDither(true);
		m_paintBlue.setAntiAlias(true);
		m_paintBlue.setStyle(Paint.Style.FILL);
		
		m_paintBlueChecked = new Paint();
		m_paintBlueChecked.setColor(0xff8888ff);
		m_paintBlueChecked.setDither(true);
		m_paintBlueChecked.setAntiAlias(true);
		m_paintBlueChecked.setStyle(Paint.Style.FILL);
		
		//second of the token's fill
		m_paintRed = new Paint();
		m_paintRed.setColor(0x88000000);
		m_paintRed.setDither(true);
		m_paintRed.setAntiAlias(true);
		m_paintRed.setStyle(Paint.Style.FILL);
		
		m_paintRedChecked = new Paint();
		m_paintRedChecked.setColor(0x88000000);
		m_paintRedChecked.setDither(true);
		m_paintRedChecked.setAntiAlias(true);
		m_paintRedChecked.setStyle(Paint.Style.FILL);
		
		m_paintWhiteChar = new Paint();
		m_paintWhiteChar.setColor(Color.WHITE);
		m_paintWhiteChar.setDither(true);
		m_paintWhiteChar.setAntiAlias(true);
		m_paintWhiteChar.setStyle(Paint.Style.FILL);
		m_paintWhiteChar.setTextSize(20f);
		
		m_paintBlackChar = new Paint();
		m_paintBlackChar.setColor(Color.BLACK);
		m_paintBlackChar.setDither(true);
		m_paintBlackChar.setAntiAlias(true);
		m_paintBlackChar.setStyle(Paint.Style.FILL);
		m_paintBlackChar.setTextSize(20f);
		
		m_visat = new Visat(this);
		m_eraseMe = false;
		m_moving = false;
	}
	
	//position is the centre coordinate of token X,Y
	public PointF getTokenPointf(){
		return new PointF(m_xPos, m_yPos);
	}
	
	public void setTokenPointf(PointF tokenPointf){
		
		this.m_xPos = tokenPointf.x;
		this.m_yPos = tokenPointf.y;
	}
	
	public float getSize(){
		return m_size;
	}
	
	public Place getPlace() {
		return m_place;
	}

	public int getOrder() {
		return m_order;
	}

	public void setOrder(int order) {
		this.m_order = order;
	}

	public void setmPlace(Place place) {
		this.m_place = place;
	}
	
	public void setmSize(float size) {
		this.m_size = size;
	}
	
	public void setSpeed(float speedX, float speedY){
		m_speedx = speedX;
		m_speedy = speedY;
	}
	
	public void changeSignToken(){
		m_innerValue = m_innerValue *(-1);//change sign of token-internal value
	}
	
	public int getInnerValue() {
		return m_innerValue;
	}
	
	/**
	 * Shifts by height times divide_canvas, then recomputes the unit so a later relocation keeps
	 * the new position.
	 */
	public void moveDown(float height, int divide_canvas){
		m_yPos = m_yPos + (height*divide_canvas);
		setUnit();
	}
	
	public boolean isInside(RectF rectFA){
		PointF pointA = getTokenPointf();
		return rectFA.contains(pointA.x, pointA.y);
	}
	
	/**
	 * Builds the main label from digit value and exponent. Single-digit values get exponent zeros:
	 * (3, 2) gives "300". Longer values get one zero fewer: (10, 2) gives "100". Negative
	 * exponents give a decimal: (3, -1) gives "0.3", (3, -2) gives "0.03", (-3, -1) gives "-0.3".
	 */
	public static String writeMainTokenText(int value, int exponent){
		StringBuilder sb = new StringBuilder();
		if (exponent >= 0) {
			if (Integer.toString(Math.abs(value)).length() > 1) {
				sb.append(Integer.toString(value));
				for (int i = 1; i <= exponent - 1; i++) {
					sb.append("0");
				}
			} else {
				sb.append(Integer.toString(value));
				for (int i = 1; i <= exponent; i++) {
					sb.append("0");
				}
			}
		} else {
			sb.append("0.");
			for (int i = -2; i >= exponent; i--) {
				sb.append("0");
			}
			if (value >= 0) {
				sb.append(Integer.toString(value));
			} else {
				// For a multi-digit negative value the prefix is rebuilt with one zero fewer
				// before the sign is added: (-10, -2) gives "-0.10".
				StringBuilder sb2 = new StringBuilder(Integer.toString(Math.abs(value)));
				if(sb2.length() > 1){
					sb.delete(0, sb.length());
					sb.append("0.");
					for (int n = -2; n >= exponent + 1; n--) {
						sb.append("0");
					}
					sb.insert(0, "-");
					sb.append(sb2);
				}else{
					sb.insert(0, "-");
					sb.append(sb2);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * A zero value takes the negative branch, and is drawn grey with the white inner ring.
	 */
	public void drawToken(Canvas canvas){
		m_cnv = canvas;
		if(m_visat.isIndividualLeftVisa() || m_visat.isIndividualRightVisa()){
			if(m_innerValue > 0){
				m_paintBlueChecked.setColor(transparent_color(0xff333333));
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintBlueChecked);
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintBorder);
			}else{
				m_paintRedChecked.setColor(transparent_color(0xffCCCCCC));
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintRedChecked);
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintBorder);
			}
		}else{
			if(m_innerValue > 0){
				m_paintBlue.setColor(0xff333333);
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintBlue);
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintBorder);
			}else{
				//for negatives
				m_paintRed.setColor(0xffCCCCCC);//CCCCCC
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size) / 2f, m_paintRed);
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * (m_size/2f + (-2f))), m_paintWhiteBorder);
				m_cnv.drawCircle(m_xPos, m_yPos, (m_sizeBase * m_size)/2f, m_paintBorder);
			}
		}
		// Text is scaled to fit 90% of the diameter. With size 100 the text size is 20. A measured
		// width of 120 exceeds 90, so the factor is 0.75 and the text size becomes 15.
		float size = (m_sizeBase * m_size);
		//Algorithm to calculate the constraint of the text in the token
		String mainText = writeMainTokenText(m_innerValue, m_order);
		m_paintWhiteChar.setTextSize(size/5f);
		m_paintBlackChar.setTextSize(size/5f);
		//get correct size
		float lengthChar = m_paintWhiteChar.measureText(mainText);
		if (lengthChar > size * 0.9f) {
			// text is wider than constraints,
			// so text size is reduced to get it in the limits
			float difFactor =  size * 0.9f / lengthChar;
			m_paintWhiteChar.setTextSize((size / 5f) * difFactor);
			m_paintBlackChar.setTextSize((size / 5f) * difFactor);
			float widthCentered = m_paintWhiteChar.measureText(mainText);
			// The white copy is drawn 2 px up and to the left, then the black copy is drawn over
			// it as a shadowed label.
			m_cnv.drawText(mainText, m_xPos - widthCentered / 2f - 2f, m_yPos
					+ size / 10f - 2f, m_paintWhiteChar);
			m_cnv.drawText(mainText, m_xPos - widthCentered / 2f, m_yPos
					+ size / 10f, m_paintBlackChar);
		} else {
			// text size is smaller than constraints
			float widthCentered = lengthChar;
			m_cnv.drawText(mainText, m_xPos - widthCentered / 2f - 2f, m_yPos
					+ size / 10f - 2f, m_paintWhiteChar);
			m_cnv.drawText(mainText, m_xPos - widthCentered / 2f, m_yPos + size
					/ 10f, m_paintBlackChar);
		}
		
			//write order
		String textChar2 = Integer.toString(m_innerValue)+"*10";
		m_paintWhiteChar.setTextSize(size/7f);
		m_paintBlackChar.setTextSize(size/7f);
		float widthCentered = m_paintWhiteChar.measureText(textChar2);
		float centX = m_xPos - widthCentered/2f;//offset to centre text
		float centY = m_yPos + (size / 14f);//offset to centre text
		if(m_innerValue >= 0){
			m_cnv.drawText(textChar2, centX, centY - size/5f, m_paintWhiteChar);
			//order
			m_paintWhiteChar.setTextSize(size/10f);
			m_cnv.drawText(Integer.toString(m_order), centX + widthCentered, m_yPos - (size / 20f) - size/5f, m_paintWhiteChar);
		}else{
			m_cnv.drawText(textChar2, centX, centY - size/5f, m_paintBlackChar);
			//order
			m_paintBlackChar.setTextSize(size/10f);
			m_cnv.drawText(Integer.toString(m_order), centX + widthCentered, m_yPos - (size / 20f) - size/5f, m_paintBlackChar);
		}
	}
	
	/**
	 * Zero counts as not positive.
	 */
	public boolean isPositive(){
		return m_innerValue > 0;
	}
	
	public boolean isIn(float xPos, float yPos){
		boolean boo = false;
		if ((float) Math.sqrt((xPos - m_xPos) * (xPos - m_xPos) + (yPos - m_yPos)
				* (yPos - m_yPos)) < m_sizeBase * m_size / 2f){
			boo = true;
		}
		return boo;
	}
	
	/**
	 * Moves the token by (jumpX, jumpY) only when the target point is allowed. Inside its own
	 * place it always moves; otherwise the outcome depends on which twin holds the place and on
	 * which edge the target crosses. Screen y grows downward, so "y > bottom" means below the
	 * rect.
	 */
	public void tokenjump(float jumpX ,float jumpY){//this method is visual
		if(m_place.getmRectf().contains((m_xPos + jumpX), (m_yPos + jumpY))){
			m_xPos = m_xPos + jumpX;
			m_yPos = m_yPos + jumpY;
			if(m_visat.isStamped()){
				m_visat.notBoardedCancelVisa();
			}
			setUnit();
		}else{
			//token can go up
			if(getBackPositionTwin() == 0){
				if(m_xPos + jumpX > m_place.getmRectf().left && m_xPos + jumpX < m_place.getmRectf().right){
					
					if(m_yPos + jumpY > m_place.getmRectf().top && m_yPos + jumpY > m_place.getmRectf().bottom){
						//copy Array
						ArrayList<Place> arrayListPlace = copyListPlaceTwin(1);
						if(arrayListPlace != null){
							for(Place place: arrayListPlace){
								if(place.getmRectf().contains((m_xPos + jumpX), (m_yPos + jumpY))){
							
									if(place.isPositive() == m_place.isPositive()){
										//it has to check Place exchange and move to Place right
										if(m_place.swapToken(m_mySelf, place)){
											m_place.invalidatePrimeZone();
											place.invalidatePrimeZone();
											m_place = place;
											
											m_xPos = m_xPos + jumpX;
											m_yPos = m_yPos + jumpY;
											setUnit();
										}
									}else{
										//crossed-borders in Place; it could be adjacent or not
										if(m_place.swapToken(m_mySelf, place)){
											// Entering a place of the other sign flips the token's
											// value, so its magnitude is kept.
											changeSignToken();
											//invalidates
											m_place.invalidatePrimeZone();
											place.invalidatePrimeZone();
											//adjust new place and position
											m_place = place;
											
											m_xPos = m_xPos + jumpX;
											m_yPos = m_yPos + jumpY;
											setUnit();
										}
									}
								}
							}
						}
					}
					if(m_yPos + jumpY < m_place.getmRectf().bottom && m_yPos + jumpY < m_place.getmRectf().top){
						m_xPos = m_xPos + jumpX;
						m_yPos = m_yPos + jumpY;
						eraseMePlease();
					}
				}
			}
			
			//token can go down
			if(getBackPositionTwin() == 1){
				if(m_xPos + jumpX > m_place.getmRectf().left && m_xPos + jumpX < m_place.getmRectf().right){
					
					if(m_yPos + jumpY < m_place.getmRectf().top && m_yPos + jumpY < m_place.getmRectf().bottom){
						//copy Array
						ArrayList<Place> arrayListPlace = copyListPlaceTwin(0);
						//verify for null
						if(arrayListPlace != null){
							for(Place place: arrayListPlace){
								if(place.getmRectf().contains((m_xPos + jumpX), (m_yPos + jumpY))){
							
									if(place.isPositive() == m_place.isPositive()){
										//it has to check Place exchange and move to Place right
										if(m_place.swapToken(m_mySelf, place)){
											m_place.invalidatePrimeZone();
											place.invalidatePrimeZone();
											m_place = place;
											
											m_xPos = m_xPos + jumpX;
											m_yPos = m_yPos + jumpY;
											setUnit();
										}
									}else{
										//crossed-borders in Place; it could be adjacent or not
										if(m_place.swapToken(m_mySelf, place)){
											changeSignToken();
											//invalidates
											m_place.invalidatePrimeZone();
											place.invalidatePrimeZone();
											//adjust new place and position
											m_place = place;
											
											m_xPos = m_xPos + jumpX;
											m_yPos = m_yPos + jumpY;
											setUnit();
										}
									}
								}
							}
						}
					}
					if(m_yPos + jumpY > m_place.getmRectf().top && m_yPos + jumpY > m_place.getmRectf().bottom){
						m_xPos = m_xPos + jumpX;
						m_yPos = m_yPos + jumpY;
						eraseMePlease();
					}
				}
			}
			
			
			//it can enter the left place
			if(m_xPos + jumpX < m_place.getmRectf().left && m_xPos + jumpX < m_place.getmRectf().right){
				if(getBackPositionTwin() == 0){
					if(m_yPos + jumpY > m_place.getmRectf().top && m_yPos + jumpY < m_place.getmRectf().bottom){
						//check if there is enough space, to enter, verifying order
						if(isOverOwnImmediateSuperiorOrder() || isOverOwnOrder()){
							//visa
							if(applyVisa()){
								m_xPos = m_xPos + jumpX;
								m_yPos = m_yPos + jumpY;
							}
						}
					}
				}
				
				if(getBackPositionTwin() == 1){
					if(m_yPos + jumpY > m_place.getmRectf().top && m_yPos + jumpY < m_place.getmRectf().bottom){
						//check if there is enough space, to enter, verifying order
						if(isOverOwnImmediateSuperiorOrder() || isOverOwnOrder()){
							//visa
							if(applyVisa()){
								m_xPos = m_xPos + jumpX;
								m_yPos = m_yPos + jumpY;
							}
						}
					}
				}
			}
			//it can enter the right place
			if(m_xPos + jumpX > m_place.getmRectf().left && m_xPos + jumpX > m_place.getmRectf().right){
				if(getBackPositionTwin() == 0){
					if(m_yPos + jumpY > m_place.getmRectf().top && m_yPos + jumpY < m_place.getmRectf().bottom){
						// Right entry is never allowed at order 0 or below.
						if((isOverOwnImmediateInferiorOrder() || isOverOwnOrder()) && m_order > 0){
							if(applyDoorWay(jumpX, jumpY)){
								m_xPos = m_xPos + jumpX;
								m_yPos = m_yPos + jumpY;
							}
						}
					}
				}
				
				if(getBackPositionTwin() == 1){
					if(m_yPos + jumpY > m_place.getmRectf().top && m_yPos + jumpY < m_place.getmRectf().bottom){
						if((isOverOwnImmediateInferiorOrder() || isOverOwnOrder()) && m_order > 0){
							if(applyDoorWay(jumpX, jumpY)){
								m_xPos = m_xPos + jumpX;
								m_yPos = m_yPos + jumpY;
							}
						}
					}
				}
			}
		}
	}
	
	//in invert terms, token takes the out doorwaySymmetrical
	public void setUnitTargetDoorWay(PointF targetDoorWay, Place placeAlienColt) {
		float width = placeAlienColt.getmRectf().right - placeAlienColt.getmRectf().left;
		float height = placeAlienColt.getmRectf().bottom - placeAlienColt.getmRectf().top;
		
		m_xUnit =  (targetDoorWay.x - placeAlienColt.getmRectf().left) / width;
		m_yUnit = (targetDoorWay.y - placeAlienColt.getmRectf().top) / height;
		
	}
	
	//set the relative position of the token inside the rect of its place
	//this method is to get the unit of measurement
	private void setUnit(){
		float width = m_place.getmRectf().right - m_place.getmRectf().left;
		float height = m_place.getmRectf().bottom - m_place.getmRectf().top;
		
		m_xUnit =  (m_xPos - m_place.getmRectf().left) / width;
		m_yUnit = (m_yPos - m_place.getmRectf().top) / height;
	}
	
	//moves the token step by step back to its unit position inside the place
	public void slowReLocateToken(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				float horiTarget = m_place.getmRectf().left
						+ (m_place.getmRectf().right - m_place.getmRectf().left) * m_xUnit;
				float vertTarget = m_place.getmRectf().top
						+ (m_place.getmRectf().bottom - m_place.getmRectf().top) * m_yUnit;

				float dx = horiTarget - m_xPos;
				float dy = vertTarget - m_yPos;
				float distance = (float) Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2));
				
				if (distance > 5) {
					Visat.gravityCalculatorSpeedSender(m_visat.getMyToken(), dx, dy, 0.3f);
					applySpeedOverToken();
					invalidate();
					slowReLocateToken();
				} else {
					// this executes at finalization
					m_xPos = m_place.getmRectf().left	+ (m_place.getmRectf().right - m_place.getmRectf().left)* m_xUnit;
					m_yPos = m_place.getmRectf().top + (m_place.getmRectf().bottom - m_place.getmRectf().top)* m_yUnit;
					setUnit();
					if(m_place != null){
						m_mySelf.resizePrimeTokenToTwin(m_mySelf);
					}
					ViewChart.stopWait();
					invalidate();
				}
			}
		}, 70L);
		
	}
	
	/**
	 * Returns true at once if already stamped. Otherwise it needs nine other tokens in the place.
	 * Companions and left visa are set first, then the origin, then the stamp, then the family
	 * visa. Returns false without nine tokens.
	 */
	public boolean applyVisa(){
		boolean boo = false;
		//a Visa can be applied only when has not been applied before. So, it does not matter in which Colt it passed
		if(m_visat.alreadyStamped()){//is in the Visat HOME
			boo = true;//means Allowed to get in
		}else{
			if(!m_visat.alreadyStamped()){
				
				//verify if there are nine tokens in the close Colt to give an individual Visat
				if(areThereNineTokens()){
					
					ArrayList<Token> arrayNearTokens = getNineNearestTokens(this);
					m_visat.setArrayListTokensAndLeftVisa(arrayNearTokens);
					setVisaPointfOrigin(getTokenPointf());
					//set
					m_visat.stamp();
					//create familiarVisa and set nine sub-tokens && stamp
					m_visat.setFamiliarLeftVisa();
					boo = true;
				}
			}
		}
		return boo;
	}
	
	public void cancelVisa(){
		if(m_visat.isIndividualLeftVisa()){
			m_visat.cancelVisa();
		}
	}
	
	public void notBoardedCancelVisa(){
		m_visat.notBoardedCancelVisa();
	}
	
	//this method allows token to be apply doorWay
	public boolean applyDoorWay(float jumpX, float jumpY){
		boolean boo = false;
		
		if(m_visat.alreadyStamped()){
			boo = true;//the token is allowed to get in as it has been stamped
		}else{
			if(!m_visat.alreadyStamped()){
				//create nine token virtual, then assign companions, the setLeft of tokens and the right-doorways
				m_xPos = m_xPos + jumpX;
				setVisaPointfOrigin(getTokenPointf());
				
				ArrayList<Token> nineCompanions = m_visat.createNineCompanionTokens(this);
				m_visat.setArrayListTokens(nineCompanions);
				m_visat.setIndividualRightDoorWayAndCollectiveRightAndAssignTargets();
				//stamp
				m_visat.stamp();
			}
		}
		
		return boo;
	}
	
	//this is for use of distTo a PointF
	public float distTo(PointF pointFA){
		return (float) Math.sqrt(Math.pow((m_xPos - pointFA.x),2) + Math.pow((m_yPos - pointFA.y),2));
	}
	
	
	//************************************************
	//management of associations Token & Visat(Visas)
	//************************************************
	
	public boolean areThereNineTokens(){
		return m_place.areThereNineTokensExcluding(this);
	}
	
	public boolean isHomeVisa(){
		return m_visat.isHomeVisa();
	}
	
	public boolean isStamped(){
		return m_visat.isStamped();
	}
	
	public boolean isLeftFamilyVisa(){
		return m_visat.isLeftFamilyVisa();
	}
	
	public boolean areThereNineTokensListed(){
		return m_visat.areThereNineTokensListed();
	}
	
	public boolean isIndividualRightDoorWay(){
		return m_visat.isIndividualRightDoorWay();
	}
	
	//******************************************
	//*			begin Visat methods
	//******************************************
	
	/**
	 * @return boolean true when this becomes Nine-Individual Visa
	 */
	public boolean setNineIndividualVisa(){
		return m_visat.setNineIndividualVisa();
	}
	
	public void setIndividualLeftVisa(){
		m_visat.setIndividualLeftVisa();
	}
	
	public void setIndividualHomeVisa(){
		m_visat.setIndividualHomeVisa();
	}

	public void setIndividualRightVisa(){
		m_visat.setIndividualRightVisa();
	}
	
	public PointF getVisaPointfOrigin(){
		return m_visat.getVisaPointfOrigin();
	}
	
	private void setVisaPointfOrigin(PointF pointF){
		m_visat.setPointfOrigin(pointF);
	}
	//to verify if the pointf is available for setOrder
	public boolean availableOrderFromPoint(PointF targetPoint){
		return m_place.availableOrderFromPoint(targetPoint);
	}
	
	public int getOrderFromPointf(PointF pointF){
		return m_place.getOrderFromPointf(pointF);
	}
	//to get in an array List of 9 nearest tokens
	public ArrayList<Token> getNineNearestTokens(Token specialCaseToken){

		return m_place.getNineNearestTokens(specialCaseToken);
	}
	
	public Place getPlaceFromPointf(PointF targetPoint){
		return m_place.getPlaceToTwinFromPointf(targetPoint);
	}
	
	//***********************begin OVER METHODS
	public boolean isOverOwnOrder(){
		boolean boo = false;
		if(getOrderFromPointf(new PointF(m_xPos, m_yPos)) == m_order){
			boo = true;
		}
		return (boo);
	}
	
	public boolean isOverOwnImmediateSuperiorOrder(){
		boolean boo = false;
		if(getOrderFromPointf(new PointF(m_xPos, m_yPos)) == (m_order +1)){
			boo = true;
		}
		return (boo); 
	}
	
	public boolean isOverOwnImmediateInferiorOrder(){
		boolean boo = false;
		if(getOrderFromPointf(new PointF(m_xPos, m_yPos)) == (m_order - 1)){
			boo = true;
		}
		return (boo);
	}
	
	//if a token is in a further upper order than (m_order +1)
	public boolean isInFartherUpperOrder(){
		boolean boo = false; 
		Place placeAux = getPlaceFromPointf(new PointF(m_xPos, m_yPos));
		if(placeAux == null){
			//no place found at this point counts as a further order
			boo = true;
		}else if(placeAux.getmOrder() > (m_order +1)){
			boo = true;
		}
		return (boo);
		
	}
	
	//if a token is in a further lower order than (m_order -1)
	public boolean isInFartherLowerOrder(){
		boolean boo = false; 
		Place placeAux = getPlaceFromPointf(new PointF(m_xPos, m_yPos));
		if(placeAux == null){
			//no place found at this point counts as a further order
			boo = true;
		}else if(placeAux.getmOrder() < (m_order - 1)){
			boo = true;
		}
		return (boo);
		
	}
	
	public void clearSpeed(){
		m_speedx = 0;
		m_speedy = 0;
	}
	
	//*******************************************
	//* threadsSlowing to calculate gravitational motion to tokens. They will call Visat to make move-visas
	
	public void slowTenMigration(){
		//set in-draw it is important to get in touch with the activity-view
		setInFrontDraw();
		//clear speeds of each token of visat (call visat)
		m_visat.clearSpeedsVisat();
		m_visat.slowTenMigration();
	}
	
	public void slowTenDoorwayMigration(){
		setInFrontDraw();
		m_visat.clearSpeedsVisat();
		
		if(m_visat.isCrossedBorderAndVisualizeSubTokens()){
			//affect the rest of tokens in visat only
			m_visat.slowTenDoorwayMigration();
		}
	}

	//n-individual inner value get this n, sign belongs to that value
	public void setIndividualInnerValue_x10(){
		
		
		m_innerValue = m_innerValue * 10;
		
	}
	//keeps only the sign of the inner value
	public void setInnerDivideBy10(){
		m_innerValue = (int) Math.signum(m_innerValue);
	}
	
	public void setInnerValue(int value){
		m_innerValue = value;
	}
	
	public void closeOwnVisaAndSetUnit(){
		m_visat.cancelVisa();
	}
	
	/**
	 * Polls every 50 ms. While a slip is running (m_moving) it adds no speed but keeps polling.
	 * Within 5 px it cancels a stamped visa and ends.
	 */
	public void slowReturnToOriginalVisaPlace(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				
				float horiTarget = m_place.getmRectf().left
						+ (m_place.getmRectf().right - m_place.getmRectf().left) * m_xUnit;
				float vertTarget = m_place.getmRectf().top
						+ (m_place.getmRectf().bottom - m_place.getmRectf().top) * m_yUnit;

				float dx = horiTarget - m_xPos;
				float dy = vertTarget - m_yPos;
				float distance = (float) Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2));
				
				if (distance < 5) {
					if(m_visat.isStamped()){
						m_visat.notBoardedCancelVisa();
					}
					ViewChart.stopWait();
					invalidate();
				} else {
					if(!m_moving){
						Visat.gravityCalculatorSpeedSender(m_visat.getMyToken(), dx, dy, 0.3f);
						applySpeedOverToken();
					}
					slowReturnToOriginalVisaPlace();
					invalidate();
				}
			}
		}, 50L);
	}
	//**************************************************
	//**************************************************
	
	public void addInner1(){
		if(isPositive()){
			m_innerValue++;
		}else{
			m_innerValue--;
		}
	}
	
	/**
	 * Only a value of ±10 lying over the place of order m_order + 1 can upgrade.
	 */
	public boolean availableUpgrade(){
		boolean parameter = false;
		if(Math.abs(m_innerValue) == 10){
			if(availableOrderFromPoint(new PointF(m_xPos, m_yPos)) && getOrderFromPointf(new PointF(m_xPos, m_yPos)) == (m_order+1)){
				parameter = true;
			}
		}
		return parameter;
	}
	
	//calculate upgrade
	public void upgrade(){
		
		
		if(Math.abs(m_innerValue) == 10 && getOrderFromPointf(new PointF(m_xPos, m_yPos)) == (m_order+1)){
			Place placeUpgrade = getPlaceFromPointf(new PointF(m_xPos, m_yPos));
			
			m_innerValue = (int) Math.signum(m_innerValue);//reconverts to unit
			m_place = placeUpgrade;
			m_order = placeUpgrade.getmOrder();
			m_visat.cancelVisa();
			setUnit();
			//ADD SUCCESSOR TOKEN TO PLACE
			m_place.newTokenImmigrant(m_mySelf);
		}
	}
	
	//to remove this token from its place
	public void removeFromPlace(){
		m_place.removeFromPlace(m_mySelf);
	}
	
	protected void invalidate(){
		m_place.invalidate();
	}
	
	/**
	 * @return	the position of this token's place inside its twin
	 */
	public int getBackPositionTwin(){
		return m_place.getPositionPlace();
	}
	
	//when the colt position is twin left or right it can be 1 or 0
	public ArrayList<Place> copyListPlaceTwin(int choice){
		return m_place.copyListPlace(choice);
	}
	
	public PointF getUnitTargetDoorWay(){
		return new PointF(m_xUnit, m_yUnit);
	}
	
	public void downgradeImmigrant(){
		m_place.downgradeImmigrant(m_mySelf);
	}
	
	public void verifyMaxMin(){
		m_place.verifyMaxMin();
	}
	
	/**
	 * Only opposite-sign unit tokens collide. Zero has signum 0, so it differs in sign from both.
	 * Radii use m_size without m_sizeBase, unlike isIn.
	 */
	public boolean isColliding(Token token){
		boolean boo = false;
		//verification of the sign of both tokens, to make sure they are different
		int thisSign = (int) Math.signum(m_innerValue);
		int sign2 = (int) Math.signum(token.m_innerValue);
		if(thisSign != sign2){
			//verification of units
			if(Math.abs(m_innerValue) == 1 && Math.abs(token.m_innerValue) == 1){
				//this token center
				float x1 = m_xPos;
				float y1 = m_yPos;
				float r1 = m_size/2f;
				//other token center
				PointF pointF =token.getTokenPointf();
				float x2 = pointF.x;
				float y2 = pointF.y;
				float r2 = token.getSize() /2f;
	 
				float distance = (float) Math.sqrt(Math.pow((x2-x1),2) + Math.pow((y2-y1),2));
				
				if(distance < (r1 + r2)){
					boo = true;
				}
			}
		}
		return boo;
	}

	/**
	 * Silently ignored when the orders differ.
	 */
	public void setPlaceWithPermission(Place place){
		if(m_order == place.getmOrder()){
			setmPlace(place);
		}
	}
	
	private void eraseMePlease() {
		m_eraseMe = true;
	}
	
	public boolean isToErase(){
		return m_eraseMe;
	}
	
	public void eraseMe(){
		m_place.eraseMe(m_mySelf);
	}
	
	public void tokenEraseFromPrimeZone(){
		m_place.tokenEraseFromPrimeZone(m_mySelf);
	}
	
	/**
	 * Speed grows by 20 times the drag distance over its span in ms. A 100 px drag over 200 ms
	 * adds 10 px per tick. A span of 0 or less is ignored. m_moving keeps a second drag from
	 * starting a second loop.
	 */
	public void slipping(long span, PointF origin, PointF target){
		float xSpan = target.x - origin.x;
		float ySpan = target.y - origin.y;
		if(span > 0){
			m_speedx = m_speedx + (xSpan*20f)/span;
			m_speedy = m_speedy + (ySpan*20f)/span;

			setInFrontDraw();
			if(!m_moving){
				slowSlipping();
				m_moving = true;
			}
		}
	}
	
	/**
	 * Every 40 ms: move, refresh the unit, and reverse any axis outside the rect (position is not
	 * clamped), then apply 0.98 friction. From 10 px per tick it drops below 4 after 46 ticks,
	 * about 1.8 s.
	 */
	public void slowSlipping(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RectF placeRect = m_place.getmRectf();
				m_xPos = m_xPos + m_speedx;
				m_yPos = m_yPos + m_speedy;
				setUnit();
				//bounce on the borders of the place
				if(m_xPos > placeRect.right || m_xPos < placeRect.left){
					m_speedx = -1 * m_speedx;
				}
				if(m_yPos > placeRect.bottom || m_yPos < placeRect.top){
					m_speedy = -1 * m_speedy;
				}
				invalidate();
				//reduce speed
				m_speedx *= 0.98f;
				m_speedy *= 0.98f;
				double distance = Math.sqrt(Math.pow(m_speedx, 2) + Math.pow(m_speedy, 2));
				if(distance > 4){
					slowSlipping();
					
				}else{
					m_moving = false;
				}
			}
		}, 40);
	}
	
	private void setInFrontDraw(){
		((Base) ActivityMieux.getActivity().getApplication()).setLastInViewList(this);
	}
	
	public void resizePrimeTokenToTwin(Token token){
		m_place.resizePrimeTokenToTwin(token);
	}
	
	
	public void invalidatePrimeZone(){
		m_place.invalidatePrimeZone();
	}
	
	/**
	 * Keeps the RGB and sets alpha to 0x88: 0xff333333 becomes 0x88333333.
	 */
	public int transparent_color(int color){
		int newColor = color & 0x00FFFFFF;
		newColor = newColor | 0x88000000;
		return newColor;
	}
}
