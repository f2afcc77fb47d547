/*
 * Holds the macros recorded for one SView, in order, and controls whether recording is on. record
 * appends a macro to a synchronized list and notifies the optional listener. Replay takes macros
 * in recording order with pop and runs each with execute. init starts a fresh session; exit
 * empties the list, stops recording and drops the listener.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MacrosManager {
	public interface ReCordListener {
		public void process(MacrosManager mgr, Macro m);
	}

	SView sView;
	private boolean isRecord = false;
	private ReCordListener reCordListener;
	/**
	 * getMacrosList exposes this live list, so callers that iterate it must synchronize on it.
	 */
	private List<Macro> macrosList = Collections.synchronizedList(new ArrayList<Macro>());

	public MacrosManager(SView mView) {
		super();
		sView = mView;

	}

	public void clear() {
		synchronized (macrosList) {
			macrosList.clear();
		}
	}

	public void exit() {
		clear();
		setRecord(false);
		setReCordListener(null);
	}

	public void init() {
		this.clear();
		this.setRecord(true);
	}

	public int count() {
		return macrosList.size();
	}

	/**
	 * Returns false whether or not the macro was stored.
	 */
	public boolean record(Macro m) {
		if (isRecord() && m != null) {
			if (m != null)
				synchronized (macrosList) {
					macrosList.add(m);
				}
			if (reCordListener != null)
				reCordListener.process(this, m);
			return false;
		}
		return false;
	}

	/**
	 * Removes from the head, so macros come out first-in first-out. An empty list gives null.
	 */
	public Macro pop() {
		Macro m = null;
		if (macrosList.size() > 0) {
			synchronized (macrosList) {
				m = macrosList.get(0);
				macrosList.remove(0);
			}
		}
		return m;
	}

	/**
	 * Holds the view's monitor, so the handler never interleaves with other code synchronized on
	 * the same SView.
	 */
	public boolean execute(Macro m) {
		synchronized (sView) {
			return m != null ? m.handler() : false;
		}
	}

	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	public ReCordListener getReCordListener() {
		return reCordListener;
	}

	public void setReCordListener(ReCordListener reCordListener) {
		this.reCordListener = reCordListener;
	}

	public List<Macro> getMacrosList() {
		return macrosList;
	}

	public void setMacrosList(List<Macro> macrosList) {
		this.macrosList = macrosList;
	}

}
