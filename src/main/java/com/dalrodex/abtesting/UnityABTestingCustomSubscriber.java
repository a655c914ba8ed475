/*
 * Sends an experiment's data to the Unity object DalrodexManager as one delimited string,
 * whichever comes first of data arrival and the notify request. A notify with nothing cached sets
 * the waiting flag, and the next arrival then sends at once and clears it. Every arrival is
 * cached, so a later notify sends the latest data.
 */
package com.dalrodex.abtesting;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class UnityABTestingCustomSubscriber extends BaseABTestingSubscriber {

	private static final String UNITY_GAME_OBJECT_NAME = "DalrodexManager";
	private static final String UNITY_ON_EXPERIMENT_DATA_ARRIVED = "OnExperimentDataArrived";
	private static final String UNITY_PAYLOAD_SEPARATOR = "___:";

	@Override
	public void onExperimentDataArrived(
			ExperimentCustomData experimentCustomData) {
		// The flag is cleared before sending, so one waiting notify produces one message from
		// arrivals.
		if (getIsCallabckWating()) {
			setIsCallabckWating(false);
			
			String unityParam = encodeUnityExperimentParam(experimentCustomData);
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME,
					UNITY_ON_EXPERIMENT_DATA_ARRIVED, unityParam);
		}
		cacheExperimentData(experimentCustomData);

	}

	@Override
	public void notifyAsync() {
		
		//if there is experimentCachedData
		if (hasCachedExperimentData()) {
			ExperimentCustomData experimentCustomData = getCachedExperimentData();
			String unityParam = encodeUnityExperimentParam(experimentCustomData);
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME,
					UNITY_ON_EXPERIMENT_DATA_ARRIVED, unityParam);
		}
		else {
			setIsCallabckWating(true);
		}
	}

	private String encodeUnityExperimentParam(
			ExperimentCustomData experimentCustomData) {
		StringBuilder sb = new StringBuilder(
				experimentCustomData.getExperimentName());

		// Example: name "exp", group "B" and values {color=red} encode to
		// "exp___:B___:color___:red"; the pairs follow the map's iteration order.
		sb.append(UNITY_PAYLOAD_SEPARATOR).append(
				experimentCustomData.getExperimentGroup());

		for (Map.Entry<String, String> entry : experimentCustomData
				.getExperimentValues().entrySet()) {
			sb.append(UNITY_PAYLOAD_SEPARATOR).append(entry.getKey());
			sb.append(UNITY_PAYLOAD_SEPARATOR);
			sb.append(entry.getValue());
		}
		return sb.toString();
	}

}
