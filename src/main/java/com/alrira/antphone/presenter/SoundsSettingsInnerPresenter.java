/*
 * Loads and saves a ringtone choice and a vibrate flag for one of two message kinds. The view's
 * type "new" selects the NEW_MSG keys, and any other value selects the SEND_MSG keys. init fills
 * the view from the stored values, while saveSound writes the view's current choice back under the
 * same keys and closes the screen.
 */
package com.alrira.antphone.presenter;

import android.media.Ringtone;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.utils.RingToneUtil;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.view.view.SoundsSettingsInnerView;

import java.util.List;

public class SoundsSettingsInnerPresenter extends BasePresenter<SoundsSettingsInnerView> {

    public SoundsSettingsInnerPresenter(SoundsSettingsInnerView view) {
        super(view);
    }

    public void init() {
        getView().showDialog();
        // The list is loaded synchronously on the calling thread, so the dialog is only shown for
        // the length of this call.
        List<Ringtone> ringToneList = RingToneUtil.build().getRingToneList();
        getView().dismissLoaddingDialog();

        getView().setVoiceList(ringToneList);
        String selectSound = "";
        if (getView().getType().equals("new")) {
            selectSound = "NEW_MSG";
        } else {
            selectSound = "SEND_MSG";
        }
        // The stored position is looked up by the same key that saveSound writes.
        Integer position = RingToneUtil.build().getSelectedPos(selectSound);
        getView().setSelectItem(position);

        String vibrateKey = "";
        if (getView().getType().equals("new")) {
            vibrateKey = "NEW_MSG_VIBRATE";
        } else {
            vibrateKey = "SEND_MSG_VIBRATE";
        }
        // The vibrate flag is read with getBoolean under the type-specific key.
        boolean status = SpConfigUtil.build().getBoolean(vibrateKey);
        getView().setVibrateStatus(status);
    }

    public void saveSound() {
        String selectSound = "";
        if (getView().getType().equals("new")) {
            selectSound = "NEW_MSG";
        } else {
            selectSound = "SEND_MSG";
        }
        Integer position = getView().getSelectedPos();
        // Saves the selected position under NEW_MSG or SEND_MSG, matching the key init reads.
        RingToneUtil.build().saveSounds(selectSound, position);

        String vibrateKey = "";
        if (getView().getType().equals("new")) {
            vibrateKey = "NEW_MSG_VIBRATE";
        } else {
            vibrateKey = "SEND_MSG_VIBRATE";
        }
        boolean vibrate = getView().getVibrateStatus();
        SpConfigUtil.build().put(vibrateKey, vibrate);
        getView().finishActivity();
    }

}
