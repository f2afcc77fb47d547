/*
 * Holds one flag written by its setter; nothing here reads it back.
 */
package com.prirozo.conference.domain;

/**
 * 橡皮擦状态
 */
public class EraserBean {

	private boolean eraserClean;

	public void setEraserClean(boolean eraserClean) {
		this.eraserClean = eraserClean;
	}
}
