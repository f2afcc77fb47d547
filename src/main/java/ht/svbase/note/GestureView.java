/*
 * Owns the stroke list shared by a handwriting note's two overlay views. It creates each view
 * lazily and wires it back to this object, so both views read and change the same list.
 */
package ht.svbase.note;

import android.view.ViewGroup;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * 由绘制的笔画构成的一个笔画集合，封装了底层的GestureOverlayView和GesturePaintOverlayView，
 * 用于响应系统事件并记录笔画。
 * GestureView由一个StrokeList组成，这个StrokeList组成了电子手写笔记的笔画集
 */
public class GestureView
{
	/** 笔画组 */
	private List<SGestureStroke> strokeList = new ArrayList<SGestureStroke>();

	/** parent View */
	private ViewGroup parent = null;

	/** inner Touch event View */
	private GestureOverlayView innerView;

	private GesturePaintOverlayView paintView;
	private SView sView;

	public GestureView(SView view)
	{
		this.sView = view;
	}

	public ViewGroup getParent()
	{
		return parent;
	}

	public void setParent(final ViewGroup p)
	{
		this.parent = p;
	}

	public void addStroke(final SGestureStroke stroke)
	{
		strokeList.add(stroke);
	}

	public GestureOverlayView getOverlayView()
	{
		if (innerView == null)
		{
			innerView = new GestureOverlayView(sView.getContext());
			innerView.setGestureView(this);
		}
		return innerView;

	}

	/**
	 * The paint overlay gets this object right after construction, which its methods need before
	 * any touch arrives.
	 */
	public GesturePaintOverlayView getPaintOverlayView()
	{
		if (paintView == null)
		{
			paintView = new GesturePaintOverlayView(sView.getContext(),sView);
			paintView.setGestureView(this);
		}
		return paintView;

	}

	public List<SGestureStroke> getStrokes()
	{
		return strokeList;
	}

	/**
	 * Removes the newest stroke and resets the touch overlay's current stroke; when that was the
	 * only stroke it also turns the overlay's drawing flag off, and an empty list is left alone.
	 */
	public void removeLast()
	{
		int i = strokeList.size();
		if (i > 0)
		{
			strokeList.remove(i - 1);
			getOverlayView().createNewCurStroke();
			if (i == 1)
			{
				getOverlayView().setIsDrawing(false);
			}
		}
	}

	public void removeStroke(final SGestureStroke s)
	{
		strokeList.remove(s);
	}

	/**
	 * Replaces the list reference; the paint overlay reads it through getStrokes on every use, so
	 * it sees the new list.
	 */
	public void setStrokes(final List<SGestureStroke> sl)
	{
		this.strokeList = sl;
	}
}
