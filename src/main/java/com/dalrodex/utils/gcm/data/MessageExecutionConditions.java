/*
 * Holds the display rules for a message: apps that must or must not be installed, and hour delays,
 * all checked by MessageExecutor.
 */
package com.dalrodex.utils.gcm.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessageExecutionConditions {

	/**
	 * The hour values default to 0, and with 0 a delay check passes as soon as the current time is
	 * later than the stored time.
	 */
	@Expose
	private int delayBetweenNotificationsHours;
    /**
     * Both lists start empty, so a message without them imposes no app checks; MessageExecutor
     * also skips a null list.
     */
    @Expose
    private List<String> installed = new ArrayList<String>(0);
    @SerializedName("not_installed")
    @Expose
    private List<String> notInstalled = new ArrayList<String>(0);
	@Expose
	private int minimumDelayHours;
    
    public List<String> getInstalled() {
        return installed;
    }
    public List<String> getNotInstalled() {
        return notInstalled;
    }
	public int getDelayBetweenNotificationsHours() {
		return delayBetweenNotificationsHours;
	}
	public int getMinimumDelayHours() {
		return minimumDelayHours;
	}
	
}
