/*
 * A Picasso transformation that rescales a bitmap so that one side equals a fixed size and the
 * other side keeps the aspect ratio.
 */
package com.solbera.womantalk.adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public  class ScaleToFitWidthHeightTransform implements  Transformation {

        private int mSize;
        private boolean isHeightScale;


        public ScaleToFitWidthHeightTransform(int size, boolean isHeightScale) {
        mSize = size;
        this.isHeightScale = isHeightScale;
            }

@Override
public Bitmap transform(Bitmap source) {
        float ratio;
        int width;
        int height;
        Bitmap result;

        if(isHeightScale) {

            // Example: with mSize 200, a 400x300 source gets a ratio of 0.667, which gives
            // 267x200.
            ratio = (float)mSize / source.getHeight();
            // The other side is rounded and kept at least 1, since createScaledBitmap rejects 0
            // (a very thin image could round to 0).
            width = Math.max(1, Math.round(ratio * source.getWidth()));
            height = mSize;

            result = Bitmap.createScaledBitmap(source, width, height, true);
        }else {

            ratio = (float) mSize / source.getWidth();
            width = mSize;
            height = Math.max(1, Math.round(ratio * source.getHeight()));

            result = Bitmap.createScaledBitmap(source, width, height, true);
        }

        // Picasso expects a transformation to recycle the source whenever it returns a different
        // bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
        }

@Override
public String key() {
        // Both the size and the direction go into the key, so results scaled differently are
        // cached separately.
        return "scaleRespectRatio" + mSize + isHeightScale;
        }
        }
