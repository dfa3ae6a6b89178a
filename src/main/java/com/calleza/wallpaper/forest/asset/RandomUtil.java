/*
 * Wraps one shared Random that initRandom must create before randomInt is called; randomInt
 * returns 0 to maximum minus 1 and needs a positive maximum.
 */
package com.calleza.wallpaper.forest.asset;

import java.util.Random;

public class RandomUtil {
    private static Random random;
    
    public static void initRandom() {
        random = new Random();
    }
    
    public static int randomInt(final int maximum) {
        return random.nextInt(maximum);
    }
}
