/*
 * Wraps one shared Gson instance for reading and writing JSON. The Type overload reshapes message
 * payloads before binding them. For types whose name contains MessageListEntity or
 * MessageDetailEntity, it walks the envelope's data.data array and replaces each mediaUrls array
 * with a plain string holding its first element, or an empty string. All other types are parsed
 * unchanged.
 */
package com.alrira.antphone.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonUtil {

    /**
     * A single Gson instance reused by every call.
     */
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        // The type is matched by its string form, so any type whose name contains this text, such
        // as a List of it, takes this path.
        if (typeOfT.toString().contains("MessageListEntity")) {
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(json).getAsJsonObject();
            JsonObject obj = element.getAsJsonObject("data");
            JsonArray jsonObj = obj.getAsJsonArray("data");
            if (jsonObj != null && jsonObj.size() > 0) {

                // The first item decides the shape: if it has no detail array, the items
                // themselves are conversations to rewrite; otherwise the messages inside each
                // item's detail array are rewritten.
                JsonObject elementOl = (JsonObject) jsonObj.get(0);

                JsonArray jsonObjDetail = elementOl.getAsJsonArray("detail");
                if (jsonObjDetail == null || jsonObjDetail.size() == 0) {//是会话
                    int size = jsonObj.size();
                    for (int i = 0; i < size; i++) {
                        JsonObject message = (JsonObject) jsonObj.get(i);
                        JsonArray jsonObjMedia = message.getAsJsonArray("mediaUrls");
                        String mediaUrls = "";
                        if (jsonObjMedia.size() > 0) {
                            // Example: ["a.jpg","b.jpg"] becomes a.jpg. toString keeps the JSON
                            // quotes, so they are stripped here, and later elements are dropped.
                            mediaUrls = jsonObjMedia.get(0).toString().replace("\"", "");
                        }
                        message.addProperty("mediaUrls", mediaUrls);
                    }
                    return gson.fromJson(element.toString(), typeOfT);

                } else {
                    int size = jsonObj.size();
                    for (int j = 0; j < size; j++) {
                        JsonObject elementO = (JsonObject) jsonObj.get(j);
                        JsonArray jsonObjd = elementO.getAsJsonArray("detail");
                        int sized = jsonObjd.size();
                        for (int i = 0; i < sized; i++) {
                            JsonObject message = (JsonObject) jsonObjd.get(i);
                            JsonArray jsonObjMedia = message.getAsJsonArray("mediaUrls");
                            String mediaUrls = "";
                            if (jsonObjMedia.size() > 0) {
                                mediaUrls = jsonObjMedia.get(0).toString().replace("\"", "");
                            }
                            message.addProperty("mediaUrls", mediaUrls);
                        }
                    }
                }
            }
            // Also reached when data.data is empty or after the detail branch; the edited tree is
            // serialized and parsed again into the target type.
            return gson.fromJson(element.toString(), typeOfT);

        } else if (typeOfT.toString().contains("MessageDetailEntity")) {//会话消息
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(json).getAsJsonObject();
            JsonObject obj = element.getAsJsonObject("data");
            JsonArray jsonObj = obj.getAsJsonArray("data");
            int size = jsonObj.size();
            for (int i = 0; i < size; i++) {
                JsonObject message = (JsonObject) jsonObj.get(i);
                JsonArray jsonObjMedia = message.getAsJsonArray("mediaUrls");
                String mediaUrls = "";
                if (jsonObjMedia.size() > 0) {
                    mediaUrls = jsonObjMedia.get(0).toString().replace("\"", "");
                }
                message.addProperty("mediaUrls", mediaUrls);
            }
            return gson.fromJson(element.toString(), typeOfT);
        } else {
            return gson.fromJson(json, typeOfT);
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

}
