/*
 * Builds every backend endpoint address from one base address, taken from a system property with a
 * loopback default. The static initializer runs setUrl on first use of the class, so all fields
 * are filled before anyone reads them. Calling setUrl again after changing the property rebuilds
 * BASE_URL and every endpoint together. The fields are public mutable statics, so code that copied
 * an address earlier keeps the old value. Paths are grouped by area: user, password, app, file,
 * heartbeat, contact, block, sms, call and number.
 */
package com.alrira.antphone.http;

/**
 * Backend addresses. The base address comes from the system property "antphone.server"
 * (for example "http://127.0.0.1:8690") and defaults to the loopback address on port 8690.
 */
public class UrlConfig {
    public static final String SERVER_PROPERTY = "antphone.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8690";

    /**
     * Holds the base with all trailing slashes removed, the same string every endpoint starts
     * with.
     */
    public static String BASE_URL;

    public static String URL_GET_TIMESTAMP;
    public static String URL_SIGN_IN_POST;
    public static String URL_SIGIN_OUT_POST;
    public static String URL_USER_NUM_LIST_GET;
    public static String URL_USER_UPDATE;
    public static String URL_UPDATE_TOKEN_POST;
    public static String URL_CHECK_SIP_LOGIN_GET;
    public static String URL_CODE_GET;
    public static String URL_SMS_GET;
    public static String URL_RESET_PASSWROD;
    public static String URL_IMAGE_OPEN_GET;
    public static String URL_CHECK_UPDATE_GET;
    public static String URL_IMAGE_UPLOAD_POST;
    public static String URL_HEAR_BEAT_GET;
    public static String URL_HEAR_BEAT_CB_POST;
    public static String URL_CONTACTS_LIST;
    public static String URL_CONTACT_ADD_POST;
    public static String URL_CONTACT_UPDATE_POST;
    public static String URL_CONTACT_DELETE_POST;
    public static String URL_CONTACT_STAR_POST;
    public static String URL_BLOCK_NUM_GET;
    public static String URL_BLOCK_ADD_POST;
    public static String URL_BLOCK_REMOVE_POST;
    public static String URL_MASSAGES_LIST;
    public static String URL_SMS_LIST_GET;
    public static String URL_SMS_DETAIL_GET;
    public static String URL_SMS_VOICE_LIST;
    public static String URL_MESSAGE_SEND_POST;
    public static String URL_SMS_SEND_BATCH_POST;
    public static String URL_SMS_SEND_MMS;
    public static String URL_SMS_SEND_MMS_BATCH;
    public static String URL_SMS_SET_READ;
    public static String URL_SMS_SET_ALL_READ;
    public static String URL_RECENTS_LIST;
    public static String URL_VOICE_INFO_GET;
    public static String URL_VOICEMAIL_CALL_INFO;
    public static String URL_VOICEMAIL_FUNCTION;
    public static String URL_TWILIO_ACCESS_TOKEN;
    public static String URL_NUMBER_INFO_GET;
    public static String URL_CALL_FORWAD_DETAIL_GET;
    public static String URL_IVR_DETAIL_GET;
    public static String URL_ADD_IVR_POST;
    public static String URL_UPDATE_IVR_POST;

    static {
        // Fills the fields when the class is first loaded, so a reader never sees them null.
        setUrl();
    }

    public static void setUrl() {
        // The default applies only when the property is absent. A property that is set but blank
        // becomes "" after trim, and every address is then a bare path such as "/api/timestamp".
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        BASE_URL = base;

        URL_GET_TIMESTAMP = base + "/api/timestamp";
        URL_SIGN_IN_POST = base + "/api/user/login";
        URL_SIGIN_OUT_POST = base + "/api/user/logout";
        URL_USER_NUM_LIST_GET = base + "/api/user/numbers";
        URL_USER_UPDATE = base + "/api/user/update";
        URL_UPDATE_TOKEN_POST = base + "/api/user/push-token";
        URL_CHECK_SIP_LOGIN_GET = base + "/api/user/sip-status";
        URL_CODE_GET = base + "/api/password/captcha";
        URL_SMS_GET = base + "/api/password/sms-code";
        URL_RESET_PASSWROD = base + "/api/password/reset";
        URL_IMAGE_OPEN_GET = base + "/api/app/cover";
        URL_CHECK_UPDATE_GET = base + "/api/app/version";
        URL_IMAGE_UPLOAD_POST = base + "/api/file/upload";
        URL_HEAR_BEAT_GET = base + "/api/heartbeat";
        URL_HEAR_BEAT_CB_POST = base + "/api/heartbeat/ack";
        URL_CONTACTS_LIST = base + "/api/contact/list";
        URL_CONTACT_ADD_POST = base + "/api/contact/add";
        URL_CONTACT_UPDATE_POST = base + "/api/contact/update";
        URL_CONTACT_DELETE_POST = base + "/api/contact/delete";
        URL_CONTACT_STAR_POST = base + "/api/contact/star";
        URL_BLOCK_NUM_GET = base + "/api/block/list";
        URL_BLOCK_ADD_POST = base + "/api/block/add";
        URL_BLOCK_REMOVE_POST = base + "/api/block/remove";
        URL_MASSAGES_LIST = base + "/api/sms/conversations";
        URL_SMS_LIST_GET = base + "/api/sms/list";
        URL_SMS_DETAIL_GET = base + "/api/sms/detail";
        URL_SMS_VOICE_LIST = base + "/api/sms/voicemails";
        URL_MESSAGE_SEND_POST = base + "/api/sms/send";
        URL_SMS_SEND_BATCH_POST = base + "/api/sms/send-batch";
        URL_SMS_SEND_MMS = base + "/api/sms/send-mms";
        URL_SMS_SEND_MMS_BATCH = base + "/api/sms/send-mms-batch";
        URL_SMS_SET_READ = base + "/api/sms/read";
        URL_SMS_SET_ALL_READ = base + "/api/sms/read-all";
        URL_RECENTS_LIST = base + "/api/call/recents";
        URL_VOICE_INFO_GET = base + "/api/call/list";
        URL_VOICEMAIL_CALL_INFO = base + "/api/call/info";
        URL_VOICEMAIL_FUNCTION = base + "/api/call/function";
        URL_TWILIO_ACCESS_TOKEN = base + "/api/call/twilio-token";
        URL_NUMBER_INFO_GET = base + "/api/number/info";
        URL_CALL_FORWAD_DETAIL_GET = base + "/api/number/forward";
        URL_IVR_DETAIL_GET = base + "/api/number/ivr";
        URL_ADD_IVR_POST = base + "/api/number/ivr/add";
        URL_UPDATE_IVR_POST = base + "/api/number/ivr/update";
    }
}
