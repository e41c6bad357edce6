/*
 * Callback that receives the crop rectangle's corners, in displayed-image pixels, each time the
 * crop view invalidates.
 */
package com.solvelin.wpcasa.util;

public interface CropDataListener
{
    void onCropRect(float x0, float y0, float x1, float y1);
}
