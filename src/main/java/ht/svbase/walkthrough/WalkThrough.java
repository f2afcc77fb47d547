package ht.svbase.walkthrough;

/**
 * 漫游：记录漫游视点在本地的模型ID
 */
public class WalkThrough {

	private int nativeShapeId = -1;

	public WalkThrough() {
	}

	public int getNativeShapeId() {
		return nativeShapeId;
	}

	public void setNativeShapeId(int nativeShapeId) {
		this.nativeShapeId = nativeShapeId;
	}
}
