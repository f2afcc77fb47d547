/*
 * The BEAUTY effect: smooths skin in a 2D texture (the camera input filter's framebuffer texture)
 * with an edge-preserving blur. Twelve neighbours around each pixel are averaged, each weighted by
 * how close its colour is to the pixel's own, so flat areas are smoothed while edges keep their
 * contrast; the result is mixed with the original and slightly brightened. init must run on the
 * GL thread after each context creation.
 */
package com.ixnono.magicfilter.filter.advanced;

import android.opengl.GLES20;

import com.ixnono.magicfilter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class MagicBeautyFilter {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "vec3 weighted(vec2 offset, vec3 center, inout float weightSum) {\n"
            + "    vec3 color = texture2D(inputImageTexture, textureCoordinate + offset * singleStepOffset).rgb;\n"
            + "    float weight = 1.0 - min(distance(color, center) * 3.0, 1.0);\n"
            + "    weightSum += weight;\n"
            + "    return color * weight;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 center = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    float weightSum = 1.0;\n"
            + "    vec3 sum = center;\n"
            + "    sum += weighted(vec2(-4.0, 0.0), center, weightSum);\n"
            + "    sum += weighted(vec2(4.0, 0.0), center, weightSum);\n"
            + "    sum += weighted(vec2(0.0, -4.0), center, weightSum);\n"
            + "    sum += weighted(vec2(0.0, 4.0), center, weightSum);\n"
            + "    sum += weighted(vec2(-3.0, -3.0), center, weightSum);\n"
            + "    sum += weighted(vec2(3.0, -3.0), center, weightSum);\n"
            + "    sum += weighted(vec2(-3.0, 3.0), center, weightSum);\n"
            + "    sum += weighted(vec2(3.0, 3.0), center, weightSum);\n"
            + "    sum += weighted(vec2(-8.0, 0.0), center, weightSum);\n"
            + "    sum += weighted(vec2(8.0, 0.0), center, weightSum);\n"
            + "    sum += weighted(vec2(0.0, -8.0), center, weightSum);\n"
            + "    sum += weighted(vec2(0.0, 8.0), center, weightSum);\n"
            + "    vec3 smoothed = mix(center, sum / weightSum, 0.8);\n"
            + "    gl_FragColor = vec4(min(smoothed * 1.05, vec3(1.0)), 1.0);\n"
            + "}\n";

    private int program;
    private int attribPosition;
    private int attribTextureCoordinate;
    private int uniformTexture;
    private int uniformStepOffset;
    private float stepX;
    private float stepY;

    public void init() {
        program = OpenGlUtils.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        uniformStepOffset = GLES20.glGetUniformLocation(program, "singleStepOffset");
    }

    /**
     * Size of the texture that will be drawn; the neighbours are taken at whole-pixel steps of it.
     */
    public void onInputSizeChanged(int width, int height) {
        stepX = width > 0 ? 1f / width : 0f;
        stepY = height > 0 ? 1f / height : 0f;
    }

    /**
     * Draws the texture through the effect into the current target and viewport.
     */
    public void onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glUniform2f(uniformStepOffset, stepX, stepY);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Frees the program; the filter needs init again before drawing.
     */
    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
