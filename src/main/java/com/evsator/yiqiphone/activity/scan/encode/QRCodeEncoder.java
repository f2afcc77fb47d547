package com.evsator.yiqiphone.activity.scan.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成类
 */
public class QRCodeEncoder {
    public final static Map<EncodeHintType, Object> HINTS = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 设置二维码的纠错级别(纠错程度越高可存储的信息越少)
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QRCodeEncoder() {
    }

    /**
     * Generate the QRCode in black and white
     */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        return syncEncodeQRCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * Generate the QRCode with a color
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int color) {
        return syncEncodeQRCode(content, size, color, Color.WHITE, null);
    }

    /**
     * Generate the QRCode including a logo
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int color, Bitmap bitmap) {
        return syncEncodeQRCode(content, size, color, Color.WHITE, bitmap);
    }

    /**
     * Generate the QRCode
     *
     * @param content      the content
     * @param size         the size
     * @param background   the color of the dark modules
     * @param bgBackground the color of the light modules
     * @param bitmap       the logo, or null for none
     * @return the QRCode bitmap, or null on failure
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int background, int bgBackground, Bitmap bitmap) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);

            int[] pixels = new int[size * size];

            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = background;
                    } else {
                        pixels[y * size + x] = bgBackground;
                    }
                }
            }

            Bitmap qrCodeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            qrCodeBitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            bitmap = getRectLogo(bitmap);
            // put the round rect logo in the middle of the qrcode
            return addLogoToQRCode(qrCodeBitmap, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Add a logo to the QRCode
     *
     * @param qrCodeBitmap qrcode bitmap
     * @param logoBitmap   logo bitmap
     * @return the combined bitmap, or null if drawing failed
     */
    private static Bitmap addLogoToQRCode(Bitmap qrCodeBitmap, Bitmap logoBitmap) {
        if (qrCodeBitmap != null && logoBitmap != null) {
            int qrCodeWidth = qrCodeBitmap.getWidth();
            int qrCodeHeight = qrCodeBitmap.getHeight();

            int logoWidth = logoBitmap.getWidth();
            int logoHeight = logoBitmap.getHeight();

            // get the scale of the out qrcode size and the logo size
            float sx = qrCodeWidth * 1.0f / 5 / logoWidth;

            Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);

            Bitmap resultBitmap = null;
            try {
                Canvas canvas = new Canvas(bitmap);
                // draw the qrcode bitmap
                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

                // draw a round rect with white style on the canvas for logo background
                float rectWidth = qrCodeWidth * 1.0f / 4.5f;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                paint.setStrokeWidth(1f);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(new RectF((qrCodeWidth - rectWidth) / 2, (qrCodeHeight - rectWidth) / 2, (qrCodeWidth + rectWidth) / 2, (qrCodeHeight + rectWidth) / 2), 12, 12, paint);
                // set the scale of the logo
                canvas.scale(sx, sx, qrCodeWidth / 2, qrCodeHeight / 2);
                // set the position of the logo
                float orginX = (qrCodeWidth - logoWidth) / 2;
                float orginY = (qrCodeHeight - logoHeight) / 2;
                // draw the logo bitmap
                canvas.drawBitmap(logoBitmap, orginX, orginY, null);
                canvas.save();
                canvas.restore();
                resultBitmap = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultBitmap;
        }
        return qrCodeBitmap;
    }

    /**
     * Generate the rect rounded logo
     *
     * @param logoBitmap the logo, or null
     * @return the rounded logo, or null if there is no logo
     */
    private static Bitmap getRectLogo(Bitmap logoBitmap) {
        if (logoBitmap == null) {
            return null;
        }
        int width = logoBitmap.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        RectF rectF = new RectF(0, 0, width, width);
        // Set Anti Alias
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1.0f);
        // Draw the rounded background shape
        canvas.drawRoundRect(rectF, 12.0f, 12.0f, paint);

        // Keep only the logo pixels inside the rounded rect
        PorterDuffXfermode CLEAR_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Set pattern
        paint.setXfermode(CLEAR_XFERMODE);
        // Draw logo
        canvas.drawBitmap(logoBitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Generate the CODE_128 barcode
     *
     * @param content    the content
     * @param codeWeight the width
     * @param codeHeight the height
     * @param faceWeight the text size of the content shown below, 0 or less for none
     * @return the barcode bitmap, or null on failure
     */
    public static Bitmap syncEncodeBarcode(String content, int codeWeight, int codeHeight, int faceWeight) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        Bitmap mBitmap = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.CODE_128, codeWeight, codeHeight, hints);

            int[] pixels = new int[codeWeight * codeHeight];

            for (int y = 0; y < codeHeight; y++) {
                for (int x = 0; x < codeWeight; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * codeWeight + x] = Color.BLACK;
                    } else {
                        pixels[y * codeWeight + x] = Color.WHITE;
                    }
                }
            }

            mBitmap = Bitmap.createBitmap(codeWeight, codeHeight, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(pixels, 0, codeWeight, 0, 0, codeWeight, codeHeight);
            if (faceWeight > 0) {
                mBitmap = showContent(mBitmap, content, faceWeight);
            }
            return mBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Show the content of the code below (Just for CODE_128)
     *
     * @param mBitmap    the barcode bitmap
     * @param content    the content
     * @param faceWeight the text size
     * @return the barcode with the content below, or null
     */
    private static Bitmap showContent(Bitmap mBitmap, String content, int faceWeight) {
        if (TextUtils.isEmpty(content) || mBitmap == null) {
            return null;
        }

        Paint mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // draw the content below the view
        mPaint.setTextSize(faceWeight);
        mPaint.setTextAlign(Paint.Align.CENTER);
        /* Draw the content in the position of center below the view */
        int content_margin = 0;
        int mFaceWeight = (int) mPaint.measureText(content);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int mFaceHight = (int) (fm.bottom - fm.top);
        float faceScale = mBitmap.getWidth() * 1.0f / mFaceWeight;
        if (faceScale < 1.0f) {
            mPaint.setTextScaleX(faceScale);
        }

        int facex = content_margin / 2 + mBitmap.getWidth() / 2;
        int facey = mBitmap.getHeight() + mFaceHight * 1;
        Bitmap faceBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight() + mFaceHight * 2, Bitmap.Config.ARGB_4444);
        Canvas faceCanvas = new Canvas();
        faceCanvas.setBitmap(faceBitmap);
        faceCanvas.drawColor(Color.WHITE);
        faceCanvas.drawBitmap(mBitmap, 0, 0, null);
        faceCanvas.drawText(content, facex, facey, mPaint);
        faceCanvas.save();
        faceCanvas.restore();
        return faceBitmap;
    }
}
