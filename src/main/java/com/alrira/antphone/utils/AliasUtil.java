/*
 * Aliases of the user's own numbers, shown in place of the number while the user's alias switch
 * is on.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.UserInfoEntity;
import com.alrira.antphone.entity.UserNumEntity;

import java.util.List;

public class AliasUtil {

    private static AliasUtil instance;

    public static synchronized AliasUtil getInstance() {
        if (instance == null) {
            instance = new AliasUtil();
        }
        return instance;
    }

    public boolean isAliasSwitchOpen() {
        UserInfoEntity userInfo = VoipApplication.context.getUserInfo();
        return userInfo != null && userInfo.aliasSwitch;
    }

    /**
     * The alias of the user's number equal to number ("+" and formatting ignored), or "" when the
     * number is not the user's or has no alias.
     */
    public String getAliasWithNumber(String number) {
        String key = PhoneFormatUtils.getFormatPhoneNumberWithoutPlus(number);
        if (key.isEmpty()) {
            return "";
        }
        List<UserNumEntity> list = VoipApplication.context.getUserNumEntityList();
        if (list == null) {
            return "";
        }
        for (UserNumEntity entity : list) {
            if (key.equals(PhoneFormatUtils.getFormatPhoneNumberWithoutPlus(entity.number))) {
                return entity.alias == null ? "" : entity.alias.trim();
            }
        }
        return "";
    }
}
