package com.prirozo.conference.domain;

/**
 * 白板标注类型(与 DSCallback 的 onCreate*Annt 对应)
 */
public enum AnnotationType {
	LINE,
	POLYLINE,
	RECT,
	ELLIPSE,
	HILIGHT,
	POLYGON,
	CHECK,
	POINTER,
	TEXT
}
