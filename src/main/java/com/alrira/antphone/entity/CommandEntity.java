/*
 * Wraps an incoming command as an integer code, an id and a loose data map. The is* methods sort
 * the code into message, message-state, record, contact or user-info groups. getEntity turns the
 * map into the requested class by serializing it to JSON with JsonUtil and parsing it back. Before
 * doing so, it rewrites the mediaUrls entry in place.
 */
package com.alrira.antphone.entity;

import com.alrira.antphone.utils.JsonUtil;

import java.util.Map;

public class CommandEntity {
    public static final int COMMAND_MESSAGE_SEND = 10001;
    public static final int COMMAND_MESSAGE_UPDATE = 10002;
    public static final int COMMAND_MESSAGE_RECEIVE = 10004;
    public static final int COMMAND_MESSAGE_READ = 10005;
    public static final int COMMAND_VOICEMAIL_READ = 10006;

    public static final int COMMAND_CONTACT_ADD = 10021;
    public static final int COMMAND_CONTACT_UPDATE = 10022;
    public static final int COMMAND_CONTACT_DELETE = 10023;

    public static final int COMMAND_VOICE_ADD = 10011;
    public static final int COMMAND_RECORD_UPDATE = 10012;

    public static final int COMMAND_NUMBER_UPDATE = 100000;
    public static final int COMMAND_USERINFO_UPDATE = 10041;
    public static final int COMMAND_USER_STATUS = 10051;

    public int command;
    public String id;
    public Map<String, Object> data;


    public boolean isMessage() {
        return command == COMMAND_MESSAGE_SEND || command == COMMAND_MESSAGE_RECEIVE;
    }

    public boolean isMessageState(){
        return command == COMMAND_MESSAGE_UPDATE;
    }

    public boolean isRecord(){
        return command == COMMAND_RECORD_UPDATE;
    }

    public boolean isContact(){
        return command == COMMAND_CONTACT_ADD || command == COMMAND_CONTACT_UPDATE
                || command == COMMAND_CONTACT_DELETE;
    }

    public boolean isUserInfo(){
        return command == COMMAND_USERINFO_UPDATE;
    }

    public <T> T getEntity(Class<T> cls) {
        String mediaUrls = data.get("mediaUrls") + "";
        // Only a non-null, non-empty value whose text starts with [ is rewritten; e.g. a list [a,
        // b] is stored back as the string a, b, so data stays changed for later callers.
        if(data.get("mediaUrls") != null && !data.get("mediaUrls").equals("") && (data.get("mediaUrls")+"").startsWith("[")){
            String replace = mediaUrls.replace("[", "").replace("]", "");
            data.put("mediaUrls", replace);
        }
        return JsonUtil.fromJson(JsonUtil.toJson(data), cls);
    }
}
