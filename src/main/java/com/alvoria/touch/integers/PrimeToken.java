/*
 * Models one numbered disc that a user drags among a PrimeZone, its PrimeKernels and a
 * PrimeListZone, holding an integer value and an index that picks its fill color. Its position is
 * kept both in pixels and as fractions of the parent zone's rectangle (setUnit), so the zone can
 * resize and the token's home point follows. Hit tests go through the parent zone or kernel. The
 * three slow* methods run self-rescheduling Handler loops that pull the token toward that home
 * point, asking the zone to redraw at each step; they need a thread with a Looper.
 */
package com.alvoria.touch.integers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;

public class PrimeToken extends TokenAbstract
{
    /**
     * Marks a token that is not placed in a kernel; colorFromPosition maps it to gray.
     */
    static final int NOPOSITION = -1;

    /**
     * Ownership is held as flags plus references; the constructors and setBelongs* methods reset
     * all of them together so that only one owner kind is active at a time.
     */
    boolean     m_hasParentKernel       = false;
    PrimeZone   m_parentZone            = null;
    PrimeKernel m_parentKernel          = null;
    boolean     m_hasParentPrimeListZone = false;
    PrimeListZone m_parentPrimeListZone  = null;
    /**
     * Set only by the list-zone-only constructor: such a token keeps m_parentPrimeListZone but has
     * m_hasParentPrimeListZone false, so drawPrimeToken does not gray it.
     */
    boolean     m_isFloatingPrimeListToken = false;

    /**
     * Copied from the owning kernel's m_position when attached, else NOPOSITION; isInOtherKernel
     * reads it to pick the opposite kernel.
     */
    int         m_position;
    private float m_radius;
    /**
     * Drives the fill color through colorFromPosition, not m_position.
     */
    private int m_index;
    /**
     * The value -1 and 1 get special circle and text styling in drawPrimeToken.
     */
    private int m_value;
    Paint m_paint;
    Paint m_paintChar;
    Paint m_paintCharWhite;
    Paint m_paintCharShadow;
    Paint m_paintBrightBorder;
    Paint m_paintGrayed;

    /**
     * The anonymous Runnables in the slow* methods use this, because inside them `this` is the
     * Runnable.
     */
    PrimeToken m_mySelf;

    /**
     * Kernel-owned token: position is taken from the kernel at construction, so the kernel's
     * m_position must already be set.
     */
    public PrimeToken(PrimeZone si_parentZone, PrimeKernel si_parentKernel, int si_index, int si_value)
    {
        m_index         =   si_index;
        m_mySelf        =   this;

        m_parentZone    =   si_parentZone;
        m_hasParentKernel   =   true;
        m_parentKernel  =   si_parentKernel;
        m_position      =   si_parentKernel.m_position;
        m_hasParentPrimeListZone = false;
        m_parentPrimeListZone   =   null;
        m_isFloatingPrimeListToken  =   false;
        m_value         =   si_value;

        m_speedx =  0;
        m_speedy =  0;
        commonColor();
    }

    /**
     * Token shown in the list zone, owned by it; it is drawn grayed and has no kernel position.
     */
    public PrimeToken(PrimeZone si_parentZone, PrimeListZone si_parentPrimeListZone, int si_index, int si_value)
    {
        m_index         =   si_index;
        m_mySelf        =   this;

        m_parentZone    =   si_parentZone;

        m_hasParentKernel   =   false;
        m_parentKernel  =   null;
        m_position      =   NOPOSITION;

        m_hasParentPrimeListZone   =   true;
        m_parentPrimeListZone   =   si_parentPrimeListZone;
        m_isFloatingPrimeListToken  =   false;

        m_value         =   si_value;

        m_speedx =  0;
        m_speedy =  0;
        commonColor();
    }

