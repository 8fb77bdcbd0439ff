/*
 * Checks, by touch from the app's start, the limits and edge rules behind the jobs: the cap on
 * product magnitude, a non-dividing prime returning to its kernel, the cap on orders, kernel
 * contents for one, a prime and a negative value, moving the -1 between charts, a two-finger tap
 * off every place, and the prime loader's end. Each test drives a fresh Screen and idles the main
 * looper before its asserts.
 */
package com.alvoria.touch.integers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the jobs rest on, from the app's start, by touch. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void productsOverOneBillionAreRefused() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(1, 2), .5f, .5f));
        s.idle(1000);
        s.tap(s.in(s.place(1, 3), .5f, .5f));
        s.idle(1000);
        PrimeListZone column = s.chart.m_primeZone.m_primeListZone;
        PointF top = s.column(2).getPtf();
        s.drag(s.column(13).getPtf(), new PointF(top.x, top.y - 20));
        s.idle(3000);
        PrimeToken last = column.m_primeTokensList.get(column.m_primeTokensList.size() - 1);
        int prime = last.getValue();
        // Chart 1 holds 100 + 1000 = 1100. Scrolling puts a prime at the column's end that is
        // large enough to push 1100 × prime past 10^9.
        assertTrue(1100L * prime > 1000000000L);

        // Dropping that prime on kernel 1 is refused, so the chart keeps 1100.
        s.drag(last.getPtf(), s.kernelCentre(1));
        s.idle(3000);
        assertEquals(1100, s.value(1));

        s.drag(last.getPtf(), s.kernelCentre(0));
        s.idle(10000);
        assertEquals(prime, s.value(0));
        // After the prime sets empty chart 0 to its own value, moving it to kernel 1 is refused
        // too, and both charts keep their values.
        s.drag(s.kernelToken(0, prime).getPtf(), s.kernelCentre(1));
        s.idle(3000);
        assertEquals(prime, s.value(0));
        assertEquals(1100, s.value(1));

        // The limit bounds the product's magnitude: a negative chart is refused the same way.
        s.tapSignButton(1);
        s.idle(1000);
        s.drag(last.getPtf(), s.kernelCentre(1));
        s.idle(3000);
        assertEquals(-1100, s.value(1));
    }

    @Test
    public void aPrimeThatLeavesARemainderGoesBack() throws Exception {
        Screen s = new Screen();
        // Tokens on orders 2 through 8 give 111111100.
        for (int order = 2; order <= 8; order++) {
            s.tap(s.in(s.place(0, order), .5f, .5f));
            s.idle(1000);
        }
        assertEquals(111111100, s.value(0));
        // Past the last loaded prime the kernel keeps the factors of an earlier value.
        PrimeToken largest = s.kernelTokens(0).get(0);
        for (PrimeToken token : s.kernelTokens(0)) if (token.getValue() > largest.getValue()) largest = token;
        assertTrue(111111100 % largest.getValue() != 0);

        PointF home = largest.getPtf();
        // A kernel factor that does not divide the current value cannot be dragged out. The value
        // stays the same, the token keeps its kernel, and it settles within 5 px of where the drag
        // began.
        s.drag(home, s.freeZone());
        s.idle(3000);
        assertEquals(111111100, s.value(0));
        assertTrue(largest.m_hasParentKernel);
        assertTrue(Math.hypot(largest.getPtf().x - home.x, largest.getPtf().y - home.y) < 5);
    }

    @Test
    public void ordersStopAtNine() throws Exception {
        Screen s = new Screen();
        for (int swipe = 0; swipe < 8; swipe++) {
            PointF from = s.in(s.place(0, 0), .05f, .5f);
            // Each 100 px swipe from the left edge of order 0 adds an order. Eight swipes would
            // give 3 + 8 = 11, but the count stops at 10, covering orders 0 to 9.
            s.drag(from, new PointF(from.x + 100, from.y));
            s.idle(1000);
        }
        assertEquals(10, s.orders(0));
        // A token on order 9 gives 10^9, yet no eleventh order appears, and Base reports 9 as its
        // highest order.
        s.tap(s.in(s.place(0, 9), .5f, .5f));
        s.idle(1000);
        assertEquals(1000000000, s.value(0));
        assertEquals(10, s.orders(0));
        assertEquals(9, s.base.getGlobalMaxOrder());
    }

    @Test
    public void factorsOfOneAPrimeAndANegative() throws Exception {
        Screen s = new Screen();
        // One unit token gives the kernel 1, two give 1 and 2, and adding 10 then negating gives
        // -12, which factors as -1, 2, 2 and 3.
        s.tap(s.in(s.place(1, 0), .2f, .2f));
        assertEquals(Arrays.asList(1), s.kernel(1));
        s.tap(s.in(s.place(1, 0), .7f, .2f));
        assertEquals(Arrays.asList(1, 2), s.kernel(1));
        s.tap(s.in(s.place(1, 1), .5f, .5f));
        s.tapSignButton(1);
        assertEquals(-12, s.value(1));
        assertEquals(Arrays.asList(-1, 2, 2, 3), s.kernel(1));
    }

    @Test
    public void movingTheMinusOneTurnsTheOtherChartNegative() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .5f, .5f));
        s.tap(s.in(s.place(1, 0), .5f, .5f));
        s.tapSignButton(1);
        s.idle(1000);
        // Chart 0 holds 10 and chart 1 holds -1. Moving the -1 to kernel 0 makes the values -10
        // and 1, swaps Base's sign flags, and puts -1 first in kernel 0.
        s.drag(s.kernelToken(1, -1).getPtf(), s.kernelCentre(0));
        s.idle(3000);
        assertEquals(-10, s.value(0));
        assertEquals(1, s.value(1));
        assertFalse(s.base.getPositiveUpper());
        assertTrue(s.base.getPositiveLower());
        assertFalse(s.place(0, 1).isPositive());
        assertEquals(Arrays.asList(-1, 2, 5), s.kernel(0));
    }

    @Test
    public void aTwoFingerTapOffEveryPlaceChangesNothing() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .5f, .5f));
        PointF corner = s.freeZone();
        // Both fingers land off every place, at the free corner and near the chart's bottom, so
        // the one token and both values are unchanged.
        s.twoFingerTap(corner, new PointF(corner.x, s.chart.getHeight() - 6));
        s.idle(1000);
        assertEquals(10, s.value(0));
        assertEquals(0, s.value(1));
        assertEquals(1, s.base.m_tokenList.size());
    }

    @Test
    public void theLoaderStopsAtTheEndOfThePrimeFile() throws Exception {
        new Screen();
        // A fresh ReadFiles, made after the app starts, reports the first chunk's last prime and
        // its index.
        ReadFiles primes = new ReadFiles();
        assertEquals(951697, primes.getLastPrimeNumber());
        assertEquals(75036, primes.getLastPrimeIndex());
        List<Integer> lasts = new ArrayList<>();
        // The list records the last prime after each of 22 chunk loads. The 21st and 22nd entries
        // are equal, so the final load adds nothing, and ViewChart's static load flag is then
        // false.
        for (int chunk = 1; chunk <= 22; chunk++) {
            primes.loadMorePrimes();
            lasts.add(primes.getLastPrimeNumber());
        }
        assertEquals(19874419, (int) lasts.get(20));
        assertEquals(lasts.get(20), lasts.get(21));
        assertFalse(ViewChart.m_permissionToLoad);
    }
}
