/*
 * Forwards SVL tool requests by name (add with a script, remove, show, hide, hide all) to native
 * HandlerGlu calls. Each call is skipped unless the native library is loaded. nativeAddress is
 * looked up from the view's native ID only in setsView, so it stays 0 if the view was null or the
 * library was not loaded at that moment. GetSVLTool always returns null.
 */
package ht.svbase.model;

import ht.svbase.natives.HandlerGlu;
import ht.svbase.natives.Natives;
import ht.svbase.views.SView;

public class HandlerManager {

	private SView sView = null;
	long nativeAddress = 0;

	public HandlerManager(SView sView) {
		setsView(sView);
	}
	public SModel GetSVLTool(String name) {
		if (!Natives.isLoaded()) {
			return null;
		}
		return null;
	}

	public void AddSVLToolS(String name, String script) {
		if (Natives.isLoaded()) {
			HandlerGlu.nativeAddSVLTool(name, script, nativeAddress);
		}
	}

	public void RemoveSVLTools(String name) {
		if (Natives.isLoaded()) {
			HandlerGlu.nativeRemoveSVLTool(name, nativeAddress);
		}
	}

	public void HideALLSVLTools() {
		if (Natives.isLoaded()) {
			HandlerGlu.nativeHideALLSVLTools(nativeAddress);
		}
	}

	// 显示更新指定svl
	public void ShowSVLTools(String name) {
		if (Natives.isLoaded()) {
			HandlerGlu.nativeShowSVLTool(name, nativeAddress);
		}
	}

	// 隐藏指定svl
	public void HideSVLTools(String name) {
		if (Natives.isLoaded()) {
			HandlerGlu.nativeHideSVLTool(name, nativeAddress);
		}
	}

	public SView getsView() {
		return sView;
	}

	/**
	 * Re-resolves the native handle whenever the view changes; with a null view the previous
	 * address is kept.
	 */
	public void setsView(SView sView) {
		this.sView = sView;
		if (this.sView != null && Natives.isLoaded()) {
			nativeAddress = HandlerGlu.nativeGetNativeAddress(this.sView
					.getNativeViewID());
		}
	}

}
