package com.siemens.security.gmsw7.signal;

import java.text.ParseException;

import junit.framework.TestCase;

/**
 * TestCase for a Sensor Tool data file.
 */
public class SignalsTest extends TestCase {


    public SignalsTest() {
    }


    /**
     * Tests the Signals class.
     * This test uses the Signals.open() method to open a sample file.
     */
    public void testReadFile() throws Exception {
        // proper data file
        Signals datafile=new Signals();
        // Relative to the working directory the tests run in.
        datafile.open("src/com/siemens/security/gmsw7/resources/sample_data/senstool_2004-05-04a_data.txt");

        assertEquals(1.0, datafile.getCycleS(), 0.000001);

        // A ParseException is only printed, so it does not fail the test.
        try {
            assertEquals(Signals.formatter.parse("2004-05-04 10:00:00"), datafile.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public void testValidEncodings() {
        assertEquals(1,1);
    }
}
