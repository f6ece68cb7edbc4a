/*
 * Plain holder pairing a drawable resource id with a count; both fields are public and can be
 * changed.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.model;

public class StickerItem {

    public int imageRes;
    public int count;

    public StickerItem(int imageRes, int count) {
        this.imageRes = imageRes;
        this.count = count;
    }
}
