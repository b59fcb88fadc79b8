/*
 * Drives the dial-pad screen: key taps and long-presses arrive through onViewClick and
 * onViewLongClick, which splice characters into callNum at the title field's cursor, redraw the
 * title through setNumTitle and play a tone per key through a SoundPool. callNum holds the typed
 * number, while the title EditText only displays it and supplies the cursor position, with the
 * soft keyboard suppressed. KeyPadPresenter supplies caller-ID numbers and the default number, and
 * reaches back through the KeyPadView methods to start a call, show an error or clear the pad.
 * EventBus events rerun the presenter's init or refresh the user state.
 */
package com.alrira.antphone.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseBarFragment;
import com.alrira.antphone.entity.event.UserNumberRefreshEvent;
import com.alrira.antphone.entity.event.UserRefreshEvent;
import com.alrira.antphone.presenter.KeyPadPresenter;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.PermissionPageUtils;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.view.activity.CallActivity;
import com.alrira.antphone.view.activity.ContactUpdateActivity;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.view.KeyPadView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyPadFragment extends BaseBarFragment<KeyPadPresenter> implements KeyPadView {

    /**
     * Shows the outbound caller ID; it is assigned by the view binding, so it stays null until
     * binding has run.
     */
    TextView tvFromNum;

    /**
     * Number typed so far, kept to at most 20 characters by addNum; when it is empty the delete
     * icon is hidden.
     */
    private String callNum = "";

    public static KeyPadFragment newInstance() {
        return new KeyPadFragment();
    }

    @Override
    protected KeyPadPresenter initPresenter() {
        return new KeyPadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_keypad;
    }

    /**
     * Title field from the bar base class; its selection start is the cursor used both for
     * inserting and deleting in callNum.
     */
    EditText etTitle;

    /**
     * Makes the title a cursor-only field, then adds a delete icon that removes the character
     * before the cursor and an add-contact icon. It also creates the SoundPool and, until the
     * notice has been accepted, shows a permission notice.
     */
    @Override
    protected void initView() {
        etTitle = getTitleView();
        etTitle.setFocusable(true);
        disableShowInput();
        setTitleSize(22);
        addRightIcon(R.drawable.icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A cursor at 0 has nothing to its left, so nothing is deleted.
                int cursor = etTitle.getSelectionStart();
                if (cursor == 0) {
                    return;
                }
                // The title may show callNum formatted, so the cursor is turned into its place in
                // callNum: "+44 20712345|6" is place 11 of "+44207123456".
                int index = toNumIndex(cursor);
                StringBuffer stringBuffer = new StringBuffer(callNum);
                boolean end = false;
                // At or past the end, the last character is dropped: with "123" and the cursor at
                // 3 the result is "12". Otherwise the character at index-1 goes: with the cursor at
                // 1, "123" becomes "23".
                if (cursor >= etTitle.getEditableText().length()) {
                    end = true;
                    stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
                } else {
                    stringBuffer.replace(index - 1, index, "");
                }
                callNum = stringBuffer.toString();
                setNumTitle();

                // setNumTitle rewrites the text, so the cursor is restored afterwards, either to
                // the new end or one character left of where it was.
                if (end) {
                    etTitle.setSelection(etTitle.getEditableText().length());
                } else {
                    etTitle.setSelection(toTitleIndex(index - 1));
                }
                // Once the number is empty, the delete icon gives way to the user icon.
                if (callNum.length() == 0) {
                    hiddenRightIcon();
                    showUserIcon();
                }
            }
        });
        addLeftIcon(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the new-contact screen prefilled with the typed number.
                ContactUpdateActivity.launchNew(getActivity(), getCallNum());
            }
        });
        // The delete icon starts hidden because callNum starts empty.
        hiddenRightIcon();
        getPresenter().init();
        // Pool of up to 10 simultaneous streams on the system stream; playVoice depends on it
        // being created here.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

        //第一次进入展示提示框
        boolean tipFlag = SpConfigUtil.build().getBoolean("PERMISSION_TIP_FLAG");
        // This code sets the flag only in the positive button's handler, so closing the notice any
        // other way shows it again on the next visit.
        if (!tipFlag) {
          AlertDialog alertDialog = new AlertDialog.Builder(getContext())
            .setTitle("Permission Notice")
            .setMessage("When your device goes into sleep or app standby mode, the new battery optimization settings in Android will prevent the AlriRa app from receiving incoming calls and message notifications.\n\nTo ensure that you continue to receive incoming calls and message notifications, go to your device [Settings] -> [App Permissions] Enable the following authorizations:\nMicrophone, Phone, Contact, Storage Space, Self-starting, Lock Screen Display, Background Pop-up Interface")
            .setPositiveButton("Ok, Go to setting", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  // The flag is stored before the jump, so an exception while opening the settings
                  // page does not bring the notice back.
                  SpConfigUtil.build().put("PERMISSION_TIP_FLAG", true);
                  //跳到权限管理界面
                  PermissionPageUtils permissionPageUtils = new PermissionPageUtils(getContext());
                  permissionPageUtils.jumpPermissionPage();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }).create();
            alertDialog.show();
        }
      }

    /**
     * Stops the system keyboard from opening when the title gets focus, while the field still
     * shows a cursor. API 10 and below use TYPE_NULL. Newer levels try setShowSoftInputOnFocus and
     * then setSoftInputShownOnFocus by reflection, and each attempt ignores any failure, so a
     * method that is not found is simply skipped.
     */
    public void disableShowInput() {
        if (Build.VERSION.SDK_INT <= 10) {
            etTitle.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(etTitle, false);
            } catch (Exception e) {
            }
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(etTitle, false);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Digit, star and hash keys insert their character and play its tone. The call button hands
     * off to the presenter, and the caller-ID label opens the number picker.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num_0:
                addNum(0);
                playVoice(R.raw.m0);
                break;
            case R.id.ll_num_1:
                addNum(1);
                playVoice(R.raw.m1);
                break;
            case R.id.ll_num_2:
                addNum(2);
                playVoice(R.raw.m2);
                break;
            case R.id.ll_num_3:
                addNum(3);
                playVoice(R.raw.m3);
                break;
            case R.id.ll_num_4:
                addNum(4);
                playVoice(R.raw.m4);
                break;
            case R.id.ll_num_5:
                addNum(5);
                playVoice(R.raw.m5);
                break;
            case R.id.ll_num_6:
                addNum(6);
                playVoice(R.raw.m6);
                break;
            case R.id.ll_num_7:
                addNum(7);
                playVoice(R.raw.m7);
                break;
            case R.id.ll_num_8:
                addNum(8);
                playVoice(R.raw.m8);
                break;
            case R.id.ll_num_9:
                addNum(9);
                playVoice(R.raw.m9);
                break;
            case R.id.ll_num_star:
                addNum("*");
                playVoice(R.raw.mstar);
                break;
            case R.id.ll_num_well:
                addNum("#");
                playVoice(R.raw.mj);
                break;
            case R.id.iv_keypad_call:
                getPresenter().call();
                break;
            case R.id.tv_fromnum:
                showNumListDialog();
                break;
        }
    }

    /**
     * A long press on 0 inserts "+" and plays the 0 tone. Returning true consumes every long
     * press, so no click follows it.
     */
    public boolean onViewLongClick(View view) {
        if (view.getId() == R.id.ll_num_0) {
            addNum("+");
            playVoice(R.raw.m0);
        }
        return true;
    }

    /**
     * Shows nothing when the presenter has no numbers. Picking an item shows it as the caller ID
     * and stores its id under NUMBER_DEFULT.
     */
    private void showNumListDialog() {
        ArrayList<BottomListDialog.BottomListItem> items = getPresenter().getNumberItems();
        if (items == null || items.size() == 0){
            return;
        }
        DialogUtils.buildBottomListDialog(getActivity()).setTitleTxt("Outbound Caller ID").setDataList(items)
                .setSelectCode(getPresenter().getDefaultNumber())
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem bottomListItem, int selectIndex) {
                        showNumFromDialog(bottomListItem.code);
                        SpAcountUtil.build().put("NUMBER_DEFULT", Long.parseLong(bottomListItem.id));
                    }
                })
                .show();
    }

    /**
     * The digit becomes its text form, for example 7 becomes "7".
     */
    private void addNum(int digit) {
        addNum(digit + "");
    }

    private void addNum(String key) {
        // Once callNum reaches 20 characters, a further key press shows a toast and adds nothing.
        if (callNum.length() < 20) {
            int index = toNumIndex(etTitle.getSelectionStart());

            StringBuffer stringBuffer = new StringBuffer(callNum);
            boolean end = false;
            // A cursor at or past the end appends the character. Otherwise it is inserted at the
            // cursor: "1234" with the cursor at 2 plus "9" gives "12934", and the cursor moves to
            // 3.
            if (index >= stringBuffer.length()) {
                end = true;
                stringBuffer.append(key);
            } else {
                stringBuffer.insert(index, key);
            }
            callNum = stringBuffer.toString();
            setNumTitle();

            if (end) {
                etTitle.setSelection(etTitle.getEditableText().length());
            } else {
                etTitle.setSelection(toTitleIndex(index + 1));
            }

            // Any typed character brings back the delete icon and the left-side action.
            showRightIcon();
            showLeftOper();
        } else {
            showToast("Please enter a valid phone number");
        }
    }

    /**
     * Loads the resource into the pool on every press and plays it from the load-complete
     * listener, using the sample id the listener reports, so each press plays its own tone. The
     * play arguments are full left and right volume, priority 0, no loop and normal rate.
     */
    private void playVoice(int resource) {
        //第一個是本類的Context
        //第二個是要播放的聲音文件
        sp.load(getActivity(), resource, 1);
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //第一個參數是Load的返回值
                sp.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Created in initView and released in onDestroy; playVoice assumes it is already set.
     */
    SoundPool sp;

    @Override
    public void onDestroy() {
        if (sp != null) {
            sp.release();
        }
        super.onDestroy();
    }

    /**
     * Place in callNum of the title position titleIndex: the number characters before it are
     * counted, so the spaces, brackets and dashes of a formatted title are skipped.
     */
    private int toNumIndex(int titleIndex) {
        return etTitle.getEditableText().toString().substring(0, titleIndex).replaceAll("[^0-9+*#]", "").length();
    }

    /**
     * Title position just after the first numIndex number characters of the shown text, the
     * reverse of toNumIndex.
     */
    private int toTitleIndex(int numIndex) {
        String title = etTitle.getEditableText().toString();
        int i = 0;
        while (i < title.length() && numIndex > 0) {
            if ("0123456789+*#".indexOf(title.charAt(i++)) >= 0) {
                numIndex--;
            }
        }
        return i;
    }

    /**
     * Numbers containing "+" are shown through PhoneFormatUtils formatting; all others are shown
     * as typed.
     */
    private void setNumTitle() {
        if (TextUtils.isEmpty(callNum)) {
            setTitleTxt("");
        } else {
            if (callNum.indexOf("+") != -1) {
                setTitleTxt(PhoneFormatUtils.getFormatPhoneNumber(callNum));
            } else {
                setTitleTxt(callNum);
            }
        }
    }

    @Override
    public void gotoCallActivity(String toNum) {
        // Starts an outgoing call from the presenter's default number to toNum.
        CallActivity.launchOut(getActivity(), getPresenter().getDefaultNumber(), toNum);
    }

    @Override
    public void showFromNum(String fromNum) {
        tvFromNum.setText(getResources().getString(R.string.from_txt, fromNum));
    }

    /**
     * When the alias switch is on and a non-empty alias exists for code, the label shows the
     * alias; otherwise it shows the formatted number.
     */
    public void showNumFromDialog(String code) {
        if (AliasUtil.getInstance().isAliasSwitchOpen() && AliasUtil.getInstance().getAliasWithNumber(code) != null && !AliasUtil.getInstance().getAliasWithNumber(code).isEmpty()) {
            tvFromNum.setText(getResources().getString(R.string.from_txt,  AliasUtil.getInstance().getAliasWithNumber(code)));
        } else {
            tvFromNum.setText(getResources().getString(R.string.from_txt,  PhoneFormatUtils.getFormatPhoneNumber(code)));
        }
    }

    @Override
    public String getCallNum() {
        return callNum;
    }

    @Override
    public void showCallNum(String num) {
        // Replaces the whole number, puts the cursor at the end and shows both icons.
        callNum = num;
        setNumTitle();
        etTitle.setSelection(etTitle.getEditableText().length());
        showRightIcon();
        showLeftOper();
    }

    @Override
    public void showNumErrorDialog() {
        TipDialog tip = DialogUtils.buildTipDialog(getActivity());
        tip.setTitleTxt("Cannot Call").setContextTxt("The phone number of call is error!").setBtn("OK").setListener(new TipDialog.OnDialotClickListener() {
            @Override
            public void onDialogClick(int index) {
                // Only button index 0 clears the number and closes the dialog.
                if (index == 0) {
                    callNum = "";
                    setNumTitle();
                    tip.dismiss();
                }
            }
        }).show();
    }

    @Override
    public void showToast(String txt) {
        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cleanNum() {
        callNum = "";
        setTitleTxt("");
        hiddenRightIcon();
        showUserIcon();
    }

    /**
     * Delivered on the main thread, so UI state can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshEvent(UserRefreshEvent event) {
        changeUserState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumberRefreshEvent(UserNumberRefreshEvent event) {
        // Reloads the presenter's data when the user's numbers change.
        getPresenter().init();
    }
}
