/*
 * Exact decimal helpers: each double goes through Double.toString into BigDecimal, so operands
 * keep their printed digits rather than their binary expansion, and quotients are cut to two
 * decimal places.
 */
package app.util;

import java.math.BigDecimal;

public class ArithmeticUtils {

    /**
     * 两个Double数相除
     */
    public static double divide(double v1, double v2) {
        // A zero divisor throws ArithmeticException, as BigDecimal.divide would.
        if (v2 == 0) {
            throw new ArithmeticException("错误：被除数不能为0！");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Two places with half-even rounding: 1 / 8 = 0.125 becomes 0.12, while 3 / 8 = 0.375
        // becomes 0.38.
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    public static double divideToPercent(double v1, double v2) {
        if (v2 == 0) {
            throw new ArithmeticException("错误：被除数不能为0！");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The quotient is floored, then truncated through an int: 2 / 3 floors to 0.66, times 100
        // is 66.0, and divide(66, 100) returns 0.66.
        double quotient = b1.divide(b2, 2, BigDecimal.ROUND_FLOOR).doubleValue();


        int hundredths = (int) multiply(quotient, 100);
        quotient = divide(hundredths, 100);
        return quotient;
    }

    public static double multiplyToPercent(double v1, double v2) {
        double product = multiply(v1, v2);
        product = multiply(product, 100);
        // The int cast drops the fraction toward zero, so 0.1234 and 1 give 12.34, then 12, then
        // 0.12.
        int hundredths = (int) product;
        double result = divide(hundredths, 100);

        return result;
    }

    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }


}
