/*
 * Holds a 4x4 transform as a flat 16-float array in the column order that android.opengl.Matrix
 * expects. It can be built from float, double or matrix sources, and offers multiplication,
 * transposition and inversion. Every factory funnels into setArray, which keeps the given array
 * itself, so a matrix and its source array share storage. Multiplication delegates to
 * Matrix.multiplyMM, and inversion builds a new matrix; both leave this one unchanged. The
 * transpose is computed anew on every request.
 */
package ht.svbase.model;

import android.opengl.Matrix;

/**
 * 空间坐标4*4变换矩阵类（列主序）
 */
public class SMatrix implements Cloneable {
    /**
     * 全空矩阵
     */
    public static final float EmptyMatrix[] = {0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0};
    /**
     * 单位矩阵
     */
    public static final float UnitMatrix[] = {1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};

    /**
     * 矩阵
     */
    private float floatArray[] = UnitMatrix.clone();
    /**
     * 转置矩阵（每次取用时重新生成）
     */
    private float transposeFloatArray[] = null;

    /**
     * 数组生成矩阵
     * @return 矩阵
     */
    public static SMatrix fromArray(float array[]){
        SMatrix result = new SMatrix();
        result.setArray(array);
        return result;
    }

    /**
     * Narrows every double to float one at a time, so precision beyond float is lost. The length
     * is passed on unchecked, and only 16-element input gives a usable matrix.
     */
    public static SMatrix fromDoubleArray(double array[]){
        float farray[] = new float[array.length];
        for (int i = 0; i <array.length ; i++) {
            farray[i] = (float) array[i];
        }
        return fromArray(farray);
    }

    /**
     * 矩阵生成矩阵
     */
    public static SMatrix fromMatrix(SMatrix matrix){
       // Passes a copy of the source's array, so the two matrices do not share storage.
       return fromArray(matrix.array().clone());
    }

    /**
     * 矩阵数组
     */
    public float[] array(){
        // Returns the live backing array, so writing into it changes this matrix.
        return floatArray;
    }

