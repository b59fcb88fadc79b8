/*
 * Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x): the kinds of
 * media a gallery can list; this picker lists images.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
