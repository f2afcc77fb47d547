/*
 * Holds the current selection of one SView as an ordered list of shapes. The plain methods mirror
 * each change into the native selection through SelectNatives, set each shape's selected flag and
 * notify listeners of every add, remove and clear. The J-prefixed methods change only the Java
 * list and the listeners. Callers change the set first and then call fireSelectEvent to send one
 * summary event with a message id.
 */
package ht.svbase.views;

import ht.svbase.base.BaseConstant;
import ht.svbase.hotspot.SHotSpot;
import ht.svbase.model.SShape;
import ht.svbase.natives.SelectNatives;
import ht.svbase.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	/**
	 * Native view id captured at construction; syncNativeSelector passes this cached value to
	 * SelectNatives.getAll.
	 */
	private int nativeViewIDCache = -1;

	public Selector(SView sView) {
		this.sView = sView;
		this.nativeViewIDCache = sView.getNativeViewID();
	}

	/******************************************************************
	 * 选择集监听
	 */
	public static class SelectorListener {
		/**
		 * All callbacks are empty, so a subclass overrides only the ones it needs; onHandle
		 * receives the id given to fireSelectEvent.
		 */
		public void onAddShape(Selector selector, SShape shape) {
		}

		public void onClear(Selector selector) {
		}

		public void onHandle(Object sender, int eventID) {
		}

		public void onRemoveShape(Selector selector, SShape shape) {
		}
	}

	/******************************************************************
	 * 事件常量
	 */
	public static final int SelectChanged_Msg = 0;
	/**
	 * Message ids for onHandle; the no-argument fireSelectEvent sends SelectChanged_Msg.
	 */
	public static final int SelectChangedFromShapePick_Msg = 1;
	public static final int SelectChangedFromTreeList_Msg = 2;

	public static final int SelectCleared_Msg = 1;

	/******************************************************************
	 * 属性
	 */
	private boolean isSyncNative = false;
	private List<SShape> shapeList = new ArrayList<SShape>();
	private List<SelectorListener> selListeners = new ArrayList<SelectorListener>();
	private SView sView = null;

	/******************************************************************
	 * function 添加监听*
	 */
	public void addListener(SelectorListener listener) {
		// Null and already registered listeners are ignored, so each listener is notified once per
		// event.
		if (listener != null && !selListeners.contains(listener))
			selListeners.add(listener);
	}

	/******************************************************************
	 * function 移除监听*
	 */
	public void removeListener(SelectorListener listener) {
		if (listener != null && selListeners.contains(listener))
			selListeners.remove(listener);
	}

	/******************************************************************
	 * function 移除全部监听*
	 */
	public void removeALLListener() {
		if (selListeners != null)
			selListeners.clear();
	}

	/******************************************************************
	 * function 添加shape*
	 */
	public void addShape(SShape shape) {
		// Adding a shape that is already present toggles it off through removeShape, so picking
		// the same shape twice deselects it.
		if (!shapeList.contains(shape)) {
			SelectNatives.add(shape, sView.getNativeViewID());
			shapeList.add(shape);
			shape.setSelected(true);
			for (SelectorListener sListen : selListeners) {
				sListen.onAddShape(this, shape);
			}
		} else {
			this.removeShape(shape);
		}
	}

	/******************************************************************
	 * function java添加模型*
	 */
	public void addJShape(SShape shape) {
		// Makes no native call and leaves the selected flag alone; a repeated shape likewise
		// toggles off, through removeJShape.
		if (!shapeList.contains(shape)) {
			shapeList.add(shape);
			for (SelectorListener sListen : selListeners) {
				sListen.onAddShape(this, shape);
			}
		} else {
			this.removeJShape(shape);
		}
	}

	/******************************************************************
	 * function 添加多个模型*
	 */
	public void addShapes(SShape[] shapes) {
		for (SShape shape : shapes) {
			this.addShape(shape);
		}
	}

	/******************************************************************
	 * function 清空模型*
	 */
	public void jClear() {

		// Leaves the native selection and the selected flags unchanged; when isChangeHotImage is
		// on, each hotspot first gets changeImage(false).
		if (BaseConstant.isChangeHotImage) {
			for (SShape sshape : shapeList) {
				if (sshape instanceof SHotSpot) {
					((SHotSpot) sshape).changeImage(false);
				}
			}
		}

		this.shapeList.clear();
		for (SelectorListener sListen : selListeners) {
			sListen.onClear(this);
		}
	}

	public void clear() {
		// Flags are reset before the list is emptied, while the shapes can still be reached.
		// Listeners hear a single onClear, not one onRemoveShape per shape.
		for (SShape shape : shapeList) {
			shape.setSelected(false);
		}
		this.shapeList.clear();
		SelectNatives.clear(sView.getNativeViewID());
		for (SelectorListener sListen : selListeners) {
			sListen.onClear(this);
		}
	}

	/******************************************************************
	 * function 广播selector事件*
	 */
	public void fireSelectEvent() {
		this.fireSelectEvent(SelectChanged_Msg);
	}

	public void fireSelectEvent(int eventID) {
		for (SelectorListener sListen : selListeners) {
			sListen.onHandle(this, eventID);
		}
	}

	/******************************************************************
	 * function 获取最后添加的shape*
	 */
	public SShape getShape() {
		if (shapeList.isEmpty()) {
			return null;
		}
		return shapeList.get(shapeList.size() - 1);
	}

	/******************************************************************
	 * function 获得shapeList*
	 */
	public List<SShape> getShapes() {
		// Returns the live field, so changes made through it skip native sync and listeners.
		return shapeList;
	}

	/******************************************************************
	 * function 是否是空*
	 */
	public boolean isEmpty() {
		return shapeList.isEmpty();
	}

	/******************************************************************
	 * function 移除shape*
	 */
	public void removeShape(SShape shape) {
		if (UIHelper.isNull(shape)) {
			return;
		}
		// Matches on getID. The stored entry is passed to the native side, through removeHotSpot
		// when the argument is an SHotSpot.
		for (SShape curShape : shapeList) {
			if (curShape.getID() == shape.getID()) {
				shape.setSelected(false);
				shapeList.remove(shape);
				for (SelectorListener sListen : selListeners) {
					sListen.onRemoveShape(this, shape);
				}

				if (shape instanceof SHotSpot) {
					SelectNatives.removeHotSpot(curShape, sView.getNativeViewID());
				} else {
					SelectNatives.remove(curShape, sView.getNativeViewID());
				}
				// Leaving right after the removal matters: continuing a for-each over a list that
				// was just modified would throw ConcurrentModificationException.
				break;
			}
		}
	}

	/******************************************************************
	 * function 移除java形状*
	 */
	public void removeJShape(SShape shape) {
		// Same ID match and early break as removeShape, but with no null check, no native call and
		// no change to the flag.
		for (SShape curShape : shapeList) {
			if (curShape.getID() == shape.getID()) {
				shapeList.remove(shape);
				for (SelectorListener sListen : selListeners) {
					sListen.onRemoveShape(this, shape);
				}

				break;
			}
		}
	}

	/******************************************************************
	 * function 设置shape*
	 */
	public void setShape(SShape shape) {
		// Clearing first makes addShape always add, rather than toggle off a shape that was
		// already selected.
		this.clear();
		this.addShape(shape);
	}

	/******************************************************************
	 * function 设置多个形状*
	 */
	public void setShapes(SShape[] shapes) {
		this.clear();
		addShapes(shapes);
	}

	/******************************************************************
	 * function 清空后从native同步选择集*
	 */
	public void syncNativeSelector(int nativeViewID) {
		// isSyncNative is true only while the list is cleared and the native selection is
		// requested.
		isSyncNative = true;
		this.clear();
		SelectNatives.getAll(nativeViewIDCache);
		isSyncNative = false;
	}
}
