/*
 * Lists the annotation kinds, each with a fixed integer code from getValue; the codes are sparse
 * and differ from ordinal() from ANNOTATION_TYPE_EDIT on.
 */
package ht.svbase.SAnnotation;

public enum AnnotationType {
    ANNOTATION_TYPE_BASE(0),
    ANNOTATION_TYPE_COMPONENTNAME(1),
    ANNOTATION_TYPE_ORDER(2),
    ANNOTATION_TYPE_EDIT(10),
    ANNOTATION_TYPE_AUDIO(1001),
    ANNOTATION_TYPE_GESTURE(1002);

    private int value;

    AnnotationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
