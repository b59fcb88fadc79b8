/*
 * Stand-in for com.luck.picture.lib.config.PictureConfig (PictureSelector 2.x): selection modes,
 * the usual request code, and the Intent extras the picker and the preview pass along.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    public static final String EXTRA_RESULT_SELECTION = "com.luck.picture.lib.extra_result_selection";
    public static final String EXTRA_SELECTION_MODE = "com.luck.picture.lib.extra_selection_mode";
    public static final String EXTRA_MAX_SELECT_NUM = "com.luck.picture.lib.extra_max_select_num";
    public static final String EXTRA_ENABLE_CROP = "com.luck.picture.lib.extra_enable_crop";
    public static final String EXTRA_SELECTED_MEDIA = "com.luck.picture.lib.extra_selected_media";
    public static final String EXTRA_PREVIEW_POSITION = "com.luck.picture.lib.extra_preview_position";
    public static final String EXTRA_PREVIEW_MEDIA = "com.luck.picture.lib.extra_preview_media";

    private PictureConfig() {
    }
}