    /**
     * Floating token dragged out of the list zone; its zone is read from the list zone's m_parent,
     * so that field must be set first.
     */
    public PrimeToken(PrimeListZone si_parentPrimeListZone, int si_index, int si_value)
    {
        m_index         =   si_index;
        m_mySelf        =   this;
        m_parentZone    =   si_parentPrimeListZone.m_parent;

        m_hasParentKernel   =   false;
        m_parentKernel  =   null;
        m_position      =   NOPOSITION;

        m_hasParentPrimeListZone   =   false;
        m_isFloatingPrimeListToken  =   true;
        m_parentPrimeListZone   =   si_parentPrimeListZone;

        m_value         =   si_value;

        m_speedx =  0;
        m_speedy =  0;
        commonColor();
    }

    /**
     * Builds fresh Paint objects each call, so calling it again also drops any text size set
     * earlier by drawPrimeToken.
     */
    public void commonColor()
    {
        m_paint = new Paint();
        m_paint.setColor(colorFromPosition(m_index));
        m_paint.setDither(true);
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);

        m_paintChar = new Paint();
        m_paintChar.setColor(0xff000000);
        m_paintChar.setDither(true);
        m_paintChar.setAntiAlias(true);
        m_paintChar.setStyle(Paint.Style.FILL);

        m_paintCharWhite = new Paint();
        m_paintCharWhite.setColor(0xddffffff);
        m_paintCharWhite.setDither(true);
        m_paintCharWhite.setAntiAlias(true);
        m_paintCharWhite.setStyle(Paint.Style.FILL);

        m_paintCharShadow = new Paint();
        m_paintCharShadow.setColor(0xdd444444);
        m_paintCharShadow.setDither(true);
        m_paintCharShadow.setAntiAlias(true);
        m_paintCharShadow.setStyle(Paint.Style.FILL);

        m_paintBrightBorder = new Paint();
        m_paintBrightBorder.setColor(0xffffffff);
        m_paintBrightBorder.setDither(true);
        m_paintBrightBorder.setAntiAlias(true);
        m_paintBrightBorder.setStyle(Paint.Style.FILL);

