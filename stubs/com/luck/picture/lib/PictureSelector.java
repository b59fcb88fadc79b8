/*
 * Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector 2.x): opens the image picker
 * (PictureSelectorActivity) for a result, reads the picked images back from the result Intent,
 * and shows images full screen (PicturePreviewActivity).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts choosing media of the given kind; only images are listed. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The images the picker returned, or an empty list. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null
                : data.<LocalMedia>getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    /** Shows the images full screen, starting at position. */
    public void externalPicturePreview(int position, List<LocalMedia> media) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_POSITION, position);
        intent.putParcelableArrayListExtra(PictureConfig.EXTRA_PREVIEW_MEDIA,
                new ArrayList<>(media == null ? new ArrayList<LocalMedia>() : media));
        activity.startActivity(intent);
    }
}
