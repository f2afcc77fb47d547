/*
 * Keeps an id-to-shape index for a model tree so shapes can be fetched by id through getShape.
 * initial walks a model, its bodies, faces, edges and points, binds this manager's SView to each
 * shape and indexes it. It then links every shape set to the shapes it lists and recurses into
 * submodels. addShape and removeShape with an SShape reindex a whole subtree for a model and a
 * single entry for anything else, and clear empties the index.
 */
package ht.svbase.views;

import ht.svbase.model.SBody;
import ht.svbase.model.SEdge;
import ht.svbase.model.SFace;
import ht.svbase.model.SModel;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.model.SShapeSet;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NativeShapesManager {

	/**
	 * TreeMap keyed by shape id; a later put with the same id replaces the earlier shape.
	 */
	private Map<Integer, SShape> objectsMap = new TreeMap<Integer, SShape>();

	private SView sView;

	public NativeShapesManager(SView sview) {
		setsView(sview);
	}
 
	/**
	 * 添加shape,并设置shape对应的sView
	 * 
	 * @param id
	 * @param shape
	 */
	public void addShape(int id, SShape shape) {
		// Null shapes are ignored; the SView is set on the shape before it is indexed.
		if (null != shape) {
			shape.setsView(sView);
			objectsMap.put(id, shape);
		}
	}

	/**
	 * 初始化，初始化objectsMap,整理shape分组数据
	 * 
	 * @param model
	 */
	public void initial(SModel model) {
		Map<Integer, SShape> shapesMap;
		addShape(model.getID(), model);
		// 整理数据
		shapesMap = new TreeMap<Integer, SShape>();
		// shapesMap gathers only this model's own bodies, faces, edges and points, not the model
		// itself or its submodels, so set ids resolve only against shapes of the same model.
		List<SBody> bodies = model.getBodies();
		for (int i = 0; i < bodies.size(); i++) {
			SBody body = bodies.get(i);
			addShape(body.getID(), body);
			shapesMap.put(body.getID(), body);
			List<SFace> faces = body.getFaces();
			for (int j = 0; j < faces.size(); j++) {
				SFace face = faces.get(j);
				addShape(face.getID(), face);
				shapesMap.put(face.getID(), face);
				List<SEdge> edges = face.getEdges();
				for (int k = 0; k < edges.size(); k++) {
					SEdge edge = edges.get(k);
					addShape(edge.getID(), edge);
					shapesMap.put(edge.getID(), edge);
				}
			}
			// Body-level edges are indexed as well as face edges; an edge reached both ways with
			// the same id just overwrites its own entry.
			List<SEdge> edges = body.getEdges();
			for (int j = 0; j < edges.size(); j++) {
				SEdge edge = edges.get(j);
				addShape(edge.getID(), edge);
				shapesMap.put(edge.getID(), edge);
			}

			List<SPoint> points = body.getPoints();
			for (SPoint point : points) {
				addShape(point.getID(), point);
				shapesMap.put(point.getID(), point);
			}
		}

		SShapeSet rootShapesSet = model.getRootShapSet();
		// 包含在集合中的ShapeSet，将shape设置到集合中去
		updateRelevantShapes(rootShapesSet, shapesMap);
		
		List<SModel> childrenModels = model.getSubModels();
		for (int k = 0; k < childrenModels.size(); k++) {
			SModel childModel = childrenModels.get(k);
			initial(childModel);
		}

	}

	/**
	 * 只添加一个shape
	 * 
	 * @param shape
	 */
	private void reIndexAfterAddShape(SShape shape) {
		if (null != shape) {
			ShapeType type = shape.getType();
			if (ShapeType.SHAPE_MODEL == type) {
				// A model is reindexed in full through initial, which also relinks its shape sets;
				// any other shape gets a single entry.
				initial((SModel) shape);
			} else {
				addShape(shape.getID(), shape);
			}
		}
	}

	/**
	 * 只删除一个shape
	 * 
	 * @param shape
	 */
	private void reIndexAfterRemoveShape(SShape shape) {
		if (null != shape) {
			ShapeType type = shape.getType();
			if (ShapeType.SHAPE_MODEL == type) {
				reIndexAfterRemoveModel((SModel) shape);
			} else {
				removeShape(shape.getID());
			}
		}
	}

	/**
	 * 删除model时，删除各个层级的shape
	 * 
	 * @param model
	 */
	private void reIndexAfterRemoveModel(SModel model) {
		// Walks the same hierarchy as initial, in the same order, removing each id; shape sets are
		// left as they are.
		removeShape(model.getID());
		List<SBody> bodies = model.getBodies();
		for (int i = 0; i < bodies.size(); i++) {
			SBody body = bodies.get(i);
			removeShape(body.getID());
			List<SFace> faces = body.getFaces();
			for (int j = 0; j < faces.size(); j++) {
				SFace face = faces.get(j);
				removeShape(face.getID());
				List<SEdge> edges = face.getEdges();
				for (int k = 0; k < edges.size(); k++) {
					SEdge edge = edges.get(k);
					removeShape(edge.getID());
				}
			}
			List<SEdge> edges = body.getEdges();
			for (int j = 0; j < edges.size(); j++) {
				SEdge edge = edges.get(j);
				removeShape(edge.getID());
			}

			List<SPoint> points = body.getPoints();
			for (SPoint point : points) {
				removeShape(point.getID());
			}
		}

		List<SModel> childrenModels = model.getSubModels();
		for (int k = 0; k < childrenModels.size(); k++) {
			SModel childModel = childrenModels.get(k);
			reIndexAfterRemoveModel(childModel);
		}
	}

	/**
	 * 移除一个shape
	 * 
	 * @param id
	 */
	public void removeShape(int id) {
		// Removing an id that is not present leaves the map unchanged.
		objectsMap.remove(id);
	}

	public void removeShape(SShape shape) {
		reIndexAfterRemoveShape(shape);
	}

	public void addShape(SShape shape) {
		reIndexAfterAddShape(shape);
	}

	public SShape getShape(int id) {
		return objectsMap.get(id);
	}

	/**
	 * 更新包含shape的集合数据
	 * 
	 * @param shapesSet
	 * @param shapesMap
	 */
	private void updateRelevantShapes(SShapeSet shapesSet,
			Map<Integer, SShape> shapesMap) {

		// Nothing happens when either argument is null. Every listed id is added to the set even
		// when this model has no shape for it, and each shape that is found takes the set's
		// visibility. Child sets are handled recursively with the same map.
		if (null != shapesSet && null != shapesMap) {
			List<Integer> identifiers = shapesSet.getShapeIds();
			for (Integer id : identifiers) {
				SShape shape = shapesMap.get(id);
				shapesSet.addShape(shape);
				if (null != shape) {
					shape.setVisible(shapesSet.isVisible());
				}
			}
			List<SShapeSet> sets = shapesSet.getChild();
			for (SShapeSet set : sets) {
				updateRelevantShapes(set, shapesMap);
			}
		}
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}
 
	/**
	 * Only the index is emptied; the SView reference stays.
	 */
	public void clear() {
		objectsMap.clear();

	}

}
