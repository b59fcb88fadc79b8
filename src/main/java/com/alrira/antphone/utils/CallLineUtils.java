/*
 * The call region the VoIP lines connect through. The user picks it at sign-in or in the profile;
 * the choice is kept in the settings (TW_REGIONID, read when the Twilio line registers) and given
 * to the Twilio line at once.
 */
package com.alrira.antphone.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alrira.antphone.entity.CallLineEntity;

import java.util.ArrayList;
import java.util.List;

public class CallLineUtils {

    /**
     * Stores the region id, such as "us1", not the display name.
     */
    private static final String KEY_REGION_ID = "TW_REGIONID";
    private static final String DEFAULT_REGION_ID = "us1";

    private static CallLineUtils instance;
    /**
     * Fixed order, so a list position is also the row index in the dialog.
     */
    private final List<CallLineEntity> lines = new ArrayList<>();

    public static synchronized CallLineUtils build() {
        if (instance == null) {
            instance = new CallLineUtils();
        }
        return instance;
    }

    /**
     * The region list is built once, in the private constructor, for the singleton.
     */
    private CallLineUtils() {
        addLine("North America (Virginia)", "us1");
        addLine("North America (Oregon)", "us2");
        addLine("Europe (Ireland)", "ie1");
        addLine("Europe (Frankfurt)", "de1");
        addLine("Asia Pacific (Singapore)", "sg1");
        addLine("Asia Pacific (Tokyo)", "jp1");
        addLine("Asia Pacific (Sydney)", "au1");
        addLine("South America (Sao Paulo)", "br1");
    }

    private void addLine(String name, String regionId) {
        CallLineEntity entity = new CallLineEntity();
        entity.name = name;
        entity.regionId = regionId;
        lines.add(entity);
    }

    /**
     * The name of the chosen call region (the default region until one is chosen).
     */
    public String requestCallLine() {
        // The list is never empty and currentIndex returns an index inside it, so get cannot go
        // out of range.
        return lines.get(currentIndex()).name;
    }

    public void showSelectLocationDialog(Activity activity, final OnDialogDoneListener listener) {
        // Names are kept in list order, so the clicked row which maps straight back to lines.
        String[] names = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            names[i] = lines.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Location")
                .setSingleChoiceItems(names, currentIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallLineEntity line = lines.get(which);
                        // The id is saved before Twilio is told, so the choice persists even if
                        // setRegion fails. The listener gets the display name, not the id.
                        SpConfigUtil.build().put(KEY_REGION_ID, line.regionId);
                        TwillioCallUtil.build().setRegion(line.regionId);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDialogDone(line.name);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private int currentIndex() {
        String regionId = SpConfigUtil.build().getString(KEY_REGION_ID);
        // Empty or unset falls back to "us1".
        if (TextUtils.isEmpty(regionId)) {
            regionId = DEFAULT_REGION_ID;
        }
        for (int i = 0; i < lines.size(); i++) {
            if (regionId.equals(lines.get(i).regionId)) {
                return i;
            }
        }
        // An unknown stored id falls back to index 0, which is also "us1". The stored value stays
        // unchanged until the user picks a region.
        return 0;
    }

    public interface OnDialogDoneListener {
        void onDialogDone(String location);
    }
}
