/*
 * JUnit 5 test class with a per-test setup hook and one test method.
 */
package com.seltatro.obdadex.option;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class BasicOptionMgrTest {
	@BeforeEach
	public void beforeEach(){
	}
	
	@Test
	public void testSomeMethod() {
	}
}
