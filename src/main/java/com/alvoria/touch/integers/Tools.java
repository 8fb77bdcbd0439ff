package com.alvoria.touch.integers;

public class Tools {
    //creates array of the digits, least significant first
    static int [] intToArray(int n) {
        // Example: -305 gives [5, 0, 3]. Integer.MIN_VALUE stays negative under Math.abs, and
        // parsing its '-' throws.
        String str = Integer.toString(Math.abs(n));
        int len = str.length();
        int [] digits = new int[len];
        for (int i = len-1; i >=0; i--)
        {
            digits[len - i - 1] = Integer.parseInt(str.substring(i, 1+i));
        }
        return digits;
    }
}
