/*
 * Converts NV21 camera preview frames into the colour layout an H.264 MediaCodec encoder accepts,
 * encodes them, and hands the output to VideoCommonImpl.sendMyVideoData. IsSupportHardEncode must
 * run first: it finds an AVC encoder through selectCodec and selectColorFormat. It stores planar
 * (19) or semi-planar (21) in the static mColorFormat, which initEncoder and both
 * getAdapterYv12buf methods branch on. initEncoder picks a bitrate from the frame area and starts
 * the codec. Each frame then goes through a getAdapterYv12buf method and offerEncoderAndSend,
 * whose first output is kept as the SPS/PPS header in mMediaHead until releaseEncoder clears it.
 */
package com.prirozo.conference.video;

import android.hardware.Camera.CameraInfo;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.prirozo.conference.common.impl.VideoCommonImpl;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcHardEncoder {
    private MediaCodec mMediaEncoder = null;
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced
    private static final int FRAME_RATE = 15;

    private int mWidth;
    private int mHeight;

    /**
     * Scratch copy for IDR and SEI frames, so their NAL header byte can be changed without
     * touching the codec's output; it starts at 81920 bytes and grows when a frame is larger.
     */
    private byte[] mOutput = new byte[1024 * 80];
    /**
     * First encoder output, required to begin with a four-byte start code and an SPS NAL. It stays
     * null until such an output arrives, and again after releaseEncoder or a rejected first
     * output.
     */
    private byte[] mMediaHead = null;
    /**
     * Holds the last buffer returned by either getAdapterYv12buf method, or null when mColorFormat
     * is neither 19 nor 21.
     */
    public byte[] mYv12buf = null;
    private int mFrameIndex = 0;
    /**
     * Static, so it is shared by every instance and keeps the value from the last successful
     * IsSupportHardEncode call. It starts at 0, which makes initEncoder return 1 and the adapter
     * methods return null.
     */
    public static int mColorFormat;

    public MediaCodec GetMediaEncoder() {
        return mMediaEncoder;
    }

    /**
     * 选择硬编码器支持的颜色格式
     */
    private static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        // Walks the encoder's own format list in order and returns the first format
        // isRecognizedFormat accepts, so the list order decides between 19 and 21; 0 means none
        // matched.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                .getCapabilitiesForType(mimeType);
        /**
         * 遍历该编码器所支持的所有颜色格式
         */
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            /**
             * 是否是我们所识别的颜色格式
             */
            if (isRecognizedFormat(colorFormat)) {
                return colorFormat;
            }
        }

        Log.d("SelectColorFormat", "couldn't find a good color format for "
                + codecInfo.getName() + " / " + mimeType);
        return 0; // 未找到一个我们所识别的颜色格式
    }

    /**
     * 是否支持硬件编码
     */
    public static boolean IsSupportHardEncode() {
        /**
         * 获取支持该类型的编码器
         */
        MediaCodecInfo codecInfo = selectCodec(MIME_TYPE);
        if (codecInfo == null) {
            return false;
        }
        /**
         * 从Codec中获取颜色格式
         */
        int colorFormat = selectColorFormat(codecInfo, MIME_TYPE);
        // 硬件编码仅支持COLOR_FormatYUV420Planar(19)和COLOR_FormatYUV420SemiPlanar(21)
        if (colorFormat == 19 || colorFormat == 21) {
            mColorFormat = colorFormat;
            return true;
        }

        return false;
    }

    /**
     * 硬编码器配置
     */
    public int initEncoder(int width, int height) {
        mWidth = width;
        mHeight = height;

        /**
         * 选择比特率，越低传输的数据越少
         */
        int mBitRate = 200000;
        // Bitrate steps by pixel count. For example, 640x480 = 307200 is above 352*288 = 101376
        // but within 720*576 = 414720, giving 700000 bit/s. 1280x720 = 921600 is above 960*720 =
        // 691200 and within 1280*960, giving 1500000.
        int kWidth = width * height;
        if (kWidth < 240 * 320) {
            mBitRate = 200000;
        } else if (kWidth <= 352 * 288) {
            mBitRate = 400000;
        } else if (kWidth <= 720 * 576) {
            mBitRate = 700000;
        } else if (kWidth <= 960 * 720) {
            mBitRate = 900000;
        } else if (kWidth <= 1280 * 960) {
            mBitRate = 1500000;
        } else if (kWidth <= 1600 * 1200) {
            mBitRate = 2000000;
        } else {
            mBitRate = 2500000;
        }

        // Returns 1 without creating a codec when no usable colour format was recorded; otherwise
        // the method configures and starts the codec and returns 0.
        if (mColorFormat == 19 || mColorFormat == 21) {
            /** 创建编码器，并指定为编码模式 */
            try {
                mMediaEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
        } else {
            return 1;
        }

        /** 编码器参数设置 */
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE,
                width, height);
        /** 比特率，越低传输的数据越少 */
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        /** 帧每秒 */
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        /** 设置颜色格式 */
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        /** I帧间隔，单位为秒 */
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        /** 赋值给编码器配置 */
        mMediaEncoder.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        /** 编码器启动 */
        mMediaEncoder.start();

        return 0;
    }

    /**
     * 硬编码释放
     */
    public void releaseEncoder() {
        // Clearing mMediaHead makes the next offerEncoderAndSend treat its first output as a fresh
        // header.
        if (null != mMediaEncoder) {
            mMediaEncoder.stop();
            mMediaEncoder.release();
            mMediaEncoder = null;
            mMediaHead = null;
            mFrameIndex = 0;
        }
    }

    /**
     * 清空编码缓冲区
     */
    public void flushEncoder() {
        if (null != mMediaEncoder) {
            mMediaEncoder.flush();
        }
    }

    /**
     * @param data 待编码的yuv数据
     */
    public int offerEncoderAndSend(byte[] data, VideoCommonImpl videoClient) {

        try {

            /**
             * 获取输入缓冲区句柄
             */
            ByteBuffer[] inputBuffers = mMediaEncoder.getInputBuffers();
            /**
             * 获取输出缓冲区句柄
             */
            ByteBuffer[] outputBuffers = mMediaEncoder.getOutputBuffers();

            /**
             * 获取可用的输入缓冲区下标
             */
            int inputBufferIndex = mMediaEncoder.dequeueInputBuffer((long) -1);

            /**
             * 把采集到的尚未进行编码的yuv数据送入编码器进行编码
             */
            if (inputBufferIndex >= 0) {

                // The dequeue above passes -1, so it blocks until the encoder frees an input
                // buffer. The whole data array is copied and declared as valid input, so it must
                // fit the buffer. The presentation time is the current System.nanoTime in
                // microseconds.
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                /**
                 * 将yuv填充入缓冲区
                 */
                inputBuffer.put(data);
                /**
                 * 将被填充好的缓冲区压入编码器等待编码
                 */
                mMediaEncoder.queueInputBuffer(inputBufferIndex,
                        0,
                        data.length,
                        System.nanoTime() / 1000,
                        0);
            }

            /**
             * 获取已经编码完成的数据所存储的缓冲下标
             */
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A zero timeout drains only outputs that are already ready, so the encoded result of
            // this frame may be sent during a later call.
            int outputBufferIndex = mMediaEncoder.dequeueOutputBuffer(
                    bufferInfo, 0);

            /**
             * 取出编码完成的数据
             */
            while (outputBufferIndex >= 0) {

                // Uses the buffer array fetched before the loop and copies bufferInfo.size bytes
                // from the buffer's current position.
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];

                /**
                 * 读取编码完成的数据
                 */
                outputBuffer.get(outData);

                /**
                 * 逐帧
                 */
                if (null != mMediaHead) {
                    /**
                     * 提取码流中的5bit，并验证是否符合我们的idr帧识别标准
                     */
                    if (5 == (outData[4] & 0x1F) || 6 == (outData[4] & 0x1F)) {
                        /**
                         * 将nalu首部加入码流中，mMediaHead包含mSps，mPps的信息
                         */
                        mMediaHead[4] = (byte) (mMediaHead[4] | 0x60);
                        // Before each IDR (NAL type 5) or SEI (type 6) frame, the stored header is
                        // sent flagged as a key frame. The frame itself is then copied into
                        // mOutput and sent the same way. OR-ing 0x60 into byte 4 sets both
                        // nal_ref_idc bits in each, so 0x25 becomes 0x65 and 0x65 stays as it is.
                        videoClient.sendMyVideoData(mMediaHead,
                                mMediaHead.length, true, mWidth, mHeight,
                                true);
                        /**
                         * 将outData复制到mOutput之中
                         */
                        if (outData.length > mOutput.length) {
                            mOutput = new byte[outData.length];
                        }
                        System.arraycopy(outData, 0, mOutput, 0, outData.length);
                        /**
                         * 将nalu首部加入码流中
                         */
                        mOutput[4] = (byte) (mOutput[4] | 0x60);
                        /**
                         * 发送关键帧数据
                         */
                        videoClient.sendMyVideoData(mOutput, outData.length,
                                true, mWidth, mHeight, true);

                    } else {
                        // Every other NAL type is sent unchanged, with the key-frame flag false.
                        videoClient.sendMyVideoData(outData, outData.length,
                                false, mWidth, mHeight, true);
                    }

                }
                /** 首帧 */
                else {
                    /** 将4字节转化为 int */
                    int magicNumber = ByteBuffer.wrap(outData).getInt();
                    /**
                     * 头部验证
                     */
                    if (magicNumber != 1) {
                        // getInt reads the first four bytes big-endian, so only the start code 00
                        // 00 00 01 equals 1. Any other first output, including one with a
                        // three-byte start code, ends the call with -1 and leaves mMediaHead null.
                        Log.e("offerEncoder", "not found media head.");
                        mMediaEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        return -1;
                    }

                    /** 码流信息的总长 */
                    mMediaHead = new byte[outData.length];
                    /** 将outData的数据复制到mediaHead */
                    System.arraycopy(outData, 0, mMediaHead, 0, outData.length);
                    /**
                     * 有些硬编码的码流开头时0x27,转化为0x67
                     */
                    if (mMediaHead[4] == 0x27) {
                        // 0x27 and 0x67 are both SPS headers that differ only in reference bits;
                        // storing 0x67 keeps the header in one form.
                        mMediaHead[4] = 0x67;
                    }
                    /**
                     * 首帧需包含sps信息
                     */
                    if ((mMediaHead[4] & 0x1F) != 0x7) {
                        // A header whose NAL type is not 7 is discarded, so after the camera
                        // restart request the next output is again examined as a header.
                        mMediaHead = null;
                        /**重启摄像头**/
                        videoClient.reStartCam();
                    }
                }

                /**
                 * 释放已经编码完成的数据所存储的缓冲
                 */
                mMediaEncoder.releaseOutputBuffer(outputBufferIndex, false);
                /**
                 * 获取下一个已经编码完成的数据所存储的缓冲下标
                 */
                outputBufferIndex = mMediaEncoder.dequeueOutputBuffer(
                        bufferInfo, 0);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Exceptions anywhere in the pass are caught, so 0 is returned both on success and on
        // failure; -1 comes only from a rejected first output.
        return 0;
    }

    /**
     * 获取竖屏几乎可用的yv12buf
     */
    public byte[] getAdapterYv12bufPortrait(byte[] data, int width, int height,
                                            int cameraIndex) {
        // Portrait frames are turned a quarter turn, so the result has width and height swapped.
        // Format 21 normally gets NV12 (U before V), but when Build.BRAND equals the checked
        // string on API levels below 19 the NV21 order (V before U) is kept. Format 19 gets
        // separate I420 planes.
        if (mColorFormat == 21) {
            if (Build.BRAND.equals("Huawei") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                    /**后置**/
                    mYv12buf = rotateNV21Backfacing(data, width, height);
                } else {
                    /**前置**/
                    mYv12buf = rotateNV21Frontfacing(data, width, height);
                }

            } else {
                if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                    /**后置**/
                    mYv12buf = rotateNV21ToNV12Backfacing(data, width, height);
                } else {
                    /**前置**/
                    mYv12buf = rotateNV21ToNV12Frontfacing(data, width, height);
                }
            }

        } else if (mColorFormat == 19) {
            if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                /**后置**/
                mYv12buf = rotateNV21ToI420Backfacing(data, width, height);
            } else {
                /**前置**/
                mYv12buf = rotateNV21ToI420Frontfacing(data, width, height);
            }
        } else {
            mYv12buf = null;
        }

        return mYv12buf;
    }

    /**
     * 获取横屏几乎可用的yv12buf
     */
    public byte[] getAdapterYv12bufLandscape(byte[] data, int width,
                                             int height, int cameraIndex) {
        // Landscape frames keep their orientation except those from the front camera, which are
        // turned 180 degrees. For the back camera on the branded pre-19 devices, the input array
        // itself is returned rather than a copy.
        if (mColorFormat == 21) {
            if (Build.BRAND.equals("Huawei") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                    /**后置**/
                    mYv12buf = data;
                } else {
                    /**前置**/
                    mYv12buf = rotate180NV21(data, width, height);
                }

            } else {
                if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                    /**后置**/
                    mYv12buf = changeNV21ToNV12(data, width, height);
                } else {
                    /**前置**/
                    mYv12buf = rotate180NV21ToNV12(data, width, height);
                }

            }
        } else if (mColorFormat == 19) {
            if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                /**后置**/
                mYv12buf = changeYUV420SP2P(data, width, height);
            } else {
                /**前置**/
                mYv12buf = rotate180YUV420SP2P(data, width, height);
            }
        } else {
            mYv12buf = null;
        }

        return mYv12buf;
    }

    /**
     * Each source column i, read from the bottom row up, becomes one output row: a clockwise
     * quarter turn. For width 4 and height 2 the output starts data[4], data[0], data[5], data[1].
     * Chroma column pairs are read bottom-up too: the V byte (even offset) goes to the V plane a
     * quarter of width*height past the U plane, and the U byte (odd offset) goes to the U plane.
     */
    public static byte[] rotateNV21ToI420Backfacing(byte[] data, int width,
                                                    int height) {
        byte[] yuv = new byte[data.length];
        int iIndex = 0;
        int jIndex = 0;
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                yuv[iIndex++] = data[width * j + i];
            }
        }

        for (int i = 0; i < width; i += 2) {
            for (int j = height / 2 - 1; j >= 0; j--) {
                yuv[iIndex + jIndex + (width * height / 4)] = data[width * height
                        + width * j + i];
                yuv[iIndex + jIndex] = data[width * height + width * j + i + 1];
                jIndex++;
            }
        }

        return yuv;
    }

    /**
     * Performs the same clockwise turn as rotateNV21ToI420Backfacing, but keeps chroma interleaved
     * with each pair rewritten as U then V.
     */
    public static byte[] rotateNV21ToNV12Backfacing(byte[] data, int width,
                                                    int height) {
        byte[] yuv = new byte[data.length];
        int iIndex = 0;
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                yuv[iIndex++] = data[width * j + i];
            }
        }

        for (int i = 0; i < width; i += 2) {
            for (int j = height / 2 - 1; j >= 0; j--) {
                yuv[iIndex] = data[width * height + width * j + i + 1];
                yuv[iIndex + 1] = data[width * height + width * j + i];
                iIndex += 2;
            }
        }

        return yuv;
    }

    /**
     * Columns are taken from right to left and each is read top to bottom: a counter-clockwise
     * quarter turn. Chroma pairs start at column width-2, so each pair's V and U bytes stay
     * together and are split into the U and V planes.
     */
    private byte[] rotateNV21ToI420Frontfacing(byte[] data, int width,
                                               int height) {
        byte[] yuv = new byte[data.length];
        int iIndex = 0;
        int jIndex = 0;
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                yuv[iIndex++] = data[width * j + i];
            }
        }

        for (int i = width - 2; i >= 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                yuv[iIndex + jIndex + (width * height / 4)] = data[width
                        * height + width * j + i];
                yuv[iIndex + jIndex] = data[width * height + width * j + i + 1];
                jIndex++;
            }
        }

        return yuv;
    }

    /**
     * Performs the counter-clockwise turn of rotateNV21ToI420Frontfacing, with chroma kept
     * interleaved and each pair written U then V.
     */
    private byte[] rotateNV21ToNV12Frontfacing(byte[] data, int width,
                                               int height) {
        byte[] yuv = new byte[data.length];
        int iIndex = 0;
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                yuv[iIndex++] = data[width * j + i];
            }
        }

        for (int i = width - 2; i >= 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                yuv[iIndex] = data[width * height + width * j + i + 1];
                yuv[iIndex + 1] = data[width * height + width * j + i];
                iIndex += 2;
            }
        }

        return yuv;
    }

    /**
     * Performs the clockwise turn of rotateNV21ToNV12Backfacing, but chroma pairs keep NV21's
     * V-then-U order.
     */
    public static byte[] rotateNV21Backfacing(byte[] data, int width, int height) {
        byte[] yuv = new byte[data.length];
        int iIndex = 0;
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                yuv[iIndex++] = data[width * j + i];
            }
        }

        for (int i = 0; i < width; i += 2) {
            for (int j = height / 2 - 1; j >= 0; j--) {
                yuv[iIndex] = data[width * height + width * j + i];
                yuv[iIndex + 1] = data[width * height + width * j + i + 1];
                iIndex += 2;
            }
        }

        return yuv;
    }

    /**
     * Performs the counter-clockwise turn of rotateNV21ToNV12Frontfacing, with chroma pairs left
     * in NV21's V-then-U order.
     */
    private byte[] rotateNV21Frontfacing(byte[] data, int width, int height) {
        byte[] yuv = new byte[data.length];
        int iIndex = 0;
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                yuv[iIndex++] = data[width * j + i];
            }
        }

        for (int i = width - 2; i >= 0; i -= 2) {
            for (int j = 0; j < height / 2; j++) {
                yuv[iIndex] = data[width * height + width * j + i];
                yuv[iIndex + 1] = data[width * height + width * j + i + 1];
                iIndex += 2;
            }
        }
        return yuv;
    }

    /**
     * Y is copied unchanged. The ySize/2 interleaved chroma bytes are split: odd offsets (U) go to
     * the plane at ySize and even offsets (V) to the plane at ySize + ySize/4. For a 4x2 frame,
     * src[9] goes to index 8 and src[8] to index 10.
     */
    private byte[] changeYUV420SP2P(byte[] src, int width, int height) {
        byte[] yuv420p;
        System.gc();
        yuv420p = new byte[src.length];
        int ySize = width * height;
        int uSize = ySize / 4;

        System.arraycopy(src, 0, yuv420p, 0, ySize);

        /* 将交错的VU分量拆分为U、V两个平面 */
        for (int i = 0; i < ySize / 2; i += 2) {
            yuv420p[ySize + (i >> 1)] = src[ySize + i + 1];
            yuv420p[ySize + uSize + (i >> 1)] = src[ySize + i];
        }

        return yuv420p;
    }

    /**
     * Reversing the Y array turns the picture 180 degrees. Chroma is walked from its last pair
     * backwards: the later byte of each pair (U) goes to the first plane and the earlier (V) to
     * the second. With ySize 8, i=11 gives index 8 = src[11] and index 10 = src[10].
     */
    private byte[] rotate180YUV420SP2P(byte[] src, int width, int height) {
        byte[] yuv420p;

        yuv420p = new byte[src.length];
        int ySize = width * height;
        int uSize = ySize / 4;
        for (int i = 0; i < ySize; i++) {
            yuv420p[i] = src[ySize - i - 1];
        }

        /* 调整UV分量的顺序 */
        for (int i = 3 * ySize / 2 - 1, k = 0; i >= ySize; i -= 2, k++) {
            yuv420p[ySize + k] = src[i];
            yuv420p[ySize + uSize + k] = src[(i - 1)];
        }

        return yuv420p;
    }

    /**
     * Same 180-degree turn, with chroma pairs taken in reverse order but each written V then U as
     * in the source; with ySize 8, output bytes 8 and 9 come from src[10] and src[11].
     */
    private byte[] rotate180NV21(byte[] src, int width, int height) {
        byte[] yuv420p;

        yuv420p = new byte[src.length];
        int ySize = width * height;

        for (int i = 0; i < ySize; i++) {
            yuv420p[i] = src[ySize - i - 1];
        }

        /* 调整UV分量的顺序 */
        for (int i = 3 * ySize / 2 - 1, k = 0; i >= ySize; i -= 2, k += 2) {
            yuv420p[ySize + k] = src[(i - 1)];
            yuv420p[ySize + k + 1] = src[i];
        }
        return yuv420p;
    }

    /**
     * Y is copied unchanged and the bytes inside each chroma pair are swapped, turning V,U into
     * U,V in place order; for ySize 8, output 8 and 9 = src[9] and src[8].
     */
    private byte[] changeNV21ToNV12(byte[] src, int width, int height) {

        byte[] yuv420p = new byte[src.length];
        int ySize = width * height;

        System.arraycopy(src, 0, yuv420p, 0, ySize);

        /* 交换每对VU分量的顺序 */
        for (int i = 0, k = 0; i < ySize / 2; i += 2, k += 2) {
            yuv420p[ySize + k] = src[ySize + i + 1];
            yuv420p[ySize + k + 1] = src[ySize + i];
        }

        return yuv420p;
    }

    /**
     * 180-degree turn that both reverses the order of chroma pairs and swaps each pair's bytes;
     * with ySize 8, output bytes 8 and 9 come from src[11] and src[10].
     */
    private byte[] rotate180NV21ToNV12(byte[] src, int width, int height) {
        byte[] yuv420p = new byte[src.length];
        int ySize = width * height;

        for (int i = 0; i < ySize; i++) {
            yuv420p[i] = src[ySize - i - 1];
        }

        /* 调整UV分量的顺序 */
        for (int i = 3 * ySize / 2 - 1, k = 0; i >= ySize; i -= 2, k += 2) {
            yuv420p[ySize + k] = src[i];
            yuv420p[ySize + k + 1] = src[(i - 1)];
        }

        return yuv420p;
    }

    /**
     * Copies Y, then moves the quarter-size plane at ySize + ySize/4 to ySize and the one at ySize
     * after it, exchanging the two chroma planes; both arrays need at least ySize*3/2 bytes.
     */
    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width,
                                int height) {
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        System.arraycopy(yv12bytes, width * height + width * height / 4, i420bytes,
                width * height, width * height / 4);
        System.arraycopy(yv12bytes, width * height, i420bytes, width * height
                + width * height / 4, width * height / 4);
    }

    private void swapYV12toNV12(byte[] yv12bytes, byte[] nv12bytes, int width,
                                int height) {

        System.arraycopy(nv12bytes, 0, yv12bytes, 0, width * height);
        for (int i = 0; i < width * height / 2; i++) {
            nv12bytes[width * height + i * 2] = yv12bytes[width * height + width
                    * height / 4 + i];
            nv12bytes[width * height + i * 2 + 1] = yv12bytes[width * height + i];
        }
    }

    /**
     * 返回 MediaCodecInfo 对象，若为空则表示未找到
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        /**
         * 获取Codec总数
         */
        int numCodecs = MediaCodecList.getCodecCount();
        // Scans the codec list in its own order and returns the first encoder whose supported
        // types match mimeType case-insensitively, or null when none does.
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codeInfo = MediaCodecList.getCodecInfoAt(i);
            /**
             * 判断是否为编码器
             */
            if (!codeInfo.isEncoder()) {
                continue;
            }

            /**
             * 如果是编码器，判断是否支持我们指定的mime类型
             */
            String[] types = codeInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codeInfo;
                }
            }
        }
        return null;
    }

    /**
     * 颜色格式是否是我们所能识别，因为有些颜色格式我们并不能识别，也就无法处理于是也就无法编码出可供解码器
     * 解出正确的图像的数据
     */
    private static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            /**
             * 我们支持的颜色格式
             */
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return true;
            /**
             * 我们不支持的颜色格式
             */
            default:
                return false;
        }
    }
}
