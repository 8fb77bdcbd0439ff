/*
 * Drives the started app by touch through Screen and checks one user job per test, from placing,
 * regrouping, breaking and erasing tokens to factoring, dividing, multiplying, the prime column,
 * the toolbar menu and prime loading. Each test builds a fresh Screen, sends taps and drags in
 * chart coordinates, then calls idle so the main looper runs the app's timed Handler steps before
 * the asserts read state. Twin 0 and twin 1 pick the two charts, and the order argument picks a
 * place within a chart. The asserts read the chart's places, the Base application's token lists
 * and the prime column.
 */
package com.alvoria.touch.integers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test for each job of the app, from its start, by touch. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void start() throws Exception {
        Screen s = new Screen();
        Toolbar toolbar = s.activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getLogo());
        assertNotNull(toolbar.getMenu().findItem(R.id.show_last_prime));
        // At start each chart shows three places (orders 0 to 2), there is one sign button per
        // chart, both kernels are empty and the column lists the first six primes.
        assertEquals(3, s.orders(0));
        assertEquals(3, s.orders(1));
        assertEquals(2, s.chart.m_buttonsLayer.m_buttonsList.size());
        assertTrue(s.kernelTokens(0).isEmpty() && s.kernelTokens(1).isEmpty());
        List<Integer> column = new ArrayList<>();
        for (PrimeToken token : s.chart.m_primeZone.m_primeListZone.m_primeTokensList) column.add(token.getValue());
        assertEquals(Arrays.asList(2, 3, 5, 7, 11, 13), column);
    }

    @Test
    public void addToken() throws Exception {
        Screen s = new Screen();
        // One tap in a place adds one unit token there, and the kernel then lists just 1.
        s.tap(s.in(s.place(0, 0), .5f, .5f));
        assertEquals(1, s.place(0, 0).howMuchTokensInto());
        assertEquals(1, s.value(0));
        assertEquals(Arrays.asList(1), s.kernel(0));

        // Order 2 is the highest place shown, so the tap adds 100 for a value of 1 + 100 = 101 and
        // also adds a fourth place; the idle lets that step finish. The kernel lists 1 and 101
        // because 101 is prime.
        s.tap(s.in(s.place(0, 2), .5f, .5f));
        s.idle(1000);
        assertEquals(101, s.value(0));
        assertEquals(Arrays.asList(1, 101), s.kernel(0));
        assertEquals(4, s.orders(0));
    }

    @Test
    public void addOrder() throws Exception {
        Screen s = new Screen();
        // A horizontal drag across order 0, from 10% to 90% of its width, adds an order to both
        // charts and adds no token.
        s.drag(s.in(s.place(0, 0), .1f, .5f), s.in(s.place(0, 0), .9f, .5f));
        s.idle(1000);
        assertEquals(4, s.orders(0));
        assertEquals(4, s.orders(1));
        assertEquals(0, s.value(0));
    }

    @Test
    public void regroupTenIntoOne() throws Exception {
        Screen s = new Screen();
        // Ten taps fill order 0; the drag starts near the place's bottom at 87% of its height and
        // ends on order 1. The long idle lets ten units become one token of order 1, so the value
        // stays 10.
        s.tapTokens(0, 0, 10);
        s.drag(s.in(s.place(0, 0), .1f, .87f), s.in(s.place(0, 1), .5f, .5f));
        s.idle(10000);
        assertEquals(0, s.place(0, 0).howMuchTokensInto());
        assertEquals(1, s.place(0, 1).howMuchTokensInto());
        assertEquals(10, s.value(0));
    }

    @Test
    public void breakOneIntoTen() throws Exception {
        Screen s = new Screen();
        // One token of order 1 dragged down onto order 0 breaks into ten unit tokens, keeping the
        // value at 10.
        s.tap(s.in(s.place(1, 1), .5f, .5f));
        s.drag(s.in(s.place(1, 1), .5f, .5f), s.in(s.place(1, 0), .5f, .5f));
        s.idle(10000);
        assertEquals(0, s.place(1, 1).howMuchTokensInto());
        assertEquals(10, s.place(1, 0).howMuchTokensInto());
        for (Token token : s.place(1, 0).getCopyArrayListTokens()) {
            assertEquals(1, token.getInnerValue());
            assertEquals(0, token.getOrder());
        }
        assertEquals(10, s.value(1));
    }

    @Test
    public void zeroPairs() throws Exception {
        Screen s = new Screen();
        // A two-finger tap inside a place makes a pair of tokens whose inner values add to zero,
        // so the value stays 0.
        s.twoFingerTap(s.in(s.place(0, 0), .2f, .3f), s.in(s.place(0, 0), .6f, .3f));
        List<Token> pair = s.place(0, 0).getCopyArrayListTokens();
        assertEquals(2, pair.size());
        assertEquals(0, pair.get(0).getInnerValue() + pair.get(1).getInnerValue());
        assertEquals(0, s.value(0));

        s.idle(1000);
        // Dragging one token of the pair onto the other removes both, which leaves Base's token
        // list empty.
        s.drag(pair.get(1).getTokenPointf(), pair.get(0).getTokenPointf());
        s.idle(5000);
        assertTrue(s.base.m_tokenList.isEmpty());
        assertEquals(0, s.value(0));
    }

    @Test
    public void eraseToken() throws Exception {
        Screen s = new Screen();
        PointF at = s.in(s.place(0, 1), .5f, .5f);
        s.tap(at);
        // Dragging a token above the chart's top edge (y = -30) erases it. The Vibrator shadow
        // records one 100 ms vibration.
        s.drag(at, new PointF(at.x, -30));
        s.idle(500);
        assertTrue(s.base.m_tokenList.isEmpty());
        assertEquals(0, s.value(0));
        assertEquals(100, shadowOf(s.activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void moveOrClearOrder() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .2f, .2f));
        s.tap(s.in(s.place(0, 1), .7f, .7f));
        // Two tokens in order 1 of chart 0 are moved to order 1 of chart 1 by a drag from low in
        // the first place to low in the second, so the values go from 20 and 0 to 0 and 20.
        s.drag(s.in(s.place(0, 1), .5f, .9f), s.in(s.place(1, 1), .5f, .9f));
        s.idle(5000);
        assertEquals(0, s.value(0));
        assertEquals(20, s.value(1));
        assertEquals(2, s.place(1, 1).howMuchTokensInto());

        PointF from = s.in(s.place(1, 1), .5f, .1f);
        // A drag from the top of the place down to near the chart's bottom clears the order and
        // its tokens.
        s.drag(from, new PointF(from.x, s.chart.getHeight() - 10));
        s.idle(5000);
        assertEquals(0, s.value(1));
        assertTrue(s.base.m_tokenList.isEmpty());
    }

    @Test
    public void changeSign() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(1, 0), .2f, .2f));
        // The sign button turns chart 1 negative: the value becomes -1, the place is marked
        // negative, and Base changes only its lower flag.
        s.tapSignButton(1);
        assertEquals(-1, s.value(1));
        assertFalse(s.place(1, 0).isPositive());
        assertFalse(s.base.getPositiveLower());
        assertTrue(s.base.getPositiveUpper());
    }

    @Test
    public void factorTheValues() throws Exception {
        Screen s = new Screen();
        // Tokens on orders 2, 3, 4 and 0 give 100 + 1000 + 10000 + 1 = 11101, which the kernel
        // lists as 17 × 653.
        for (int order : new int[] {2, 3, 4, 0}) {
            s.tap(s.in(s.place(0, order), .5f, .5f));
            s.idle(1000);
        }
        assertEquals(11101, s.value(0));
        assertEquals(Arrays.asList(17, 653), s.kernel(0));

        // Past int range no factor is shown, and the warning names the chart's whole value.
        for (int order = 5; order <= 8; order++) {
            s.tap(s.in(s.place(0, order), .5f, .5f));
            s.idle(1000);
        }
        // Three taps at different heights keep order 9's tokens off each other. The total is
        // 111111101 + 3 × 10^9 = 3111111101, which is past Integer.MAX_VALUE.
        for (float y : new float[] {.2f, .5f, .8f}) {
            s.tap(s.in(s.place(0, 9), .5f, y));
            s.idle(1000);
        }
        assertEquals(3111111101L, s.value(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("3111111101 "));
        assertTrue(s.kernel(0).isEmpty());
    }

    @Test
    public void divide() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .5f, .5f));
        // Chart 0 holds 10, and dragging the kernel's 2 to the free corner divides by it, giving 5
        // with the kernel 1 and 5.
        s.drag(s.kernelToken(0, 2).getPtf(), s.freeZone());
        s.idle(3000);
        assertEquals(5, s.value(0));
        assertEquals(Arrays.asList(1, 5), s.kernel(0));

        // Lone -1 tokens at the head of the place are not counted, and only +1 tokens are erased.
        for (float y : new float[] {.5f, .85f}) {
            s.twoFingerTap(s.in(s.place(1, 0), .2f, y), s.in(s.place(1, 0), .7f, y));
            List<Token> tokens = s.place(1, 0).getCopyArrayListTokens();
            // The test takes the second-to-last token of the pair as the +1 and drags it below the
            // chart to erase it. Each loop pass therefore leaves one lone -1 token.
            PointF plus = tokens.get(tokens.size() - 2).getTokenPointf();
            s.drag(plus, new PointF(plus.x, s.chart.getHeight() + 30));
            s.idle(1000);
        }
        // Four +1 tokens with the two leftover -1 tokens give 4 - 2 = 2, and dividing by 2 then
        // gives 1.
        s.tapTokens(1, 0, 4);
        assertEquals(2, s.value(1));
        s.drag(s.kernelToken(1, 2).getPtf(), s.freeZone());
        s.idle(3000);
        assertEquals(1, s.value(1));
    }

    @Test
    public void moveFactor() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .5f, .5f));
        // Chart 0 holds 10, and moving the kernel's 5 to kernel 1 leaves 10 / 5 = 2 in chart 0 and
        // 5 in chart 1.
        s.drag(s.kernelToken(0, 5).getPtf(), s.kernelCentre(1));
        s.idle(3000);
        assertEquals(2, s.value(0));
        assertEquals(5, s.value(1));
        assertEquals(Arrays.asList(1, 5), s.kernel(1));
    }

    @Test
    public void divideBackToTheList() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .5f, .5f));
        PrimeToken five = s.kernelToken(0, 5);
        // The 5 is dropped on the column at 13's slot. It leaves Base's prime token list, chart 0
        // is divided to 2, and the token settles within 20 px of the column's own slot for 5.
        s.drag(five.getPtf(), s.column(13).getPtf());
        s.idle(3000);
        assertEquals(2, s.value(0));
        assertFalse(s.base.m_primeTokenList.contains(five));
        PointF slot = s.column(5).getPtf();
        assertTrue(Math.hypot(five.getPtf().x - slot.x, five.getPtf().y - slot.y) < 20);
    }

    @Test
    public void multiply() throws Exception {
        Screen s = new Screen();
        // Dropping a column prime on an empty kernel sets the value to that prime.
        s.drag(s.column(3).getPtf(), s.kernelCentre(0));
        s.idle(3000);
        assertEquals(3, s.value(0));

        // A 7 dropped in the free corner becomes the first prime token of the zone, and from there
        // it multiplies kernel 0 to 3 × 7 = 21.
        s.drag(s.column(7).getPtf(), s.freeZone());
        s.idle(2000);
        PrimeToken seven = s.chart.m_primeZone.m_primeTokenList.get(0);
        s.drag(seven.getPtf(), s.kernelCentre(0));
        s.idle(3000);
        assertEquals(21, s.value(0));
        assertEquals(Arrays.asList(3, 7), s.kernel(0));
    }

    @Test
    public void scrollThePrimes() throws Exception {
        Screen s = new Screen();
        PrimeListZone column = s.chart.m_primeZone.m_primeListZone;
        PointF top = s.column(2).getPtf();
        // Dragging 7 to just above the slot of 2 scrolls the column so its first prime is past 2;
        // dragging the new head down by 100 px scrolls it back.
        s.drag(s.column(7).getPtf(), new PointF(top.x, top.y - 20));
        s.idle(3000);
        int first = column.m_primeTokensList.get(0).getValue();
        assertTrue(first > 2);

        PrimeToken head = column.m_primeTokensList.get(0);
        s.drag(head.getPtf(), new PointF(head.getPtf().x, head.getPtf().y + 100));
        s.idle(3000);
        assertTrue(column.m_primeTokensList.get(0).getValue() < first);
    }

    @Test
    public void neutralOne() throws Exception {
        Screen s = new Screen();
        // A tap on an empty kernel's centre sets the chart to the neutral 1.
        s.tap(s.kernelCentre(0));
        s.idle(3000);
        assertEquals(1, s.value(0));
        assertEquals(Arrays.asList(1), s.kernel(0));
    }

    @Test
    public void menu() throws Exception {
        Screen s = new Screen();
        s.tap(s.in(s.place(0, 1), .5f, .5f));
        s.tap(s.in(s.place(1, 1), .5f, .5f));
        Toolbar toolbar = s.activity.findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        Menu menu = toolbar.getMenu();
        // After the overflow menu opens, this item's title shows Base's current last prime.
        assertEquals(s.base.getCurrentLastPrime() + " upper prime available",
                menu.findItem(R.id.show_last_prime).getTitle().toString());

        // refresh_upper_chart clears chart 0 only, so chart 1 keeps 10. refresh_all then clears
        // chart 1 and Base's prime tokens as well.
        menu.performIdentifierAction(R.id.refresh_upper_chart, 0);
        s.idle(3000);
        assertEquals(0, s.value(0));
        assertEquals(10, s.value(1));
        menu.performIdentifierAction(R.id.refresh_all, 0);
        s.idle(3000);
        assertEquals(0, s.value(1));
        assertTrue(s.base.m_primeTokenList.isEmpty());

        // Each of the two link items starts one ACTION_VIEW activity, and the final null shows no
        // other activity was started.
        menu.performIdentifierAction(R.id.action_alvoria, 0);
        Intent developer = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        menu.performIdentifierAction(R.id.action_privacy_policy, 0);
        Intent privacy = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertNull(shadowOf(s.activity).getNextStartedActivity());
    }

    /** The loader decodes the next chunk of the prime file: real primes, none skipped. */
    @Test
    public void loadMorePrimes() throws Exception {
        Screen s = new Screen();
        int before = s.base.getCurrentLastPrime();
        // Idling a little over ten seconds lets the loader add primes, and the test needs only the
        // last prime to grow.
        s.idle(10100);
        int last = s.base.getCurrentLastPrime();
        assertTrue(last > before);

        // This is a sieve of Eratosthenes up to the last prime: each unmarked n must be the prime
        // at the next index, so no prime is skipped or added. Marking starts at n × n in long so
        // the square cannot overflow int.
        boolean[] composite = new boolean[last + 1];
        int index = 0;
        for (int n = 2; n <= last; n++) {
            if (composite[n]) continue;
            assertEquals(n, s.base.getPrimeFromIndex(index++));
            for (long m = (long) n * n; m <= last; m += n) composite[(int) m] = true;
        }
        // The index count must be the last index plus one, so indices run from 0 up to the last
        // prime without gaps.
        assertEquals(s.base.getCurrentLastPrimeIndex() + 1, index);
    }
}
