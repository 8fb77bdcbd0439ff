/*
 * Gives tokens a position and a velocity that is damped as it accumulates.
 */
package com.alvoria.touch.integers;

public abstract class TokenAbstract {

    protected float m_speedx;
    protected float m_speedy;
    protected float m_xPos;
    protected float m_xUnit;
    protected float m_yPos;
    protected float m_yUnit;


    //Speed adjusts
    public void addSpeed(float xs, float ys){
        // The old speed keeps 90% of its value and the new input is added, so a constant input of
        // 1 gives 1, 1.9, 2.71, and approaches 10.
        m_speedx = xs + m_speedx*0.9f;
        m_speedy = ys + m_speedy*0.9f;
    }

    //Applies speed over Token's position
    public void applySpeedOverToken(){
        m_xPos += m_speedx;
        m_yPos += m_speedy;
    }

}
