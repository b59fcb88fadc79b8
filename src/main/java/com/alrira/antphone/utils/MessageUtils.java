/*
 * Requests a page of SMS voice entries from the server, with earliestId 0 and source 0, and reads
 * the message list out of the reply.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.PageEntity;
import com.alrira.antphone.http.UrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageUtils {

    /**
     * Sends one asynchronous GET and returns at once; the reply arrives in the callbacks below.
     */
    public void loadVoices(){
        VoipApplication.context.getSessionId();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("earliestId",0);
        params.put("source",0);
        HttpUtil.build().doGetRequest(UrlConfig.URL_SMS_VOICE_LIST,params,new HttpJsonCallback<BaseHttpResult<PageEntity<MessageDetailEntity>>>(){
            @Override
            public void onFail( ErrorMsg err ) {
                System.out.println("t4est");
            }

            @Override
            public void onSucc( BaseHttpResult<PageEntity< MessageDetailEntity >> result ) {
                // The page object wraps the list in its own data field, so the messages sit two
                // levels down in the result.
                List<MessageDetailEntity> messages = result.data.data;

            }

            @Override
            public void onFinish() {
                System.out.println("t4est");
            }
        } );
    }
}
