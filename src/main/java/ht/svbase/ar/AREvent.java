/*
 * Listener for AR events with a single callback, hideFitToScanImage.
 */
package ht.svbase.ar;

public interface AREvent {
    void hideFitToScanImage();
}
