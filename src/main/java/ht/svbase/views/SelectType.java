package ht.svbase.views;

/**
 * 拾取类型：模型、面、边、点、批注、PMI
 */
public enum SelectType {
	Model, Surface, Edge, Point, Note, PMI
}
