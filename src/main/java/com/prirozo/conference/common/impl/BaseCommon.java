package com.prirozo.conference.common.impl;

import android.os.Handler;

/**
 * base of the common implementations: keeps the handler the UI sets to receive their messages
 */
public abstract class BaseCommon {

	protected Handler handler;

	/**
	 * set the handler that receives this module's messages (null to stop them)
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
