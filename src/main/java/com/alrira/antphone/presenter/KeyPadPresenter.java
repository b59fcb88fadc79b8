/*
 * Drives a dial-pad screen. It shows which of the user's numbers calls go out from, using an alias
 * instead when the alias switch is on and one exists. It offers the user's numbers as list items
 * to pick from, and turns the typed digits into a dialable number before the view starts the call.
 * Each method reads the default number again from the application context, so no state is kept in
 * this presenter.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.NumberUtils;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.KeyPadView;

import java.util.ArrayList;
import java.util.List;

public class KeyPadPresenter extends BasePresenter<KeyPadView> {

    public KeyPadPresenter(KeyPadView view) {
        super(view);
    }

    public void init() {
        UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
        if (userNumEntity != null) {
            String showNum = userNumEntity.getFortmapNumber();

            if (AliasUtil.getInstance().isAliasSwitchOpen()) {
                // The alias is looked up up to three times; a null or empty alias falls back to
                // the formatted number.
                if (AliasUtil.getInstance().getAliasWithNumber(userNumEntity.number) != null &&  !AliasUtil.getInstance().getAliasWithNumber(userNumEntity.number).isEmpty()) {
                    getView().showFromNum(AliasUtil.getInstance().getAliasWithNumber(userNumEntity.number));
                } else {
                    getView().showFromNum(showNum);
                }
            } else {
                getView().showFromNum(showNum);
            }
        } else {
            getView().showFromNum("no phone number");
        }
    }

    public String getDefaultNumber() {
        UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
        if (userNumEntity == null) {
            return "";
        }
        return userNumEntity.number;
    }

    public String getDefaultNumberCode() {
        UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
        if (userNumEntity == null) {
            return "";
        }
        return userNumEntity.countryCode;
    }

    public ArrayList<BottomListDialog.BottomListItem> getNumberItems() {
        List<UserNumEntity> userNumEntityList = VoipApplication.context.getUserNumEntityList();
        // A missing or empty number list yields null, not an empty list, so callers must check for
        // null.
        if (userNumEntityList == null || userNumEntityList.size() == 0) {
            return null;
        }
        ArrayList<BottomListDialog.BottomListItem> itemList = new ArrayList<>();
        for (UserNumEntity userNumEntity : userNumEntityList) {
            BottomListDialog.BottomListItem item = new BottomListDialog.BottomListItem(userNumEntity.getFortmapNumber(), userNumEntity.number,userNumEntity.id.longValue());
            itemList.add(item);
        }
        return itemList;
    }

    public void call() {
        String strNum = getView().getCallNum();
        // An empty entry places no call; it fills the pad with the number saved under
        // RECENT_CALL_NUM, so pressing call twice redials the last number.
        if (TextUtils.isEmpty(strNum)) {
            String recent_call_num = SpAcountUtil.build().getString("RECENT_CALL_NUM");
            if (!TextUtils.isEmpty(recent_call_num)) {
                getView().showCallNum(recent_call_num);
            }
            return;
        }
        if (strNum.contains("*") || strNum.contains("#")) {
            getView().showToast("The phone number of call is error!");
            return;
        }
        // The length check runs before prefix rewriting, so the count includes any international
        // dial prefix.
        if (strNum.length() < 8) {
            getView().showNumErrorDialog();
            return;
        }
        // Each international dial prefix is replaced by "+", e.g. "0011612…" becomes "+612…", and
        // "011…" or "010…" lose three characters.
        if (strNum.startsWith("0011")) {
            strNum = "+" + strNum.substring(4, strNum.length());
        } else if (strNum.startsWith("011")) {
            strNum = "+" + strNum.substring(3, strNum.length());
        }else if(strNum.startsWith("010")){
            strNum = "+" + strNum.substring(3, strNum.length());
        }
        // A number without "+" is treated as local. A leading 0 is replaced by the country code
        // taken from the default number. The code is then prepended again only if PhoneFormatUtils
        // does not already detect that code at the start. No "+" is added on this path.
        if (strNum.indexOf("+") == -1) {//是本地号码
            String fromNum = getDefaultNumber();
            String country_code = PhoneFormatUtils.getPhoneNumberCode(fromNum);
            String head = strNum.substring(0, 1);
            if (TextUtils.equals(head, "0")) {
                strNum = country_code + strNum.substring(1);
            }
            if (!TextUtils.equals(PhoneFormatUtils.getPhoneNumberCode(strNum), country_code)) {
                strNum = country_code + strNum;
            }
        }
        // The normalised number is saved before the voice check, so a call attempt that failed can
        // still be recalled with an empty press.
        SpAcountUtil.build().put("RECENT_CALL_NUM", strNum);
        if (VoipApplication.context.isVoiceEnabled()) {
            getView().gotoCallActivity(strNum);
            // The pad is cleared only once the call has been handed to the view; on failure the
            // typed number stays.
            getView().cleanNum();
        }else{
            getView().showToast("Cannot place the call since VOIP is unavailable. Please try again later.");
            // A restart is requested only when the manager reports ready; otherwise the user just
            // sees the toast.
            if(OnvilioManager.isReady()){
                OnvilioManager.getInstance().restart();
            }
        }
    }

    public String getNumShowFortmat(String num) {
        return NumberUtils.getPhoneFortMat(num);
    }
}
