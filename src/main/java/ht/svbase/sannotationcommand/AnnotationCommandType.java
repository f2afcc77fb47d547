/*
 * Enumerates the annotation command kinds, each carrying an integer code that
 * SAnnotationCommandManager uses as the key when it caches one command instance per kind.
 */
package ht.svbase.sannotationcommand;

public enum AnnotationCommandType {
	
	ANNOTATIONCOMMAND_TYPE_BASE(0),
	ANNOTATIONCOMMAND_TYPE_COMPONENTNAME(1),
	ANNOTATIONCOMMAND_TYPE_ORDER(2),
	ANNOTATIONCOMMAND_TYPE_AUDIO(1001),
	ANNOTATIONCOMMAND_TYPE_GESTURE(1002),
	ANNOTATIONCOMMAND_TYPE_EDIT(11)
	
	;
	
	private int value = 0;
	
	AnnotationCommandType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
