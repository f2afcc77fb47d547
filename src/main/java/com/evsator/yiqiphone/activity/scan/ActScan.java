/*
 * Scans a QR code with the back camera. The preview runs full screen under a square viewfinder;
 * preview frames are decoded one at a time on a worker thread (zxing). The first code read ends
 * the screen with RESULT_OK and the text in the intent extra "scanbk"; back ends it with
 * RESULT_CANCELED. The caller checks the camera permission before starting it.
 */
package com.evsator.yiqiphone.activity.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a single-shot decode loop. The camera is opened once the activity is resumed and the
 * preview surface exists. Each preview frame is requested with a one-shot callback, decoded by
 * zxing on a worker HandlerThread, and the answer is posted back to the main thread. A miss
 * re-arms the callback, so frames are decoded one after another with the shared reader. onPause
 * releases the camera and quits the worker; onResume recreates the worker and reopens the camera
 * if the surface survived.
 */
public class ActScan extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ActScan";
    /**
     * 返回扫描结果的 extra
     */
    private static final String EXTRA_RESULT = "scanbk";

    private Camera camera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to decide whether it
     * can open the camera itself or must wait for surfaceCreated.
     */
    private boolean hasSurface = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Recreated in every onResume and quit in onPause; decodeHandler is null while paused, and
     * onPreviewFrame drops the frame in that case.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Decode results are posted here, so setResult, finish and re-arming the camera happen on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Configured once in onCreate and reused for every frame; only decode, on the worker thread,
     * calls it.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set when the first code is accepted; from then on later frames and late decode results are
     * ignored.
     */
    private volatile boolean isDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Restricting to QR codes keeps the reader from trying other formats on every frame; the
        // character set hint tells zxing how to read byte-mode text.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        // Children stack in add order: the camera preview at the bottom, the viewfinder mask over
        // it, and the close button on top.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(new FinderView(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        TextView tvBack = new TextView(this);
        tvBack.setText("✕");
        tvBack.setTextColor(Color.WHITE);
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // This is 16 dp in pixels, for example 48 px at density 3; the top padding is doubled,
        // giving 96 px in that case.
        int pad = (int) (16 * density);
        tvBack.setPadding(pad, pad * 2, pad, pad);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(tvBack, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is made on each resume, because onPause quits the previous one and a quit
        // HandlerThread cannot be started again.
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // After a pause the surface may still exist, and surfaceCreated will not fire again, so
        // the camera is reopened here.
        if (hasSurface) {
            openCamera(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (decodeThread != null) {
            // quit discards decode tasks still queued; nulling the handler makes onPreviewFrame
            // return early.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated call this, so a call while the camera is already open
        // does nothing.
        if (camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera; the platform returns null when the device has
            // none.
            camera = Camera.open();
            if (camera == null) {
                finishWithError("no back camera");
                return;
            }
            // Rotates only the on-screen preview to portrait; the frame bytes given to
            // onPreviewFrame stay in sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is preferred and auto focus is the fallback; if neither is
            // supported, the camera's default mode is kept.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The one-shot callback delivers a single frame and then unregisters; the decode
            // result decides whether another frame is requested.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            finishWithError("open camera: " + e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Cleared first so no pending one-shot callback stays tied to a camera that is about
            // to be released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling it lets openCamera open again and stops the main-thread result handler from
            // re-arming a released camera.
            camera = null;
        }
    }

    private void finishWithError(String msg) {
        Log.e(TAG, msg);
        // Releases a camera that was opened but failed during setup.
        closeCamera();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Drops the frame once a code has been accepted, or while paused when there is no worker.
        if (isDone || decodeHandler == null || cam == null) {
            return;
        }
        // Read here, before posting, so the worker only needs width and height and never touches
        // the Camera object.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result can arrive after back was pressed or after an earlier success;
                        // this check prevents a second setResult or finish.
                        if (isDone || isFinishing()) {
                            return;
                        }
                        if (text != null) {
                            isDone = true;
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_RESULT, text);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (camera != null) {
                            // 下一帧
                            camera.setOneShotPreviewCallback(ActScan.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 识别一帧 NV21 预览数据
     *
     * @return 二维码内容；没有识别到时为 null
     */
    private String decode(byte[] data, int width, int height) {
        // NV21 starts with the full-resolution luminance plane of width*height bytes; for example,
        // 1280x720 needs 921600 bytes. A shorter buffer is treated as having no code.
        if (data == null || data.length < width * height) {
            return null;
        }
        // Reads the whole frame, not only the viewfinder square, and only its luminance bytes; the
        // colour bytes after them are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // Uses the hints set in onCreate. A frame with no readable QR code throws a
            // ReaderException subclass, which this method turns into null.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's per-decode state on success and failure alike, so the next frame
            // starts fresh.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the camera is closed in onPause.
        hasSurface = false;
    }

    /**
     * 半透明遮罩上的方形取景框
     */
    private static class FinderView extends View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF frame = new RectF();

        FinderView(Context context) {
            super(context);
            maskPaint.setColor(Color.parseColor("#80000000"));
            cornerPaint.setColor(Color.parseColor("#3E7CF7"));
            cornerPaint.setStyle(Paint.Style.STROKE);
            cornerPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The square's side is 65% of the view's shorter side. For 1080x2340 that is 702,
            // giving a frame from 189,819 to 891,1521.
            float side = Math.min(getWidth(), getHeight()) * 0.65f;
            frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
            path.reset();
            // Under the even-odd rule the inner rectangle lies inside the outer one, is covered
            // twice and stays unfilled, so the mask darkens everything except the viewfinder. The
            // path is rebuilt on each draw because the view size can change.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(frame, Path.Direction.CW);
            canvas.drawPath(path, maskPaint);
            canvas.drawRect(frame, cornerPaint);
        }
    }
}
