/*
 * Holds application-wide state shared by the screens: a sign flag per chart, the active twin and a
 * maximum order of at least 2. It also keeps two ordered token lists, which setLastInViewList and
 * setInFrontInView reorder by moving an item to the end. Prime lookups go through a static
 * ReadFiles instance bound by readFiles, which ActivityMieux.onCreate calls; every prime method
 * dereferences it, so none may run before that. getFactorsList shows a toast through the activity
 * when a number exceeds the loaded primes.
 */
package com.alvoria.touch.integers;

import android.app.Application;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Base extends Application {

    private int                         m_active_twin;
    private boolean                     m_doubleTwin;
    private int                         m_global_max_order;
    public ArrayList<Token>             m_tokenList;

    private boolean                     m_isPositiveUpper;
    private boolean                     m_isPositiveLower;

    public ArrayList<PrimeToken>        m_primeTokenList;
    static private ReadFiles            m_readFiles;


    public Base() {
        m_active_twin           = 0;
        m_doubleTwin            = true;     //by default
        m_global_max_order      = 2;
        m_tokenList             = new ArrayList<>();
        m_isPositiveUpper       = true;
        m_isPositiveLower       = true;
        m_primeTokenList        = new ArrayList<>();
    }

    public boolean getPositiveUpper() {
        return m_isPositiveUpper;
    }
    public boolean getPositiveLower() {
        return m_isPositiveLower;
    }

    public void changeUpperSign() {
        m_isPositiveUpper = !m_isPositiveUpper;
    }
    public void changeLowerSign() {
        m_isPositiveLower = !m_isPositiveLower;
    }

    public void clearListOfPrimeTokens(ArrayList<PrimeToken> _list) {
        // Each pass removes one occurrence of every element of _list. Passes repeat while removing
        // the last element succeeded, so the loop ends after the first pass in which that element
        // was no longer present.
        if (_list.size() > 0) {
            boolean found = false;
            while (!found) {
                for (PrimeToken _token : _list) {
                    found = !m_primeTokenList.remove(_token);
                }
            }
        }
    }

    public void removePrimeToken(PrimeToken _token) {
        if (_token != null) m_primeTokenList.remove(_token);
    }

    public void addToPrimeList(PrimeToken _token) {
        m_primeTokenList.add(_token);
    }

    public boolean isDoubleTwin() {
        return m_doubleTwin;
    }
    public void setDoubleTwin(boolean _doubleTwin) {
        m_doubleTwin = _doubleTwin;
    }

    public int getActiveTwin() {
        return m_active_twin;
    }
    public void setActiveTwin(int _twin) {
        m_active_twin = _twin;
    }
    public int getGlobalMaxOrder() {
        return m_global_max_order;
    }
    public void setGlobalMaxOrder(int _order) {
        // Clamps to at least 2, so 1 or a negative value stores 2.
        m_global_max_order = (_order < 2) ? 2 : _order;
    }
    public void upOrderBySwipe() {
        getGlobalMaxOrder();
    }

    public void setLastInViewList(Token _token) {
        // Removing then adding moves the token to the end, or appends it if absent; only its first
        // occurrence is removed.
        m_tokenList.remove(_token);
        m_tokenList.add(_token);
    }

    public void setInFrontInView(PrimeToken _primeToken) {
        m_primeTokenList.remove(_primeToken);
        m_primeTokenList.add(_primeToken);
    }

    public void addHiddenTokens(ArrayList<Token> tokenRestoreList) {
        for (Token t : tokenRestoreList) m_tokenList.add(t);
    }

    public ArrayList<Point> getFactorsList(int _num) {
        ArrayList<Point> whole = m_readFiles.getFactorsList(_num);

        // An empty result leaves _num as given and goes straight to the range check.
        boolean warning = (whole.size() == 0);

        if (!warning) {
            int	multiplier = 1;

            for (Point p : whole) {
                multiplier *= p.y;
            }

            // Divides out the product of every point's y. With _num 42 and y values 2 and 3, the
            // quotient 7 replaces _num, and the toast appears only if 7 exceeds the last loaded
            // prime.
            int quo = _num / multiplier;

            if (quo < _num) {
                _num = quo;
                warning = true;
            }
        }

        // warn when the unfactored part is beyond the last loaded prime
        if (warning)
        if (_num > getCurrentLastPrime()) {
            Toast toast = Toast.makeText(ActivityMieux.getActivity().getBaseContext(),
                    Integer.toString(_num) + " ? " + ActivityMieux.getActivity().getBaseContext().getString(R.string.warningtoobigcurrent) + " " + Integer.toString(getCurrentLastPrime()),
                    Toast.LENGTH_LONG);

            // The text is enlarged only when the toast has a view (none for text toasts from
            // Android 11 on). The cast assumes a LinearLayout whose first child is the message
            // TextView.
            if (toast != null) {
                View toastView = toast.getView();
                if (toastView != null) {
                    LinearLayout linearLayout = (LinearLayout) toast.getView();
                    TextView messageTextView = (TextView) linearLayout.getChildAt(0);
                    messageTextView.setTextSize(16);
                }
                toast.show();
            }
        }
        // The list is returned unchanged whether or not a toast was shown.
        return whole;
    }

    public int getPrimeFromIndex(int _index) {
        return m_readFiles.getPrimeFromIndex(_index);
    }

    int getCurrentLastPrime() {
        return m_readFiles.getLastPrimeNumber();
    }

    int getCurrentLastPrimeIndex() {
        return m_readFiles.getLastPrimeIndex();
    }

    void readFiles() {
        m_readFiles = ReadFiles.getInstance();
    }

    void loadMorePrimes() {
        m_readFiles.loadMorePrimes();
    }

    boolean areThereMorePrimesToLoad() {
        return true;
    }
}
