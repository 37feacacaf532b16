/*
 * Checks that divide and divideToPercent throw ArithmeticException for a zero divisor, as in 3
 * divided by 0.
 */
package app.util;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ArithmeticUtilsTest {

    @Test
    public void aZeroDivisorThrowsInsteadOfEndingTheProcess() {
        assertThrows(ArithmeticException.class, () -> ArithmeticUtils.divide(3, 0));
        assertThrows(ArithmeticException.class, () -> ArithmeticUtils.divideToPercent(3, 0));
    }
}