        m_paintGrayed = new Paint();
        m_paintGrayed.setColor(0x44ffffff);
        m_paintGrayed.setDither(true);
        m_paintGrayed.setAntiAlias(true);
        m_paintGrayed.setStyle(Paint.Style.FILL);
    }

    public int getPrimeIndex()
    {
        return m_index;
    }

    public int getValue()
    {
        return m_value;
    }

    /**
     * Clears every kernel and list link and sets NOPOSITION, then refreshes the unit fractions
     * against m_parentZone as it stands.
     */
    public void setBelongsToPrimeZone(PrimeZone si_parentZone)
    {
        m_position          =   NOPOSITION;
        m_hasParentKernel   =   false;
        m_parentKernel      =   null;
        m_hasParentPrimeListZone    =   false;
        m_isFloatingPrimeListToken  =   false;
        m_parentPrimeListZone       =   null;
        setUnit();
    }

    /**
     * Attaches to a kernel and takes its position, then recomputes the unit fractions so later
     * relocations return to the current point.
     */
    public void setBelongsToPrimeKernel(PrimeKernel si_parentKernel)
    {
        m_position          =   si_parentKernel.m_position;
        m_hasParentKernel   =   true;
        m_parentKernel      =   si_parentKernel;
        m_hasParentPrimeListZone    =   false;
        m_isFloatingPrimeListToken  =   false;
        m_parentPrimeListZone       =   null;
        setUnit();
    }

    /**
     * Returns a new PointF each call, so callers may keep or change it freely.
     */
    public PointF getPtf()
    {
        return new PointF(m_xPos, m_yPos);
    }

    public int getPosition()
    {
        return m_position;
    }

    public float getRadius()
    {
        return m_radius;
    }

    public void setRadius(float si_radius)
    {
        m_radius = si_radius;
    }

    /**
     * Setting pixels and radius together keeps the unit fractions in step; setRadius alone does
     * not touch them.
     */
    public void setRadiusAndPos(float si_radius, float si_x, float si_y)
    {
        m_xPos = si_x;
        m_yPos = si_y;
        m_radius = si_radius;
        setUnit();
    }

    /**
     * Stores position as a fraction of the zone rectangle, e.g. left 100, right 300, x 150 gives
     * (150-100)/200 = 0.25. A zero-width or zero-height rectangle gives a float Infinity or NaN,
     * not an exception.
     */
    private void setUnit()
    {
        m_xUnit =   (m_xPos - m_parentZone.getRectf().left)/(m_parentZone.getRectf().right - m_parentZone.getRectf().left);
        m_yUnit =   (m_yPos - m_parentZone.getRectf().top)/(m_parentZone.getRectf().bottom - m_parentZone.getRectf().top);
    }

    /**
     * Inside means strictly closer than the radius to the center; a point exactly on the rim is
     * outside.
     */
    public boolean isIn(float si_xPos, float si_yPos)
    {
        if  (
                (float) Math.sqrt((si_xPos - m_xPos ) * (si_xPos - m_xPos ) +
                        (si_yPos - m_yPos ) * (si_yPos - m_yPos )) < m_radius)
            return true;
        return false;
    }

    /**
     * Index 0 to 5 get six fixed opaque colors; NEUTRE and NOPOSITION get light gray; other
     * negative values fall through to opaque black at the end.
     */
    public int colorFromPosition(int si_position)
    {
        if (si_position == PrimeListZone.NEUTRE)
        {
            return 0xffcccccc;
        }

        if (si_position == NOPOSITION)
        {
            return 0xffcccccc;
        }
        if (si_position == 0)
        {
            return 0xffff0000;
        }
        if (si_position == 1)
        {
            return 0xff00ff00;
        }
        if (si_position == 2)
        {
            return 0xff0000ff;
        }
        if (si_position == 3)
        {
            return 0xffffff00;
        }
        if (si_position == 4)
        {
            return 0xff00ffff;
        }
        if (si_position == 5)
        {
            return 0xffff00ff;
        }

        // Higher indexes are split into bands six times wider each time; within a band the hue
        // cycles once through six segments, and alpha falls by one per band.
        if  (si_position > 5)
        {
            int directZone = 6;
            int numDirectZone = 0;
            int dimDirectZone =  6;

            // find the band (each six times larger) that holds the position
            while (directZone < si_position)
            {
                numDirectZone++;
                dimDirectZone *= 6;
                directZone += dimDirectZone;
            }
            directZone -= dimDirectZone;

            float ratioDirect = ((float) si_position - directZone)/dimDirectZone;
            // hue cycles over the band; alpha drops by one for each band

            int colorHex = 0;
            // For example 200 * 0x1000000 overflows int into the sign bit, which is exactly the
            // ARGB bit pattern with alpha 200.
            colorHex += ( 200 - numDirectZone ) * 0x1000000;

            // Both band ends are pure red, so ratio 1 (index 6) is pure red with alpha 200.
            if (ratioDirect == 0f || ratioDirect == 1f)
            {
                colorHex += 0x00ff0000;
                return colorHex;
            }
            // Red full, green rising; index 7 gives ratio 1/36 and green floor(255*(1/36)*6) = 42,
            // with alpha 199.
            if (ratioDirect < 1f/6f)
            {
                colorHex += 0x00ff0000;
                colorHex +=    (int) Math.floor(255f*ratioDirect/(1f/6f)) * 0x100;
                return colorHex;
            }
            else
            if (ratioDirect < 2f/6f)
            {
                float ratioDirect2 = ratioDirect - 1f/6f;
                colorHex += (int) Math.floor(255*(1f/6f-ratioDirect2)/(1f/6f)) * 0x10000;
                colorHex += 0x0000ff00;
                return colorHex;
            }
            else
            if (ratioDirect < 3f/6f)
            {
                colorHex += 0x0000ff00;
                colorHex += Math.round(255*(ratioDirect-2f/6f)/(1f/6f));
                return colorHex;
            }
            else
            if (ratioDirect < 4f/6f)
            {
                float ratioDirect2 = ratioDirect-3f/6f;
                colorHex += Math.round(255*(1f/6f-ratioDirect2)/(1f/6f)) * 0x100;
                colorHex += 0x000000ff;
                return colorHex;
            }
            else
            if (ratioDirect < 5f/6f)
            {
                float ratioDirect2 = ratioDirect-4f/6f;
                colorHex += Math.round(255f*(ratioDirect2)/(1f/6f)) * 0x10000;
                colorHex += 0x000000ff;
                return colorHex;
            }
            else
            if (ratioDirect < 6f/6f)
            {
                float ratioDirect2 = ratioDirect - 5f/6f;
                colorHex += 0x00ff0000;
                colorHex += Math.round(255f*(1f/6f-ratioDirect2)/(1f/6f));
                return colorHex;
            }
        }
        return 0xff000000;
    }

    /**
     * A token without a kernel is never in one; otherwise only its own kernel's area is tested.
     */
    public boolean isInHisPrimeKernel()
    {
        if (!m_hasParentKernel)
            return false;
        return m_parentKernel.contains(getPtf());
    }

    public boolean isInPrimeZone()
    {
        if (m_parentZone == null)
            return false;
        return m_parentZone.isTokenInFreePrimeZone(this);
    }

    /**
     * Position 0 tests kernel 1; any other position, NOPOSITION included, tests kernel 0.
     */
    public boolean isInOtherKernel()
    {
        int otherKernel =   1;
        if (m_position == 0)
            otherKernel =   1;
        else
            otherKernel =   0;
        if (m_parentZone == null)
            return false;
        return m_parentZone.isPtfInKernelNum(getPtf(), otherKernel);
    }

    public boolean isInListZone()
    {
        if (m_parentZone != null)
            return m_parentZone.isPtfInListZone(getPtf());
        return false;
    }

    /**
     * Tests both kernels by number; m_parentZone must be non-null here, unlike the methods above.
     */
    public boolean isInKernel()
    {
        if (m_parentZone.isPtfInKernelNum(getPtf(), 0))
            return true;
        if (m_parentZone.isPtfInKernelNum(getPtf(), 1))
            return true;
        return false;
    }

    /**
     * Returns 0 also when the token lies in neither kernel, so callers should check isInKernel
     * first.
     */
    public int getKernelNumber()
    {
        if (m_parentZone.isPtfInKernelNum(getPtf(), 1))
            return 1;
        return 0;
    }

    /**
     * The move is all or nothing: if the target point leaves the zone rectangle the token stays
     * put and no redraw is asked.
     */
    public void primeTokenJump(float si_xJump, float si_yJump)
    {
        if (m_parentZone.getRectf().contains(m_xPos + si_xJump, m_yPos + si_yJump))
        {
            m_xPos += si_xJump;
            m_yPos += si_yJump;

            invalidateFromPrimeToken();
        }
    }

    /**
     * Every 70 ms, finds the offset to the home point rebuilt from the unit fractions and speeds
     * the token toward it; within 5 px it snaps exactly, refreshes the fractions and lets its
     * kernel resize it. Each call starts a new chain of posts.
     */
    public void slowReLocatePrimeToken()
    {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                float  xGravity =   m_parentZone.getRectf().left +
                        (m_parentZone.getRectf().right - m_parentZone.getRectf().left) * m_xUnit;
                float  yGravity =   m_parentZone.getRectf().top +
                        (m_parentZone.getRectf().bottom - m_parentZone.getRectf().top) * m_yUnit;

                xGravity -= m_xPos;
                yGravity -= m_yPos;

                float dist = (float)(Math.sqrt(Math.pow(xGravity, 2) + Math.pow(yGravity, 2)));
                if (dist > 5f)
                {
                    // The offset and factor 0.3 go to Visat.gravityCalculatorSpeedSender, and
                    // applySpeedOverToken then acts on the result; the fractions are not updated
                    // during the moves, so the target stays fixed relative to the zone.
                    Visat.gravityCalculatorSpeedSender(m_mySelf, xGravity, yGravity, 0.3f);
                    applySpeedOverToken();
                    invalidateFromPrimeToken();
                    slowReLocatePrimeToken();
                }
                else
                {
                    m_xPos = m_parentZone.getRectf().left +
                            (m_parentZone.getRectf().right - m_parentZone.getRectf().left) * m_xUnit;
                    m_yPos = m_parentZone.getRectf().top +
                            (m_parentZone.getRectf().bottom - m_parentZone.getRectf().top) * m_yUnit;
                    setUnit();
                    // Resizing happens only after the snap, so the kernel sees the final position.
                    if (m_mySelf.m_hasParentKernel)
                        m_mySelf.m_parentKernel.resizePrimeToken(m_mySelf);
                    invalidateFromPrimeToken();
                }
            }
        }, 70);
    }

    /**
     * Same pull as slowReLocatePrimeToken but every 50 ms and with no final snap; once within 5 px
     * it ends the chart's wait and redraws.
     */
    public void slowReturnToOriginalPosition()
    {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                float  xGravity =   m_parentZone.getRectf().left +
                        (m_parentZone.getRectf().right - m_parentZone.getRectf().left) * m_xUnit;
                float  yGravity =   m_parentZone.getRectf().top +
                        (m_parentZone.getRectf().bottom - m_parentZone.getRectf().top) * m_yUnit;
                xGravity -= m_xPos;
                yGravity -= m_yPos;

                float dist = (float)(Math.sqrt(Math.pow(xGravity, 2) + Math.pow(yGravity, 2)));
                if (dist < 5f)
                {
                    ViewChart.stopWait(); // stop the wait timer
                    invalidateFromPrimeToken();
                }
                else
                {
                    Visat.gravityCalculatorSpeedSender(m_mySelf, xGravity, yGravity, 0.3f);
                    applySpeedOverToken();
                    slowReturnToOriginalPosition();
                    invalidateFromPrimeToken();
                }
            }
        }, 50);
    }

    /**
     * Pulls the token home every 50 ms with a wider 20 px stop distance, then asks the zone to
     * remove it from the prime list, so the token must not be used after that.
     */
    public void slowTravelToDie()
    {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                float  xGravity =   m_parentZone.getRectf().left +
                        (m_parentZone.getRectf().right - m_parentZone.getRectf().left) * m_xUnit;
                float  yGravity =   m_parentZone.getRectf().top +
                        (m_parentZone.getRectf().bottom - m_parentZone.getRectf().top) * m_yUnit;
                xGravity -= m_xPos;
                yGravity -= m_yPos;

                float dist = (float)(Math.sqrt(Math.pow(xGravity, 2) + Math.pow(yGravity, 2)));
                if (dist < 20f)
                {
                    invalidateFromPrimeToken();
                    m_parentZone.eraseMeInPrimeZoneFromPrimeList(m_mySelf);
                }
                else
                {
                    Visat.gravityCalculatorSpeedSender(m_mySelf, xGravity, yGravity, 0.3f);
                    applySpeedOverToken();
                    slowTravelToDie();
                    invalidateFromPrimeToken();
                }
            }
        }, 50);
    }

    /**
     * Draws in a fixed layer order: fill, value-specific overlay, three text copies, then the gray
     * veil for list-zone tokens, which covers the text too.
     */
    public void drawPrimeToken(Canvas canvas)
    {
        canvas.drawCircle(m_xPos, m_yPos, m_radius, m_paint);

        if (m_value == -1)
        {
            // A bright inner disk at 70% of the radius leaves a colored ring for value -1.
            canvas.drawCircle(m_xPos, m_yPos, m_radius * 0.7f, m_paintBrightBorder);
        }
        if (m_value == 1)
        {
               // Value 1 is darkened by laying the shadow paint over the whole disk.
               canvas.drawCircle(m_xPos, m_yPos, m_radius, m_paintCharShadow);
        }

        // Text size starts at 1.5 radius; if the text is wider than 90% of that size it is shrunk.
        // For radius 20, size 30 and limit 27; a 54 px wide string gives scale 0.5 and size 15.
        m_paintChar.setTextSize(m_radius * 1.5f);
        m_paintCharWhite.setTextSize(m_radius * 1.5f);
        m_paintCharShadow.setTextSize(m_radius * 1.5f);

        String displayString = Integer.toString(m_value);
        float textWidth = m_paintChar.measureText(displayString);
        if (textWidth > m_radius * 1.5f * 0.9f)
        {
            float scale = m_radius * 1.5f * 0.9f / textWidth;
            m_paintChar.setTextSize(m_radius * scale * 1.5f);
            m_paintCharWhite.setTextSize(m_radius * scale * 1.5f);
            m_paintCharShadow.setTextSize(m_radius * scale * 1.5f);
            textWidth = m_paintChar.measureText(displayString);

            if (m_value == -1)
            {
                // Three offset copies, at -2, 0 and -1 px, give an outlined look; value -1 puts
                // white at the back, black in the middle and gray on top so it reads on the bright
                // center disk.
                canvas.drawText(displayString, m_xPos - textWidth/2f - 2f,
                        m_yPos + m_radius * scale * 0.5f - 2f,  m_paintCharWhite);
                canvas.drawText(displayString, m_xPos - textWidth/2f,
                        m_yPos + m_radius * scale * 0.5f,  m_paintChar);
                canvas.drawText(displayString, m_xPos - textWidth/2f - 1f,
                        m_yPos + m_radius * scale * 0.5f - 1f,  m_paintCharShadow);
            }
            else
            {
                canvas.drawText(displayString, m_xPos - textWidth/2f - 2f,
                        m_yPos + m_radius * scale * 0.5f - 2f,  m_paintCharShadow);
                canvas.drawText(displayString, m_xPos - textWidth/2f,
                        m_yPos + m_radius * scale * 0.5f,  m_paintCharWhite);
                canvas.drawText(displayString, m_xPos - textWidth/2f - 1f,
                        m_yPos + m_radius * scale * 0.5f - 1f,  m_paintChar);
            }
        }
        else
        {
            if (m_value == -1)
            {
                canvas.drawText(displayString, m_xPos - textWidth/2f - 2f,
                        m_yPos + m_radius * 0.5f - 2f,  m_paintCharWhite);
                canvas.drawText(displayString, m_xPos - textWidth/2f,
                        m_yPos + m_radius * 0.5f,  m_paintChar);
                canvas.drawText(displayString, m_xPos - textWidth/2f - 1f,
                        m_yPos + m_radius * 0.5f - 1f,  m_paintCharShadow);
            }
            else
            {
                // Other values reverse the stack: gray at the back, then white, then black on top.
                canvas.drawText(displayString, m_xPos - textWidth/2f - 2f,
                        m_yPos + m_radius * 0.5f - 2f,  m_paintCharShadow);
                canvas.drawText(displayString, m_xPos - textWidth/2f,
                        m_yPos + m_radius * 0.5f,  m_paintCharWhite);
                canvas.drawText(displayString, m_xPos - textWidth/2f - 1f,
                        m_yPos + m_radius * 0.5f - 1f,  m_paintChar);
            }
        }
        if (m_hasParentPrimeListZone)
        {
            canvas.drawCircle(m_xPos, m_yPos, m_radius, m_paintGrayed);
        }
    }

    /**
     * Only a token already owned by a kernel is switched to the given one and added to its list;
     * m_position is left as it was.
     */
    public void setPrimeKernelEverywhere(PrimeKernel si_parentKernel)
    {
        if (m_hasParentKernel)
        {
            m_parentKernel = si_parentKernel;
            m_parentKernel.addPrimeTokenToList(this);
        }
    }

    /**
     * Redraw requests go through the zone; a token with no zone asks for none.
     */
    public void invalidateFromPrimeToken()
    {
        if (m_parentZone != null)
            m_parentZone.invalidateFromPrimeZone();
    }
}
