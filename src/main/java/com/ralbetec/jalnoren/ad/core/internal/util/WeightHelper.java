/*
 * Picks items by weight using one shared Random; getSum counts negative weights as zero, and
 * getRandomWithWeight walks the list subtracting weights from a random point.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import java.util.List;
import java.util.Random;

/**
 * Draws one item of a list at random, each with a chance in proportion to its weight.
 */
public class WeightHelper<T extends WeightHelper.IWeight> {
    private static final Random random = new Random();

    public interface IWeight {
        int getWeight();
    }

    /**
     * The sum of the positive weights.
     */
    public int getSum(List<T> list) {
        int sum = 0;
        for (T item : list) {
            sum += Math.max(0, item.getWeight());
        }
        return sum;
    }

    /**
     * One item by weight; with no positive weight, any item alike. Null for an empty list.
     */
    public T getRandomWithWeight(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        int sum = getSum(list);
        if (sum <= 0) {
            return list.get(random.nextInt(list.size()));
        }
        // Example: weights 1 and 3 give a sum of 4, so point 0 picks the first item and points 1
        // to 3 pick the second, a 1 in 4 against 3 in 4 chance.
        int point = random.nextInt(sum);
        for (T item : list) {
            point -= Math.max(0, item.getWeight());
            if (point < 0) {
                return item;
            }
        }
        return list.get(list.size() - 1);
    }
}
