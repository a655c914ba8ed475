/* Stand-in for the Amazon Insights SDK's Variation class: one variation of an experiment, its name
 * and its variables (stubs/, not the real SDK). */
package com.amazon.insights;

import java.util.Map;

public class Variation {

	private final String mName;
	private final Map<String, String> mVariables;

	Variation(String name, Map<String, String> variables) {
		mName = name;
		mVariables = variables;
	}

	public String getName() {
		return mName;
	}

	public boolean containsVariable(String variableName) {
		return mVariables.containsKey(variableName);
	}

	public String getVariableAsString(String variableName, String defaultValue) {
		String value = mVariables.get(variableName);
		return value != null ? value : defaultValue;
	}
}
