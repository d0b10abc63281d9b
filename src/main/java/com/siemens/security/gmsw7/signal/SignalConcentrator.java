package com.siemens.security.gmsw7.signal;

import org.apache.log4j.Logger;

/**
*
* Collects the values popped from bit stacks and reduces them
* to one min/max pair per time interval, which is pushed
* into the Signal object.
*
*/

public class SignalConcentrator {
 
    /**
     * Whether to increment the time per line
     * rather than per sample
     */
    private final static boolean featureIncrementTimePerLine = true;

    private Signal signal;

    private SignalDefinition signalDefinition;
    /**
     * These are sentinels. An interval that got no sample pushes the pair (MAX_VALUE, MIN_VALUE).
     */
    private short min = Short.MAX_VALUE, max = Short.MIN_VALUE;
 
    private long startTime;
    private long endTime;
    private long actualTime = 0;
    private long intervalMilliseconds = 100;

    private static Logger logger = Logger.getLogger(SignalConcentrator.class);

    /**
     * Initializes the signal concentrator
     * @param s the signal to be filled
     * @param intervalSeconds length of one interval in seconds
     */ 
    public SignalConcentrator(Signal s, double intervalSeconds) {
        this.signal = s;
        // The definition is read once. Later changes on the signal are not seen.
        signalDefinition = s.getSignalDefinition();
        // For example, 0.5 s becomes 500 ms. It must be at least 0.001 s, or endTime never
        // advances and the loop below does not end.
        intervalMilliseconds = (long) (1000 * intervalSeconds);
        startTime = System.currentTimeMillis();
        endTime = startTime + intervalMilliseconds;
        logger.info("startTime: " + startTime + ", endTime: " + endTime);
    }
    
    /**
     * pushes the next value of the bit stack into the Signal object
     * @return true, if at least one interval was completed
     */
    public boolean push(BitStack bs) {
        boolean changed = false;
        
        // Each push advances this virtual time by 10 ms. When it lags more than 1 s behind the
        // clock, it is reset to now.
        if (actualTime<System.currentTimeMillis()-1000)
            actualTime = System.currentTimeMillis();

        actualTime += 10;
        
        logger.debug("entering loop:" + actualTime%10000);

        // One pair is pushed per completed interval. After a gap, the same pair repeats for each
        // interval.
        while (actualTime > endTime) {
            endTime += intervalMilliseconds;

            logger.debug("time:" + actualTime%10000);

            signal.push(min, max);
            changed = true;
        }

        logger.debug("leaving loop:" + actualTime%10000);

        // Reset after the loop, so the current sample starts the new interval.
        if (changed) {
            min = Short.MAX_VALUE;
            max = Short.MIN_VALUE;
        }

        short s;
        if (signalDefinition.isSigned()) {
            // The width comes from the definition. The cast to short truncates values beyond 16
            // bits.
            s = (short)bs.popbitsSigned(signalDefinition.getSize());
        } else {
            s = (short)bs.popbitsUnsigned(signalDefinition.getSize());
        }

        if (s < min) min = s;
        if (s > max) max = s;
        return changed;
    }

}
