/*
 * The effects a view or the encoder can draw the camera picture with: NONE draws the camera
 * texture as it is, BEAUTY smooths skin through MagicBeautyFilter.
 */
package com.ixnono.magicfilter.filter.helper;

public enum MagicFilterType {
    NONE,
    BEAUTY
}
