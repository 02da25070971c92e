/*
 * TestNG listener that prints a marker line before and after each test method runs, using a shared
 * name helper whose null result makes both callbacks skip configuration and other non-test
 * invocations.
 */
package com.lanretro.itrp.test.utils;

import org.testng.IClass;
import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;

public class TestMethodListener implements IInvokedMethodListener {
	
	/**
	 * Joins the test class name and method name with a dot, so method bar in class pkg.FooTest
	 * yields pkg.FooTest.bar.
	 */
	private String getMethodName(IInvokedMethod method) {
		if (!method.isTestMethod()) {
			// Ignore non-test methods
			return null;
		}
		
		ITestNGMethod testMethod = method.getTestMethod();
		IClass clazz = testMethod.getTestClass();
		return clazz.getName() + "." + testMethod.getMethodName();
	}
	
    @Override
    public void beforeInvocation(IInvokedMethod method, ITestResult result) {
    	String name = getMethodName(method);
		if (name == null) {
			return;
		}
		
        System.out.println("--> Test " + name);
    }

    @Override
    public void afterInvocation(IInvokedMethod method, ITestResult result) {
		String name = getMethodName(method);
		if (name == null) {
			return;
		}
		
        System.out.println("<-- Test " + name);
    }

}
