/*
 * Clamps int and float values into the range low to high; when low exceeds high, high wins.
 */
package com.galbetor.app.basic.view.header.support;

public class MathUtils {
    public static int constrain(int amount, int low, int high){
        // Example: constrain(15, 0, 10) sets low to 15, then returns 10.
        if (amount >= low) {
            low = amount;
        }
        return low > high ? high : low;
    }
    public static float constrain(float amount,float  low,float  high){
        // NaN falls through to the upper bound check unchanged
        if (!(amount < low)) {
            low = amount;
        }
        return low > high ? high : low;
    }
}
