/*
 * Serializable holder for a countdown: an int kind, a conference start time and a
 * remaining-seconds count, all set together by the constructor and changeable through setters.
 */
package com.prirozo.conference.domain;

import java.io.Serializable;

public class CountDown implements Serializable {
	private int type;
	/**
	 * Only confResidueSeconds names its unit; nothing here converts between the two long values.
	 */
	private long confStartTime;
	private long confResidueSeconds;

	public CountDown(int type, long confStartTime, long confResidueSeconds) {
		super();
		this.type = type;
		this.confStartTime = confStartTime;
		this.confResidueSeconds = confResidueSeconds;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getConfStartTime() {
		return confStartTime;
	}

	public void setConfStartTime(long confStartTime) {
		this.confStartTime = confStartTime;
	}

	public long getConfResidueSeconds() {
		return confResidueSeconds;
	}

	public void setConfResidueSeconds(long confResidueSeconds) {
		this.confResidueSeconds = confResidueSeconds;
	}

}
