/*
 * Node of a component tree built from constructor values, with children appended by
 * addSubComponent and an optional linked model. Callers assemble the tree; parentId is only
 * stored, not used to link nodes.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟构件，构件树的一个结点，可关联一个模型
 */
public class SVirtualComponent {

	private String name;
	private int id;
	private String path;
	private int parentId;
	private String type;
	private boolean decomposedState;
	private boolean visibleState;
	private boolean lockState;

	private SModel shape;

	private List<SVirtualComponent> subComponents = new ArrayList<SVirtualComponent>();

	public SVirtualComponent(String name, int id, String path, int parentId, String type,
			boolean decomposedState, boolean visibleState, boolean lockState) {
		this.name = name;
		this.id = id;
		this.path = path;
		this.parentId = parentId;
		this.type = type;
		this.decomposedState = decomposedState;
		this.visibleState = visibleState;
		this.lockState = lockState;
	}

	public void addSubComponent(SVirtualComponent component) {
		// Null and duplicate children are added as given, and no parent link is set on the child.
		subComponents.add(component);
	}

	public void setShape(SModel shape) {
		this.shape = shape;
	}
}
