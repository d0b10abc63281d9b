/*
 * Samples the system clock 10000 times and prints each reading and the smallest non-zero step
 * between successive distinct readings. It asserts nothing; the printed step shows the clock
 * resolution, which matters for the 10 ms steps used in SignalConcentrator.
 */
package com.siemens.security.gmsw7.signal;

import junit.framework.TestCase;

public class SignalConcentratorTest extends TestCase {

    
    public SignalConcentratorTest(String title) {
        super(title);
    }

    public void testCurrentTimeMillis() {
        long minDifference = Long.MAX_VALUE;
        
        long lastTime = 0;
        long actualTime = 0;
        
        for (int i = 0; i < 10000; i++) {
            actualTime = System.currentTimeMillis();

            System.out.println(actualTime);
            
            if (lastTime != actualTime) {
                if (minDifference > actualTime - lastTime) {
                    minDifference = actualTime - lastTime;
                }
                lastTime = actualTime;
            }
        }
        
        System.out.println(minDifference);
    }
}
