/*
 * Manages one rectangular screen area that holds two kernels and a list zone, and turns touch
 * gestures into token moves. touch runs a three-state machine (idle, dragging, creating): a press
 * picks an existing token, copies one out of the list, or arms a kernel, and the release sends the
 * token to a parent operation chosen by where it came from and where it landed. Hit-testing scans
 * the application-wide token list held by Base, while m_primeTokenList holds only tokens lying
 * loose in the free area. setSize lays out the kernels and list zone before draw paints them.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PrimeZone {
    /**
     * Zone bounds; all zero until setSize is called.
     */
    private RectF m_rectf;
    private Paint m_paint;
    private final static int NOTHING=0;
    private final static int DRAGGING=1;
    private final static int CREATING=2;

    /**
     * Gesture state; set at ACTION_DOWN and reset to NOTHING on every ACTION_UP or ACTION_CANCEL.
     */
    private int m_state;

    private ViewChart m_parent;
    /**
     * Tokens lying loose in the free area, as opposed to Base's global list that touch scans;
     * addToPrimeZoneList and addToPrimeKernelList move tokens between this list and a kernel.
     */
    ArrayList<PrimeToken> m_primeTokenList;
    private PrimeKernel m_primeKernel[];
    PrimeListZone m_primeListZone;
    /**
     * Finger position at the previous event; each move is applied as the offset from this point.
     */
    float m_mousex;
    float m_mousey;
    /**
     * Y where a token was pulled out of the list, used on release to compute the scroll fraction.
     */
    float m_mouseListy;
    PrimeToken m_lastPrimeToken;
    /**
     * Kernel pressed at ACTION_DOWN; the release in CREATING state adds the new token to it.
     */
    PrimeKernel m_selectedPrimeKernel;

    public PrimeZone(ViewChart parent)
    {
        this.m_parent   =parent;

        m_rectf=new RectF(0,0,0,0);
        m_paint=new Paint();
        m_paint.setColor(0xFFEEEEEE);
        m_paint.setDither(true);
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);
        m_primeTokenList =new ArrayList<>();
        // Exactly two kernels, built with positions 0 and 1; methods taking a kernel index read
        // this array directly, so any other index throws ArrayIndexOutOfBoundsException.
        m_primeKernel =new PrimeKernel[2];
        m_primeKernel[0]=new PrimeKernel(0,this);
        m_primeKernel[1]=new PrimeKernel(1,this);

        m_primeListZone=new PrimeListZone(this);
        m_mousex=0;m_mousey=0;m_mouseListy=0;m_lastPrimeToken=null;m_selectedPrimeKernel=null;
        m_state=NOTHING;
    }

    public RectF getRectf() {
        return m_rectf;
    }

    /**
     * Top is always 0, so x=100, width=300, height=500 gives the rect (100,0,400,500); kernel
     * tokens are relocated last, after the kernels and list zone have their new bounds.
     */
    public void setSize(float x,float x_width,float pHeightPrimeZone){
        m_rectf.left=x;m_rectf.top=0;m_rectf.right=m_rectf.left+x_width;m_rectf.bottom=m_rectf.top+pHeightPrimeZone;

        m_primeKernel[0].setSize(m_rectf);
        m_primeKernel[1].setSize(m_rectf);
        m_primeListZone.setSize(m_rectf);
        relocatePrimeZoneTokens();
    }
    /**
     * Indexes other than 0 and 1 are ignored.
     */
    public void setValueTwin(int which,long value) {

        if(which==0)    m_primeKernel[0].setLong(value);
        if(which==1)    m_primeKernel[1].setLong(value);
    }
    /**
     * A point counts as free when it is in neither kernel nor the list zone; the zone's own
     * rectangle is not tested, so a point outside it also counts as free.
     */
    public boolean isTokenInFreePrimeZone(PrimeToken pt){
        boolean answer=true;
        PointF ptf=pt.getPtf();
        if(isPtfInKernelNum(ptf,0))answer=false;
        if(isPtfInKernelNum(ptf,1)) answer=false;
        if(isPtfInListZone(ptf))answer=false;

        return answer;
    }

    public boolean isPtfInKernelNum(PointF ptf,int which)
    {
        return m_primeKernel[which].contains(ptf);
    }
    public boolean isPtfInListZone(PointF ptf){
        boolean answer=false;
        if(m_primeListZone!=null) answer=m_primeListZone.contains(ptf);
        return answer;
    }

    public void draw(Canvas canvas)
    {
        // The background is inset by 2 pixels on each side, and the kernels and then the list zone
        // are painted over it.
        canvas.drawRect(m_rectf.left+2,m_rectf.top+2,m_rectf.right-2,m_rectf.bottom-2,m_paint);
        m_primeKernel[0].draw(canvas);
        m_primeKernel[1].draw(canvas);
        m_primeListZone.draw(canvas);

    }

    public boolean touch(MotionEvent event) {

            if(event.getAction()==MotionEvent.ACTION_DOWN)
            {
                if (m_state == NOTHING)
                {
                    // Checks run in order: an existing token wins over the list, and the list wins
                    // over a kernel, so a token lying over a kernel is dragged rather than
                    // starting a creation.
                    if(isPrimeTokenTouch(event))//if in a Integer, it's dragging
                    {
                        m_mousex=event.getX();m_mousey=event.getY();
                        PrimeToken lastPrimeToken=this.getLastPrimeToken(m_mousex,m_mousey);
                        if(lastPrimeToken!=null){
                            m_state = DRAGGING;
                            m_lastPrimeToken=lastPrimeToken;
                            ((Base)ActivityMieux.getActivity().getApplication()).setInFrontInView(m_lastPrimeToken);}
                    }
                    else if(isPrimeTokenListOfPrimesTouch(event))//if int the list to create from the list of Integers
                    {
                        m_mousex=event.getX();m_mousey=event.getY();
                        PrimeToken primeToken=getPrimeTokenFromList(m_mousex,m_mousey);
                        if(primeToken!=null)
                        {
                            // The list keeps its own token; a copy with the same index and value
                            // is placed under the finger and added to Base's list so later
                            // hit-tests and drags find it.
                            PrimeToken p=new PrimeToken(this.m_primeListZone,primeToken.getPrimeIndex(),primeToken.getValue());
                            p.setRadiusAndPos(primeToken.getRadius(),m_mousex,m_mousey);
                            ((Base)ActivityMieux.getActivity().getApplication()).m_primeTokenList.add(p);
                            m_mouseListy=m_mousey;
                            m_lastPrimeToken=p;
                            m_state=DRAGGING;
                        }
                    }
                    else if(isInsideKernel(event))
                    {
                        // If both kernels contain the point, getPrimeKernel returns kernel 1.
                        this.m_selectedPrimeKernel=getPrimeKernel(event);
                        if(this.m_selectedPrimeKernel!=null) {
                            m_mousex = event.getX();
                            m_mousey = event.getY();
                            // Moves are ignored in CREATING; the token is only built on release,
                            // at this press position.
                            m_state = CREATING;
                        }
                    }
                }
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if(m_state==DRAGGING)
                {

                    if(m_lastPrimeToken!=null){
                        // Only the increment since the previous event is applied: press at
                        // (50,80), move to (55,90) jumps (5,10), then a move to (57,90) jumps
                        // (2,0).
                        float movingx=event.getX()-m_mousex;
                        float movingy=event.getY()-m_mousey;
                        //move token
                        m_lastPrimeToken.primeTokenJump(movingx,movingy);
                        m_mousex=event.getX();m_mousey=event.getY();
                        invalidateFromPrimeZone();
                    }
                }

            }
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // The parent operations return false to refuse a drop, and every refusal slides
                // the token back to where it started.
                if(m_state==DRAGGING)
                {
                    if(m_lastPrimeToken!=null){
                        // A kernel token dropped back inside its own kernel, or somewhere that
                        // matches none of the branches below, triggers no operation.
                        if (m_lastPrimeToken.m_hasParentKernel) {
                            if (m_lastPrimeToken.isInHisPrimeKernel() == false) {
                                if(m_lastPrimeToken.isInPrimeZone()) {
                                    if (m_parent.divideTwinFromPrimeZoneBy(m_lastPrimeToken)==false)
                                        m_lastPrimeToken.slowReturnToOriginalPosition();
                                } else if (m_lastPrimeToken.isInOtherKernel()) {
                                    if (m_parent.divideAndMultiplyTwinBy(m_lastPrimeToken)==false)
                                        m_lastPrimeToken.slowReturnToOriginalPosition();
                                }
                                else if (m_lastPrimeToken.isInListZone())
                                {
                                    if(m_parent.divideTwinByAndList(m_lastPrimeToken)==false)   m_lastPrimeToken.slowReturnToOriginalPosition();
                                }
                            }
                        } else {
                            // A token copied from the list that is dropped in the free area joins
                            // this zone's loose tokens with no parent operation.
                            if(m_lastPrimeToken.m_isFloatingPrimeListToken)
                            {
                                if (m_lastPrimeToken.isInPrimeZone())
                                {
                                    m_lastPrimeToken.setBelongsToPrimeZone(this);m_primeTokenList.add(m_lastPrimeToken);

                                } else if (m_lastPrimeToken.isInKernel())
                                {
                                    int in = m_lastPrimeToken.getKernelNumber();
                                    if(m_parent.multiplyTwinFromPrimeListBy(in, m_lastPrimeToken)==false)   m_lastPrimeToken.slowReturnToOriginalPosition();

                                }
                                else if(m_lastPrimeToken.isInListZone())//it's like to return to it's origin
                                {
                                    // Vertical travel as a fraction of the zone height: released
                                    // 100 px below the pickup point in a 500 px tall zone gives
                                    // 0.2.
                                    float listHeightWhereItsMoved=(event.getY()-m_mouseListy)/(m_rectf.bottom-m_rectf.top);
                                    m_parent.unitaryScroll( m_lastPrimeToken,listHeightWhereItsMoved);
                                }
                            }
                            else if (m_lastPrimeToken.isInPrimeZone()==false) {

                                if (m_lastPrimeToken.isInKernel()) {
                                    int in = m_lastPrimeToken.getKernelNumber();
                                    if(m_parent.multiplyTwinFromPrimeZoneBy(in, m_lastPrimeToken)==false)
                                        m_lastPrimeToken.slowReturnToOriginalPosition();
                                }
                                else if(m_lastPrimeToken.isInListZone())
                                {
                                    m_parent.listToTheList( m_lastPrimeToken);
                                }
                            }
                        }
                    }
                }
                if(m_state==CREATING)
                {
                    if(this.m_selectedPrimeKernel!=null)
                    {
                        // The created token carries the NEUTRE index and value 1, with half the
                        // kernel's radius, placed at the press position recorded at ACTION_DOWN.
                        PrimeToken primeToken=new PrimeToken(this,m_selectedPrimeKernel,PrimeListZone.NEUTRE,1);
                        primeToken.setRadiusAndPos(m_selectedPrimeKernel.getKernelRadius()/2,m_mousex,m_mousey);
                        m_lastPrimeToken=primeToken;
                        Base base=(Base)ActivityMieux.getActivity().getApplication();
                        primeToken.setBelongsToPrimeZone(this);
                        // The result of the multiplication is not checked here, and the token is
                        // added to Base's list either way.
                        m_parent.multiplyTwinFromPrimeListBy(this.m_selectedPrimeKernel.m_position,this.m_lastPrimeToken);
                        base.m_primeTokenList.add(this.m_lastPrimeToken);
                    }
                }
                // Runs after any release, including one in NOTHING state.
                m_state=NOTHING;
            }
            // A cancelled gesture ends like a refused drop: the dragged token slides back.
            if(event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                if(m_state==DRAGGING && m_lastPrimeToken!=null) m_lastPrimeToken.slowReturnToOriginalPosition();
                m_state=NOTHING;
            }

        // Returns true while a gesture is in progress; a press that hit no token, list entry or
        // kernel returns false.
        boolean answer=false;
        if(m_state!=NOTHING) answer=true;
        return answer;
    }

    /**
     * Stops at the first token under the point.
     */
    private boolean isPrimeTokenTouch(MotionEvent pEvent)
    {
        boolean answer=false;
        Base base=(Base)ActivityMieux.getActivity().getApplication();
        for(PrimeToken pt:base.m_primeTokenList){
            if (pt.isIn(pEvent.getX(), pEvent.getY())){answer=true;break;}
        }
        return answer;
    }

    /**
     * Scans the whole list and keeps the last match, so where tokens overlap the later entry in
     * Base's list is picked.
     */
    public PrimeToken getLastPrimeToken(float x,float y)
    {
        PrimeToken answer=null;
        Base base=(Base)ActivityMieux.getActivity().getApplication();
        for(PrimeToken pt:base.m_primeTokenList) {
            if (pt.isIn(x, y)) answer=pt;
        }
        return answer;
    }
    //check if the touch is on a primeToken in the List of Primes
    private boolean isPrimeTokenListOfPrimesTouch(MotionEvent pEvent)
    {
        return m_primeListZone.isPrimeTokenListOfPrimesTouch(pEvent);
    }

    private PrimeToken getPrimeTokenFromList(float x,float y)
    {
        return m_primeListZone.getPrimeTokenFromList( x, y);
    }

    /**
     * Only tokens inside the kernels are relocated; loose tokens keep their coordinates.
     */
    private void relocatePrimeZoneTokens()
    {

        for(int a=0;a<2;a++)
        {
            m_primeKernel[a].relocatePrimeTokens();
        }
    }

    /**
     * Moves a token out of kernel in: it joins the loose list, is owned by this zone, and leaves
     * the kernel.
     */
    public void addToPrimeZoneList(int in,PrimeToken pt)
    {
        m_primeTokenList.add(pt);
        pt.setBelongsToPrimeZone(this);
        m_primeKernel[in].remove(pt);
    }

    /**
     * Inverse of addToPrimeZoneList: the token joins kernel in, is owned by it, and leaves the
     * loose list.
     */
    public void addToPrimeKernelList(int in,PrimeToken pt)
    {
        m_primeKernel[in].addPrimeTokenToList(pt);
        pt.setBelongsToPrimeKernel(m_primeKernel[in]);
        m_primeTokenList.remove(pt);
    }

    public void addPrimeTokenToPrimeListListOfPrimes(PrimeToken pt)
    {
        m_primeListZone.addPrimeTokenToPrimeListListOfPrimes(pt);
    }

    public void invalidateFromPrimeZone()
    {
        if(m_parent!=null) m_parent.invalidate();
    }
    public void destroyPrimeKernel(int kernel)
    {
        m_primeKernel[kernel].destroyContent();
    }

    public void destroyPrimeBackground()
    {
        m_primeListZone.refreshPrimeListZone();
        slowDestroyPrimeZoneContent();
    }

    /**
     * Removes one loose token every 100 ms by reposting itself until the list is empty, redrawing
     * after each step, so five tokens take about half a second. new Handler() binds to the calling
     * thread's Looper, so this must be called from a thread that has one, such as the UI thread.
     */
    public void slowDestroyPrimeZoneContent()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(m_primeTokenList.size()>0){
                    PrimeToken pt= m_primeTokenList.get(0);
                    eraseMeInPrimeZone(pt);
                    invalidateFromPrimeZone();
                    slowDestroyPrimeZoneContent();
                }
            }
        },100);
    }


    public void eraseMeInPrimeZoneFromPrimeList(PrimeToken pt)
    {
        eraseMeInPrimeZone( pt);
    }
    /**
     * Removes the token both from this zone's loose list and from Base's global list, so it is no
     * longer drawn from here or hit-tested.
     */
    private void eraseMeInPrimeZone(PrimeToken pt)
    {
        Base base=(Base)ActivityMieux.getActivity().getApplication();
        m_primeTokenList.remove(pt);
        base.removePrimeToken(pt);
    }
    public void listToTheList(PrimeToken pt)
    {m_primeListZone.addPrimeTokenToPrimeListListOfPrimes(pt);}
    public void unitaryScroll(PrimeToken pt,float percentMoved)
    {m_primeListZone.unitaryScroll( pt, percentMoved);}

    public boolean isInsideKernel(MotionEvent event)
    {
        boolean answer=false;
        PointF pf=new PointF(event.getX(),event.getY());
        if(this.m_primeKernel[0].contains(pf)) answer=true;
        if(this.m_primeKernel[1].contains(pf)) answer=true;
        return answer;
    }
    public PrimeKernel getPrimeKernel(MotionEvent event)
    {
        PrimeKernel answer=null;
        PointF pf=new PointF(event.getX(),event.getY());
        if(this.m_primeKernel[0].contains(pf)) answer=this.m_primeKernel[0];
        if(this.m_primeKernel[1].contains(pf)) answer=this.m_primeKernel[1];
        return answer;
    }
}
