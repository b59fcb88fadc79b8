/*
 * Table-stored settings for one of the user's numbers: which features are enabled, platform and
 * type codes, and IVR and forwarding fields. getFortmapNumber formats the number for display with
 * a leading plus and a space after the country code.
 */
package com.alrira.antphone.entity;

import android.text.TextUtils;

import com.orm.dsl.Table;

@Table
public class UserNumEntity {
    public Long id;
    public int voiceEnabled;//是否开启来电功能
    public int smsEnabled;//是否开启短信功能
    public int mmsEnabled;//是否开启彩信短信
    public int source;
    public int platform;
    public String alias;
    public String areaCode;
    public String countryCode;
    public String number;
    public int numberType;
    public int enabled;
    public String ivrName;
    public int ivrId;
    public String forwardNumber;
    public String loops;
    public String text;
    public String functionType;
    public String voice;
    public String language;
    public String digits;

    /**
     * An empty number gives an empty string. If number starts with countryCode, e.g. 1234567 with
     * code 1, the first match becomes +1 and a space, giving +1 234567; otherwise the number is
     * returned as it is. A null countryCode with a non-empty number throws.
     */
    public String getFortmapNumber() {

        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (number.startsWith(countryCode)) {
            return number.replaceFirst(countryCode, "+" + countryCode + " ");
        }
        return number;
    }

    /**
     * Leaves out mmsEnabled.
     */
    @Override
    public String toString() {
        return "UserNumEntity{" +
                "id=" + id +
                ", voiceEnabled=" + voiceEnabled +
                ", source=" + source +
                ", platform=" + platform +
                ", alias='" + alias + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", smsEnabled=" + smsEnabled +
                ", number='" + number + '\'' +
                ", numberType=" + numberType +
                ", enabled=" + enabled +
                ", ivrName='" + ivrName + '\'' +
                ", ivrId=" + ivrId +
                ", forwardNumber='" + forwardNumber + '\'' +
                ", loops=" + loops +
                ", text='" + text + '\'' +
                ", functionType=" + functionType +
                ", voice=" + voice +
                ", language='" + language + '\'' +
                ", digits='" + digits + '\'' +
                '}';
    }
}
