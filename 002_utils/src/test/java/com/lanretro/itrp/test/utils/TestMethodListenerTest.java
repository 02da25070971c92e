/*
 * Runs TestNG in code on a nested sample class with TestMethodListener attached while capturing
 * System.out. It checks that the only arrow lines printed are one before and one after the test
 * method, so the @BeforeMethod configuration method gets none.
 */
package com.lanretro.itrp.test.utils;

import static org.testng.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.testng.TestNG;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class TestMethodListenerTest {

    public static class Sample {
        @BeforeMethod
        public void prepare() {
        }

        @Test
        public void works() {
        }
    }

    @Test
    public void printsLinesAroundTestMethodsOnly() {
        // false turns off TestNG's default listeners, leaving only the listener added below.
        TestNG testng = new TestNG(false);
        testng.setTestClasses(new Class[] {Sample.class});
        testng.addListener(new TestMethodListener());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            testng.run();
        } finally {
            // Restores the real console even if the run throws, so later output is not swallowed.
            System.setOut(console);
        }
        String name = Sample.class.getName() + ".works";
        // Keeps only lines starting with an arrow and a space, ignoring TestNG's own output.
        assertEquals(out.toString().lines().filter(line -> line.matches("(-->|<--) .*")).toArray(),
                new String[] {"--> Test " + name, "<-- Test " + name});
    }
}
