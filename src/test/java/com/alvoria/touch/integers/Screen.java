package com.alvoria.touch.integers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The started app, driven as a user drives it: touches go to the activity's window at points of
 * the ViewChart, and the main looper's clock runs the app's Handler steps.
 */
final class Screen {

    final ActivityMieux activity;
    final Base base;
    final ViewChart chart;
    private final int[] origin = new int[2];
    private long downTime;

    Screen() throws Exception {
        activity = Start.launch();
        base = (Base) activity.getApplication();
        ViewGroup content = activity.findViewById(android.R.id.content);
        chart = (ViewChart) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        chart.getLocationInWindow(origin);
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One touch event with a finger at each point, given in the chart's coordinates. */
    void touch(int action, PointF... fingers) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i].x + origin[0];
            coords[i].y = fingers[i].y + origin[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, fingers.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0x1002, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle(16);
    }

    void tap(PointF p) {
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
    }

    /** Presses at the first point, moves through the others in small steps and lifts at the last. */
    void drag(PointF... path) {
        touch(MotionEvent.ACTION_DOWN, path[0]);
        PointF at = path[0];
        for (int i = 1; i < path.length; i++) {
            for (int step = 1; step <= 10; step++) {
                at = new PointF(path[i - 1].x + (path[i].x - path[i - 1].x) * step / 10f,
                        path[i - 1].y + (path[i].y - path[i - 1].y) * step / 10f);
                touch(MotionEvent.ACTION_MOVE, at);
            }
        }
        touch(MotionEvent.ACTION_UP, at);
    }

    /** Taps n tokens into the place, on a grid that keeps each tap off the tokens before it. */
    void tapTokens(int twin, int order, int n) {
        for (int i = 0; i < n; i++) tap(in(place(twin, order), .1f + .3f * (i % 3), .12f + .25f * (i / 3)));
        idle(1000);
    }

    /** Taps the chart's +/- button. */
    void tapSignButton(int twin) {
        RectF button = chart.m_buttonsLayer.m_buttonsList.get(twin).getRectf();
        tap(new PointF(button.centerX(), button.centerY()));
    }

    void twoFingerTap(PointF first, PointF second) {
        touch(MotionEvent.ACTION_DOWN, first);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second);
        touch(MotionEvent.ACTION_UP, first);
    }

    Place place(int twin, int order) {
        for (Place place : chart.copyListPlace(twin)) {
            if (place.getmOrder() == order) return place;
        }
        return null;
    }

    int orders(int twin) {
        return chart.copyListPlace(twin).size();
    }

    /** The chart's value as its total shows it. */
    long value(int twin) {
        long value = 0;
        for (Place place : chart.copyListPlace(twin)) value += place.longCountTokens();
        return value;
    }

    /** A point inside the place, at fractions of its width and height. */
    PointF in(Place place, float x, float y) {
        RectF r = place.getmRectf();
        return new PointF(r.left + r.width() * x, r.top + r.height() * y);
    }

    /** Values of the prime tokens in the chart's kernel, in the kernel's order. */
    List<Integer> kernel(int twin) {
        List<Integer> values = new ArrayList<>();
        for (PrimeToken token : kernelTokens(twin)) values.add(token.getValue());
        return values;
    }

    PrimeToken kernelToken(int twin, int value) {
        for (PrimeToken token : kernelTokens(twin)) {
            if (token.getValue() == value) return token;
        }
        return null;
    }

    List<PrimeToken> kernelTokens(int twin) {
        List<PrimeToken> tokens = new ArrayList<>();
        for (PrimeToken token : base.m_primeTokenList) {
            if (token.m_hasParentKernel && token.getPosition() == twin) tokens.add(token);
        }
        return tokens;
    }

    /** The column's token for the prime, or null when the column does not show it. */
    PrimeToken column(int prime) {
        for (PrimeToken token : chart.m_primeZone.m_primeListZone.m_primeTokensList) {
            if (token.getValue() == prime) return token;
        }
        return null;
    }

    /** A point of the prime zone outside both kernels and the column: the corner by kernel 0. */
    PointF freeZone() {
        RectF zone = chart.m_primeZone.getRectf();
        return new PointF(zone.left + 6, zone.top + 6);
    }

    /** The centre of the chart's kernel. */
    PointF kernelCentre(int twin) {
        RectF zone = chart.m_primeZone.getRectf();
        float side = zone.height() / 2;
        return new PointF(zone.left + side / 2, zone.top + side * twin + side / 2);
    }
}
