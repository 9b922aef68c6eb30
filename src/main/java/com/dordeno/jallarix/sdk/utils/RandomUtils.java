/*
 * Picks random ints from one shared Random.
 */
package com.dordeno.jallarix.sdk.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /**
     * A random int in [min, max].
     */
    public static int randomInt(int min, int max) {
        // For min 3 and max 5, nextInt(3) gives 0 to 2, so 3 to 5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
