/*
 * Draws the camera's external (OES) texture with the SurfaceTexture's transform matrix applied,
 * either straight to the current target (onDrawFrame) or into its own framebuffer texture
 * (onDrawToTexture), which an effect filter then samples as an ordinary 2D texture. The
 * framebuffer texture holds the frame as the transform leaves it, unrotated, so the same texture
 * coordinates rotate and flip both paths alike. init must run on the GL thread after each context
 * creation; the size setters only store sizes, so they may be called from any thread.
 */
package com.ixnono.magicfilter.filter.base;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixnono.magicfilter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class MagicCameraInputFilter {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Whole-target quad and texture coordinates in GL order (origin bottom left), used when drawing
     * into the framebuffer.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer cubeBuffer = OpenGlUtils.createFloatBuffer(CUBE);
    private final FloatBuffer textureBuffer = OpenGlUtils.createFloatBuffer(TEXTURE);
    private final float[] textureTransformMatrix = new float[16];

    private int program;
    private int attribPosition;
    private int attribTextureCoordinate;
    private int uniformTextureTransform;
    private int uniformTexture;

    private volatile int inputWidth;
    private volatile int inputHeight;
    private volatile int displayWidth;
    private volatile int displayHeight;

    private int frameBufferId = -1;
    private int frameBufferTextureId = -1;
    private int frameWidth;
    private int frameHeight;

    /**
     * The shaders are built in, so nothing is read through the context.
     */
    public MagicCameraInputFilter(Context context) {
        Matrix.setIdentityM(textureTransformMatrix, 0);
    }

    /**
     * Builds the program in the current context. Framebuffers of an earlier context went with it,
     * so their ids are forgotten, not deleted.
     */
    public void init() {
        program = OpenGlUtils.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTextureTransform = GLES20.glGetUniformLocation(program, "textureTransform");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        frameBufferId = -1;
        frameBufferTextureId = -1;
        frameWidth = 0;
        frameHeight = 0;
    }

    public void setTextureTransformMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, textureTransformMatrix, 0, 16);
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /**
     * Draws the camera texture into the current target and viewport.
     */
    public void onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glUniformMatrix4fv(uniformTextureTransform, 1, false, textureTransformMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Draws the camera texture into the framebuffer and returns the framebuffer's texture, leaving
     * the viewport at the display size. The framebuffer follows a changed input size; without any
     * size yet there is none and -1 comes back.
     */
    public int onDrawToTexture(int textureId) {
        if (inputWidth > 0 && inputHeight > 0 && (inputWidth != frameWidth || inputHeight != frameHeight)) {
            initCameraFrameBuffer(inputWidth, inputHeight);
        }
        if (frameBufferId == -1) {
            return -1;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        onDrawFrame(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        return frameBufferTextureId;
    }

    /**
     * (Re)creates the framebuffer with an RGBA texture of the given size.
     */
    public void initCameraFrameBuffer(int width, int height) {
        destroyFramebuffers();
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        frameBufferTextureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTextureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Frees the program and the framebuffer; the filter needs init again before drawing.
     */
    public void destroy() {
        destroyFramebuffers();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void destroyFramebuffers() {
        if (frameBufferTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{frameBufferTextureId}, 0);
            frameBufferTextureId = -1;
        }
        if (frameBufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = -1;
        }
        frameWidth = 0;
        frameHeight = 0;
    }
}
