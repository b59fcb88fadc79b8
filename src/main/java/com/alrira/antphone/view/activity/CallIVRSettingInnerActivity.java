/*
 * Shows and edits the IVR settings of one number. launch puts the number into the intent as JSON,
 * and initView reads it back, shows a loading dialog and asks the presenter for the saved detail.
 * When setDetailInfo receives that detail, it fills the fields and wires the language, voice and
 * clear-button clicks to the language list that came with it. Save copies the field values back
 * onto userNumEntity, turning the voice label and the switches into codes, and passes it to the
 * presenter; saveSuccess or saveFail then ends the loading dialog. The language and voice pickers
 * use getCorrectVoice so the voice stays one that the chosen language offers.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.IVRDetailEntity;
import com.alrira.antphone.entity.LanguageEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.presenter.CallIVRSettingInnerPresenter;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.ToastUtil;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.dialog.WheelDialog;
import com.alrira.antphone.view.view.CallIVRSettingInnerView;
import com.alrira.antphone.widget.wheelview.WheelItem;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class CallIVRSettingInnerActivity extends BaseActivity<CallIVRSettingInnerPresenter> implements CallIVRSettingInnerView {
    EditText etIvr;
    TextView tvLanguage;
    TextView tvVoice;
    SwitchButton sbLoop;
    EditText etSpeech;
    SwitchButton sbStatus;
    RelativeLayout rlLanguage;
    RelativeLayout rlVoice;
    ImageView ivClean;

    /**
     * Intent extra key for the number serialized as JSON; initView reads it back under the same
     * key.
     */
    private static final String KEY_NUM_ENTITY = "numEntity";

    public static void launch(Context context, UserNumEntity numEntity) {
        Intent intent = new Intent(context, CallIVRSettingInnerActivity.class);
        intent.putExtra(KEY_NUM_ENTITY, JsonUtil.toJson(numEntity));
        context.startActivity(intent);
        // The static is set after startActivity, but initView replaces it with the object parsed
        // from the intent, so the screen edits its own deserialized copy.
        userNumEntity = numEntity;
    }
    /**
     * The number being edited. The save handler changes it in place before passing it to the
     * presenter.
     */
    private static UserNumEntity userNumEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_ivr_setting_inner);
    }

    @Override
    protected void initView() {
        // the number comes with the intent too, as the static is gone when the screen is recreated in a new process
        userNumEntity = JsonUtil.fromJson(getIntent().getStringExtra(KEY_NUM_ENTITY), UserNumEntity.class);
        setTitleTxt("Call IVR Settings");
        setRightBtn(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until saveSuccess or saveFail dismisses it.
                showLoaddingDialog();
                userNumEntity.digits = etIvr.getText().toString().trim();
                userNumEntity.language = tvLanguage.getText().toString().trim();
                // The "Woman" label saves as "1" and anything else as "2"; setDetailInfo reads "1"
                // back as Woman.
                userNumEntity.voice = tvVoice.getText().toString().trim().equals("Woman") ? "1" : "2";
                // Switches are stored as "1"/"0" strings for loops and as the int 1/0 for enabled.
                userNumEntity.loops = sbLoop.isChecked() ? "1" : "0";
                userNumEntity.text = etSpeech.getText().toString().trim();
                userNumEntity.enabled = sbStatus.isChecked() ? 1 : 0;
                getPresenter().save(userNumEntity);
            }
        });

        // Requests the saved detail for this number; the fields stay empty until setDetailInfo
        // fills them.
        showLoaddingDialog();
        getPresenter().getIVRDetail(userNumEntity);
    }

    @Override
    protected CallIVRSettingInnerPresenter initPresenter() {
        return new CallIVRSettingInnerPresenter(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void setDetailInfo(IVRDetailEntity info) {
        etIvr.setText(info.info.digits);
        tvLanguage.setText(info.info.language);
        // Voice code "1" shows as Woman and any other value, null included, as Man. Any loops
        // value other than "0" and any non-zero enabled turn their switches on.
        tvVoice.setText("1".equals(info.info.voice) ? "Woman" : "Man");
        sbLoop.setChecked("0".equals(info.info.loops) ? false : true);
        etSpeech.setText(info.info.text);
        sbStatus.setChecked(info.info.enabled == 0 ? false : true);

        // Puts the cursor after the restored digits; digits must be non-null here, since length()
        // is called on it.
        etIvr.setSelection(info.info.digits.length());

        // The listeners capture this info, so the pickers use the language list from the latest
        // detail while reading the current labels at click time.
        rlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("---------Click Language List---------");
                showLanguageList(info.languages, tvLanguage.getText().toString(), tvVoice.getText().toString());
            }
        });

        rlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceDialog(info.languages, tvLanguage.getText().toString(), tvVoice.getText().toString());
            }
        });

        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etIvr.setText("");
            }
        });
    }


    @Override
    public void saveFail() {
        dismissLoaddingDialog();
        showToast("Failed to save data");
    }

    @Override
    public void saveSuccess() {
        dismissLoaddingDialog();
        showToast("success");
        finish();
    }

    /**
     * Lists only the voices whose flag is "1" for the current language and preselects the current
     * label. Here Woman has code "0" and Man "1", while save writes "1" for Woman. The current
     * language label must match an entry, because get is called with the index that was found.
     */
    private void showVoiceDialog(List<LanguageEntity> languages, String language, String voice) {

        LanguageEntity languageEntity = languages.get(getSelectedLanguageIndex(languages, language));

        List<BottomListDialog.BottomListItem> lists = new ArrayList<BottomListDialog.BottomListItem>();
        if (languageEntity.woman.equals("1"))
            lists.add(new BottomListDialog.BottomListItem("Woman", "0"));
        if (languageEntity.man.equals("1"))
            lists.add(new BottomListDialog.BottomListItem("Man", "1"));

        String selectcode = voice.equals("Woman") ? "0" : "1";
        DialogUtils.buildBottomListDialog(this).setTitleTxt("Voice").setDataList(lists)
                .setSelectCode(selectcode)
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem item, int index) {
                        // Turns the picked item's code back into a label for tvVoice.
                        tvVoice.setText(item.code == "0" ? "Woman" : "Man");
                    }
                })
                .show();
    }


    /**
     * The wheel lists language names in list order, so wheel index i is languages.get(i). The list
     * must not be empty.
     */
    private void showLanguageList(List<LanguageEntity> languages, String language, String voice) {

        ArrayList<WheelItem> arrayList = new ArrayList<>();
        for (LanguageEntity languageEntity : languages) {
            arrayList.add(new WheelItem(languageEntity.language));
        }

        WheelDialog wheelDialog = DialogUtils.buildWheelDialog(this);
        wheelDialog.setItemData(arrayList);
        wheelDialog.setTitleTxt("Language");
        wheelDialog.setCanceledOnTouchOutside(true);

        int selectIndex = getSelectedLanguageIndex(languages, language);
        wheelDialog.setSelectedItem(selectIndex);
        // If the shown label matches no language (for example, an empty label), the first language
        // is shown and the voice is adjusted to it. Otherwise only the voice is checked against
        // the current language. Both happen as the dialog opens, before any pick.
        if (selectIndex < 0) {
            LanguageEntity tempEntity = languages.get(0);
            tvLanguage.setText(tempEntity.language);
            tvVoice.setText(getCorrectVoice(voice, tempEntity));
        } else {
            LanguageEntity tempEntity = languages.get(selectIndex);
            tvVoice.setText(getCorrectVoice(voice, tempEntity));
        }
        wheelDialog.show();

        // Each pick updates both labels, always checked against the voice captured when the dialog
        // opened. Example: Woman is open and language A has woman "0", so Man is shown; picking B
        // with woman "1" shows Woman again.
        wheelDialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
            @Override
            public void onWheelSelect(int index, WheelItem item) {
                tvLanguage.setText(languages.get(index).language);
                tvVoice.setText(getCorrectVoice(voice, languages.get(index)));
            }
        });

    }

    /**
     * Linear search for the first entry whose language equals the label. It returns -1 when none
     * matches or the list is empty.
     */
    private int getSelectedLanguageIndex(List<LanguageEntity> languages, String language) {
        int selectIndex = -1;
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).language.equals(language)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

    /**
     * Keeps the voice if the language offers it. Woman becomes Man when woman is "0", and Man
     * becomes Woman when man is "0". Labels other than Woman or Man come back unchanged.
     */
    private String getCorrectVoice(String voice, LanguageEntity entity) {
        if (voice.equals("Woman") && entity.woman.equals("0")) {
            voice = "Man";
        } else if (voice.equals("Man") && entity.man.equals("0")) {
            voice = "Woman";
        }
        return voice;
    }
}
