/*
 * Tests how a game's request for an experiment is answered. Replies are read back from the
 * engine's message log and split on "___:" into experiment name, variation, and name and value
 * pairs of variables; sent() is shared with the fetch-error test.
 */
package com.dalrodex.abtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrodex.testing.HostTestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ABTestingTest extends HostTestCase {
	/**
	 * Prefix of each logged reply; sent() strips it and the closing parenthesis to leave the
	 * payload.
	 */
	private static final String SENT = "UnitySendMessage(DalrodexManager, OnExperimentDataArrived, ";

	@Test
	public void gameAskingBeforeTheDataArrivesGetsItWhenStartUpsFetchAnswers() {
		ExternalABTestingMethods.getExperimentByNameAsync("ButtonColorTest");
		// Nothing is sent until idle() lets the pending fetch answer, so the early request is held
		// and answered then.
		assertEquals("the fetch's answer is still pending", 0, sent().size());
		idle();
		assertEquals(1, sent().size());
		assertFetchedVariation(sent().get(0));
	}

	@Test
	public void gameAskingAfterTheDataArrivedGetsItAtOnceEachTime() {
		idle();
		assertEquals(0, sent().size());
		// With the data already fetched each request is answered without idling, and both replies
		// must be identical.
		ExternalABTestingMethods.getExperimentByNameAsync("ButtonColorTest");
		ExternalABTestingMethods.getExperimentByNameAsync("ButtonColorTest");
		assertEquals(2, sent().size());
		assertFetchedVariation(sent().get(0));
		assertEquals(sent().get(0), sent().get(1));
	}

	@Test
	public void reportedEventIsRecorded() {
		idle();
		ExternalABTestingMethods.reportExperimentEvent("ButtonColorTest", "ButtonClicked");
		assertTrue(logged("InsightsEvents", "recordEvent: ButtonClicked"));
	}

	/**
	 * The variation start-up fetched, with the experiment's configured variables and only them
	 * (the subscriber's class, item 1 of the settings, is no variable).
	 */
	private static void assertFetchedVariation(String message) {
		String[] parts = message.split("___:");
		assertEquals(message, "ButtonColorTest", parts[0]);
		String variation = parts[1];
		assertTrue(message, logged("InsightsABTest", "experiment ButtonColorTest: variation " + variation));
		Map<String, String> variables = new HashMap<>();
		// Pairs start at index 2; the loop condition drops a trailing unpaired part, which the
		// length check below then catches.
		for (int i = 2; i + 1 < parts.length; i += 2) variables.put(parts[i], parts[i + 1]);
		Map<String, String> expected = new HashMap<>();
		// The expected color depends on the variation the fetch picked, e.g. RedButton gives red;
		// any other variation expects "?" and fails.
		expected.put("color", variation.equals("RedButton") ? "red" : variation.equals("BlueButton") ? "blue" : "?");
		expected.put("size", "__DalrodexLocalDefault__");
		assertEquals(message, expected, variables);
		// For example two variables give 2 + 2 * 2 = 6 parts.
		assertEquals(message, 2 + 2 * expected.size(), parts.length);
	}

	static List<String> sent() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			if (item.msg.startsWith(SENT)) messages.add(item.msg.substring(SENT.length(), item.msg.length() - 1));
		}
		return messages;
	}
}
