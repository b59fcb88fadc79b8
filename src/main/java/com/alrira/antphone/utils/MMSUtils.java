/*
 * Helpers for MMS. One checks whether a stored user number allows MMS. The others turn media
 * messages into LocalMedia entries for a picture viewer, using each entry's compress path to carry
 * the message id so a tapped message can be found by its index.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class MMSUtils {
    /**
     * Removes "+" and spaces before matching the NUMBER column, so "+1 23 45" is looked up as
     * "12345". Empty, null or unknown numbers report false.
     */
    public static boolean mmsEnabled(String number) {
        if ("".equals(number) || number == null) {
            return false;
        }
        number = number.replace("+","").replace(" ","");
        List<UserNumEntity> list = SugarRecord.findWithQuery(UserNumEntity.class,
                "select * from USER_NUM_ENTITY where NUMBER = ?", number);
        if (list != null && list.size() > 0) {
            return list.get(0).mmsEnabled == 1;
        }
        return false;
    }

    public static List<LocalMedia> getMMSList(List<MessageDetailEntity> list) {
        List<LocalMedia> mmsList = new ArrayList<LocalMedia>();
        for (int i = 0; i < list.size(); i++) {
            MessageDetailEntity entity = list.get(i);
            // Only entries with messageType 2 become media.
            if (entity.messageType == 2) {
                LocalMedia media = new LocalMedia();
                String mediaUrl = entity.mediaUrls;
                // A value still in JSON array form keeps only the text between the first [" and
                // the first "]: for example, ["a.jpg"] becomes a.jpg.
                if (mediaUrl.contains("[\"") && mediaUrl.contains("\"]")){
                    mediaUrl = mediaUrl.substring(mediaUrl.indexOf("[\"")+2,mediaUrl.indexOf("\"]"));
                }
                media.setPath(mediaUrl);
                // The compress path holds the message id so that getSelectedIndex can match it.
                media.setCompressPath("" + entity.id);
                mmsList.add(media);

            }
        }

        return mmsList;
    }

    /**
     * Returns the position of the entry whose stored id equals the message id, or -1 if none
     * matches.
     */
    public static int getSelectedIndex(List<LocalMedia> list, MessageDetailEntity entity) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCompressPath().equals("" + entity.id)) {
                return i;
            }
        }
        return -1;
    }
}
