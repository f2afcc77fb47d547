/*
 * Receives encoded video frames and restart requests from the encoder.
 */
package com.ixnono.magicfilter.encoder.callback;

public interface IEncodeCallback {
    void onEncodeData(byte[] data, int size, boolean key, int frameSize, int presentationTimeUs, boolean isHevc);
    void onCallRestart();
}
