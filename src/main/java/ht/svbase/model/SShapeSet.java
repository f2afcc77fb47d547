/*
 * Shape set whose visibility and selection calls fan out to its member shapes and, recursively, to
 * its child sets. The updating flag stops a call that re-enters the same set, such as a member
 * calling back into its parent, from recursing forever.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型集合，一组模型及其子集合
 * <p>
 * 集合的可见性、选中状态同步到其包含的模型
 * </p>
 */
public class SShapeSet extends SShape {

	/**
	 * 集合包含的模型ID，按ID整理数据时据此加入模型
	 */
	private List<Integer> shapeIds = new ArrayList<Integer>();

	private List<SShape> shapes = new ArrayList<SShape>();

	private List<SShapeSet> child = new ArrayList<SShapeSet>();

	/**
	 * 正在同步子模型时为true，避免子模型回调父集合时重复同步
	 */
	private boolean updating = false;

	public SShapeSet() {
		super();
	}

	/**
	 * 加入模型，模型的父结点设为本集合；null不加入
	 */
	public void addShape(SShape shape) {
		if (shape != null) {
			// The parent is set whether or not the shape already belongs to another set, and no
			// earlier membership is removed.
			shape.setParentCADNode(this);
			shapes.add(shape);
		}
	}

	public List<Integer> getShapeIds() {
		return shapeIds;
	}

	public List<SShapeSet> getChild() {
		return child;
	}

	@Override
	public void setVisible(boolean visible) {
		if (updating)
			return;
		updating = true;
		try {
			super.setVisible(visible);
			for (SShape shape : shapes) {
				shape.setVisible(visible);
			}
			for (SShapeSet set : child) {
				set.setVisible(visible);
			}
		} finally {
			// Reset in finally so that an exception from a member does not leave the set ignoring
			// all later calls.
			updating = false;
		}
	}

	@Override
	public void setSelected(boolean selected) {
		if (updating)
			return;
		updating = true;
		try {
			super.setSelected(selected);
			for (SShape shape : shapes) {
				shape.setSelected(selected);
			}
			for (SShapeSet set : child) {
				set.setSelected(selected);
			}
		} finally {
			updating = false;
		}
	}
}
