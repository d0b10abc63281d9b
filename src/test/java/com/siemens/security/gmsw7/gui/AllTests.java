/*
 * Collects the tests for this package into one JUnit 3 suite that currently holds only SignalsTest
 * from the signal package; main runs it in the Swing test runner.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.signal.SignalsTest;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests
{
    public static void main(String[] args)
    {
        TestRunner.run(AllTests.class);
    }

    /**
     * JUnit runners find this static suite method by reflection, so a test class takes part only
     * once it is added here.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite("Test for com.siemens.security.gmsw7.gui");
        // $JUnit-BEGIN$
        suite.addTestSuite(SignalsTest.class);
        // $JUnit-END$
        return suite;
    }
}
