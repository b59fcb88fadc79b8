/*
 * The signed-in user, kept in Sugar: profile, status, alias switch, plan type, the session id and
 * the SIP accounts of the Plivo and Onvilio lines.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.R;
import com.orm.dsl.Table;

@Table
public class UserInfoEntity {
    /**
     * Status codes are the strings "0" to "3" held in useStatus. Both getters below treat any
     * other value, null included, as available.
     */
    private static final String STATE_INVISIBLE = "0";
    private static final String STATE_AVAILABLE = "1";
    private static final String STATE_BUSY = "2";
    private static final String STATE_DO_NOT_DISTURB = "3";

    public long id;
    public String firstName;
    public String img;
    public String statusMsg;
    /**
     * A new entity starts as available ("1").
     */
    public String useStatus = STATE_AVAILABLE;
    public boolean aliasSwitch;
    public int type;
    public String sessionId;
    public String sipName;
    public String sipPassword;
    public String sipUserName4Onvilio;
    public String sipPassword4Onvilio;

    /**
     * equals is called on the constant, so a null useStatus does not throw. It falls through to
     * the available icon, matching getStateTxt.
     */
    public int getStateIconId() {
        if (STATE_INVISIBLE.equals(useStatus)) {
            return R.drawable.user_info_state_invisible;
        } else if (STATE_BUSY.equals(useStatus)) {
            return R.drawable.user_info_state_busy;
        } else if (STATE_DO_NOT_DISTURB.equals(useStatus)) {
            return R.drawable.user_info_state_dnd;
        }
        return R.drawable.user_info_state_available;
    }

    public String getStateTxt() {
        if (STATE_INVISIBLE.equals(useStatus)) {
            return "Invisible";
        } else if (STATE_BUSY.equals(useStatus)) {
            return "Busy";
        } else if (STATE_DO_NOT_DISTURB.equals(useStatus)) {
            return "Do Not Disturb";
        }
        return "Available";
    }

    /**
     * Returns sipPassword, which belongs to the Plivo line; the Onvilio password is kept in its
     * own field.
     */
    public String getPlivoPassword() {
        return sipPassword;
    }

    public String getOnvilioPassword() {
        return sipPassword4Onvilio;
    }
}
