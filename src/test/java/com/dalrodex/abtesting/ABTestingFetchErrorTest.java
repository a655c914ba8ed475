/*
 * Checks that a game's request for an experiment is still answered when start-up cannot read the
 * experiments, with the local default marker in place of the variation and of each variable value.
 */
package com.dalrodex.abtesting;

import static com.dalrodex.abtesting.ABTestingTest.sent;
import static org.junit.Assert.assertEquals;

import com.dalrodex.testing.HostTestCase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up's fetch of the variations fails (the A/B stand-in finds no experiments to read). */
public class ABTestingFetchErrorTest extends HostTestCase {

	@BeforeClass
	public static void serverAnswersAnError() {
		// Set before start-up runs in any test, and cleared after the class so later test classes
		// read their experiments normally.
		System.setProperty("insights.experiments", "stubs/data/missing.json");
	}

	@AfterClass
	public static void serverBack() {
		System.clearProperty("insights.experiments");
	}

	@Test
	public void gameAskingBeforeTheFetchFailsGetsTheLocalDefaults() {
		ExternalABTestingMethods.getExperimentByNameAsync("ButtonColorTest");
		idle();
		assertEquals(1, sent().size());
		String local = "__DalrodexLocalDefault__";
		String[] parts = sent().get(0).split("___:");
		// Six parts are the name, the variation, then two name and value pairs; indexes 1, 3 and 5
		// must all hold the marker.
		assertEquals(sent().get(0), 6, parts.length);
		assertEquals("ButtonColorTest", parts[0]);
		assertEquals(local, parts[1]);
		assertEquals(local, parts[3]);
		assertEquals(local, parts[5]);
	}
}
