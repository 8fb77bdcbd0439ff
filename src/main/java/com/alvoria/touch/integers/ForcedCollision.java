/*
 * Animates two tokens spiralling into each other and then removes both from their place. The
 * constructor starts the animation at once. Every 50 ms each token is turned about their shared
 * midpoint and the pair is drawn 4% closer together. When they are 10 or less apart, both tokens
 * are deleted through the place.
 */
package com.alvoria.touch.integers;

import android.graphics.PointF;
import android.os.Handler;

public class ForcedCollision {
	private Place m_place;
	private Token m_token1;
	private Token m_token2;
	public ForcedCollision(Place p, Token tk1, Token tk2) {
		m_place=p;
		m_token1=tk1;
		m_token2=tk2;
		collide();
	}

	private void collide() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PointF ctr1=m_token1.getTokenPointf();
				PointF ctr2=m_token2.getTokenPointf();
				PointF mean_center=new PointF((ctr1.x+ctr2.x)/2f,(ctr1.y+ctr2.y)/2f);
				// Sets the turning direction from the sign of the first token's inner value. An
				// inner value of zero gives an angle of 0, so the pair only closes in without
				// turning.
				int signum=(int)Math.signum(m_token1.getInnerValue());
				float ang=	(float)(signum*Math.PI/20f);
				m_token1.setTokenPointf(Place.rotateAround(mean_center, ctr1, ang));
				m_token2.setTokenPointf(Place.rotateAround(mean_center, ctr2, ang));
				if (Place.goNear(m_token1, m_token2, .96f))
				{
					collide();
					m_place.invalidate();
				}
				else
				{
					m_place.deleteTokenForced(m_token1,true);
					m_place.deleteTokenForced(m_token2,true);
					m_place.invalidate();
				}
			}
		}, 50);
	}


}