    /**
     * 转置数组
     */
    public float[] getTransposeArray(){
        // Rebuilt on every call so it always reflects the current contents.
        transposeFloatArray = UnitMatrix.clone();
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Swaps row and column, moving index j*4+i to i*4+j. For example, element 1
                // (column 0, row 1) lands at index 4, and element 4 lands at index 1.
                transposeFloatArray[i * 4 + j] = floatArray[j * 4 + i];
            }
        }
        return transposeFloatArray;
    }
    /**
     * 矩阵与矩阵相乘
     */
    public SMatrix multiMatrix(float floats[]){
        SMatrix result = new SMatrix();
        // Computes this × floats with this as the left operand, writing into the fresh result's
        // array. floats must hold at least 16 values.
        Matrix.multiplyMM(result.array(),0,this.array(),0,floats,0);
        return result;
    }

    public SMatrix multiMatrix(SMatrix matrix){
        return multiMatrix(matrix.array());
    }

    public void setArray(float array[]){
        // Stores the reference without copying; the array needs at least 16 entries for
        // multiplication and inversion.
        this.floatArray = array;
    }
    /**
     * Inverts through the adjugate, reading the array as rows m11..m44. Because the inverse of a
     * transpose is the transpose of the inverse, the result also holds for column order, as long
     * as it is written back in the same order.
     */
    public SMatrix inverse(){
        float m11 = floatArray[0];
        float m12 = floatArray[1];
        float m13 = floatArray[2];
        float m14 = floatArray[3];
        float m21 = floatArray[4];
        float m22 = floatArray[5];
        float m23 = floatArray[6];
        float m24 = floatArray[7];
        float m31 = floatArray[8];
        float m32 = floatArray[9];
        float m33 = floatArray[10];
        float m34 = floatArray[11];
        float m41 = floatArray[12];
        float m42 = floatArray[13];
        float m43 = floatArray[14];
        float m44 = floatArray[15];

        // 2x2 determinants of the last two rows, shared by the cofactors built from the first and
        // second rows.
        float tmp12 = m31 * m42 - m32 * m41;
        float tmp13 = m31 * m43 - m33 * m41;
        float tmp14 = m31 * m44 - m34 * m41;
        float tmp23 = m32 * m43 - m33 * m42;
        float tmp24 = m32 * m44 - m34 * m42;
        float tmp34 = m33 * m44 - m34 * m43;

        float tmp213 = (tmp34 * m22 - tmp24 * m23 + tmp23 * m24);
        float tmp214 = -(tmp34 * m21 - tmp14 * m23 + tmp13 * m24);
        float tmp224 = (tmp24 * m21 - tmp14 * m22 + tmp12 * m24);
        float tmp234 = -(tmp23 * m21 - tmp13 * m22 + tmp12 * m23);

        // Determinant expanded along the first row. For diag(2,2,2,1), tmp34 = 2, tmp213 = 4 and
        // the other first-row terms are 0, so det = 8 and entry 0 becomes 4 × 1/8 = 0.5. A
        // singular matrix makes this float division give infinity, so the entries come out
        // infinite or NaN instead of throwing.
        float invDet = 1 / (m11 * tmp213 + m12 * tmp214 + m13 * tmp224 + m14 * tmp234);

        // 2x2 determinants pairing rows two and four, used for the third group of cofactors.
        float tmp112 = m21 * m42 - m22 * m41;
        float tmp113 = m21 * m43 - m23 * m41;
        float tmp114 = m21 * m44 - m24 * m41;
        float tmp123 = m22 * m43 - m23 * m42;
        float tmp124 = m22 * m44 - m24 * m42;
        float tmp134 = m23 * m44 - m24 * m43;

        float nm12 = -(tmp34 * m12 - tmp24 * m13 + tmp23 * m14) * invDet;
        float nm22 = (tmp34 * m11 - tmp14 * m13 + tmp13 * m14) * invDet;
        float nm32 = -(tmp24 * m11 - tmp14 * m12 + tmp12 * m14) * invDet;
        float nm42 = (tmp23 * m11 - tmp13 * m12 + tmp12 * m13) * invDet;

        float nm13 = (tmp134 * m12 - tmp124 * m13 + tmp123 * m14) * invDet;
        float nm23 = -(tmp134 * m11 - tmp114 * m13 + tmp113 * m14) * invDet;
        float nm33 = (tmp124 * m11 - tmp114 * m12 + tmp112 * m14) * invDet;
        float nm43 = -(tmp123 * m11 - tmp113 * m12 + tmp112 * m13) * invDet;

        // 2x2 determinants pairing rows two and three, used for the fourth group of cofactors.
        float tmp212 = m32 * m21 - m31 * m22;
        float tmp213_ = m33 * m21 - m31 * m23;
        float tmp214_ = m21 * m34 - m31 * m24;
        float tmp223 = m33 * m22 - m32 * m23;
        float tmp224_ = m22 * m34 - m32 * m24;
        float tmp234_ = m34 * m23 - m33 * m24;

        float nm14 = -(tmp234_ * m12 - tmp224_ * m13 + tmp223 * m14) * invDet;
        float nm24 = (tmp234_ * m11 - tmp214_ * m13 + tmp213_ * m14) * invDet;
        float nm34 = -(tmp224_ * m11 - tmp214_ * m12 + tmp212 * m14) * invDet;
        float nm44 = (tmp223 * m11 - tmp213_ * m12 + tmp212 * m13) * invDet;


        // Each cofactor is placed transposed, so the array is the adjugate scaled by 1/det.
        return fromArray(new float[]{
                tmp213 * invDet, nm12, nm13, nm14,
                tmp214 * invDet, nm22, nm23, nm24,
                tmp224 * invDet, nm32, nm33, nm34,
                tmp234 * invDet, nm42, nm43, nm44,
        });

    }

}
