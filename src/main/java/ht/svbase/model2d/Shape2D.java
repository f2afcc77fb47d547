/*
 * Base type for the 2D shapes. It holds the colour and enabled flag that every subclass shares,
 * plus a type tag from Shape2DType. Subclasses override fromString to parse their own JSON form;
 * the base version parses nothing and returns false.
 */
package ht.svbase.model2d;

public class Shape2D {
    /**
     * Package-visible field. The fromString methods of Line2D, Rect2D and Texts2D leave it
     * untouched, so it changes only through setType.
     */
    Shape2DType type = Shape2DType.SHAPE2D_BASE ;

    private int color = -65536;
    private boolean isEnable = true;

    public enum Shape2DType{
        SHAPE2D_BASE(0),
        SHAPE2D_POINT(1),
        SHAPE2D_LINE(2),
        SHAPE2D_RECT(3),
        SHAPE2D_TEXT(4),
        SHAPE2D_Ellipse(5);

        /**
         * Integer code for each kind, read through getValue, running from 0 for the base kind to 5
         * for ellipses.
         */
        int value;
        private Shape2DType(int value){
            this.value =  value;
        }
        public int getValue(){
            return  this.value;
        }
    }

    public Shape2DType getType() {
        return type;
    }

    public void setType(Shape2DType type) {
        this.type = type;
    }

    public Shape2D(){
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean fromString(String val){
        return  false ;
    }

    @Override
    public String toString() {
        return null;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
