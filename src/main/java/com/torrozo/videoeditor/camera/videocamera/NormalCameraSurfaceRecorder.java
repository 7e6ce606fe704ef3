/*
 * Owns the GL side of the camera preview and its link to a VideoEncoder. onSurfaceCreated builds
 * the external texture, the shader program and the quad, and hands the SurfaceTexture to the
 * CameraHandler. After that, each onDrawFrame latches the newest camera image, draws it over the
 * whole viewport and, while the encoder records, signals it with the frame's timestamp.
 * setCameraPreviewSize must be called before setRecording(true), because the encoder is started
 * with those values. notifyPausing stops the encoder and drops the texture, so drawing stops until
 * the surface is created again.
 */
package com.torrozo.videoeditor.camera.videocamera;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.torrozo.videoeditor.camera.ISurfaceRecorder;
import com.yalantis.avrecorder.CameraHandler;
import com.yalantis.avrecorder.SurfaceRecorder;
import com.yalantis.avrecorder.VideoConfig;
import com.yalantis.avrecorder.VideoEncoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Runs on the preview's GL thread: makes the camera's preview texture, draws each camera frame full-screen and,
 * while recording, hands the frames to the encoder. Recording starts into the output file set last.
 */
public class NormalCameraSurfaceRecorder implements ISurfaceRecorder, SurfaceRecorder {

    /**
     * Passes each vertex position through unchanged and runs its texture coordinate through
     * uTexMatrix, the SurfaceTexture's transform for the current frame.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * Camera frames arrive as an external OES texture, which needs the extension line and a
     * samplerExternalOES rather than a sampler2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Four vertices, each given as x, y, u, v: the corners of clip space -1..1 paired with texture
     * coordinates 0..1, ordered for a triangle strip so that two triangles cover the viewport.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
    };

    private final CameraHandler mCameraHandler;
    private final VideoConfig mVideoConfig;
    private final VideoEncoder mEncoder;
    private final float[] mTexMatrix = new float[16];
    private FloatBuffer mQuad;
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private int mProgram;
    private File mOutputFile;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public NormalCameraSurfaceRecorder(CameraHandler cameraHandler, VideoConfig videoConfig) {
        mCameraHandler = cameraHandler;
        mVideoConfig = videoConfig;
        mEncoder = new VideoEncoder(cameraHandler);
    }

    public void setOutputFile(File outputFile) {
        mOutputFile = outputFile;
    }

    public void setCameraPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setRecording(boolean recording) {
        // A second true while recording does nothing, so the encoder is not restarted; false
        // always calls stopRecording.
        if (recording && !mEncoder.isRecording()) {
            mEncoder.startRecording(mOutputFile, mPreviewWidth, mPreviewHeight, mVideoConfig);
        } else if (!recording) {
            mEncoder.stopRecording();
        }
    }

    public boolean isEncoding() {
        return mEncoder.isRecording();
    }

    /**
     * The GL surface goes away: a running recording is finished and the preview texture released.
     */
    public void notifyPausing() {
        mEncoder.stopRecording();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mProgram = createProgram();
        // The buffer is direct and in native byte order so that GL can read it; 16 floats at 4
        // bytes each make 64 bytes.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
        // The SurfaceTexture is bound to the texture just created, and CameraHandler receives it
        // as the target for camera frames.
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mCameraHandler.sendSurfaceTexture(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame() {
        // mSurfaceTexture is null before onSurfaceCreated and after notifyPausing, so frames in
        // those periods are skipped.
        if (mSurfaceTexture == null) {
            return;
        }
        // updateTexImage must run on the thread that holds the GL context and latches the latest
        // frame into mTextureId. The matrix is read after it because the matrix belongs to that
        // frame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mQuad.position(0);
        // The 16-byte stride is one vertex of four floats; buffer position 0 reads x and y, and
        // position 2 reads u and v from the same buffer.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(position);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (mEncoder.isRecording()) {
            // getTimestamp gives the latched frame's time in nanoseconds, which is passed so the
            // encoder can time the frame.
            mEncoder.frameAvailable(mSurfaceTexture.getTimestamp());
        }
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
