/*
 * Backs a contact add/edit screen. init fills the view, either from a passed-in number (add mode)
 * or from a deep copy of ContactCacheUtil's current contact (edit mode), kept in entity.
 * commitData checks the names, uploads a picked image if there is one, then commitInfo posts the
 * contact. On success the contact is saved locally through DbUtil, the in-memory cache is updated,
 * ContactReloadEvent and ContactRefreshEvent are posted, and the view closes. delete follows the
 * same server, cache and database path and posts ContactDeleteEvent instead of
 * ContactRefreshEvent; init must run first so that entity is set in edit mode.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.ImageEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.event.ContactDeleteEvent;
import com.alrira.antphone.entity.event.ContactRefreshEvent;
import com.alrira.antphone.entity.event.ContactReloadEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.CharacterParserUtil;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.GlobalPhoneCode;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.ContactUpdateView;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactUpdatePresenter extends BasePresenter<ContactUpdateView> {

    /**
     * Working copy sent to the server. In add mode it stays null until commitInfo creates it, so
     * delete does nothing before a save.
     */
    private ContactsListEntity entity;

    public ContactUpdatePresenter(ContactUpdateView baseView) {
        super(baseView);
    }

    /**
     * Must run before commitData or delete, because only the edit branch fills entity.
     */
    public void init(){
        if(getView().isAdd()){
            getView().setTitleTxtId(R.string.new_contact);

            String num = getView().getNum();
            if(!TextUtils.isEmpty(num)){
                NumberEntity numberEntity = new NumberEntity();
                // A number with "+" is split into country code and local part. If
                // getPhoneNumberCode returns "86", then "+86138..." loses its "+" and its first
                // "86", so number becomes "138..." and countryCode becomes "86".
                if(TextUtils.indexOf(num,"+") != -1){
                    String code = PhoneFormatUtils.getPhoneNumberCode(num);
                    num = num.replace("+","");
                    num = num.replaceFirst(code,"");
                    numberEntity.countryCode = code;
                }
                numberEntity.number = num;
                List<NumberEntity> list = new ArrayList<>();
                list.add(numberEntity);
                getView().setNumberList(list);
                // A screen opened with a number to add gets no delete action.
                getView().setDeleteEnable(false);
            }
        }else{
            //编辑缓存联系人的副本，服务器保存成功后才替换缓存
            entity = JsonUtil.fromJson(JsonUtil.toJson(ContactCacheUtil.getInstance().cacheEnttiy), ContactsListEntity.class);

            getView().setTitleTxtId(R.string.update_contact);
            List<NumberEntity> list = new ArrayList<>();
            // The list is a new ArrayList, so adding the incoming number below does not change
            // entity.numbers until commitInfo replaces it.
            if(entity.numbers!= null) {
                list.addAll(entity.numbers);
            }
            String num = getView().getNum();
            if(!TextUtils.isEmpty(num)){
                NumberEntity numberEntity = new NumberEntity();
                if(TextUtils.indexOf(num,"+") != -1){
                    String code = PhoneFormatUtils.getPhoneNumberCode(num);
                    num = num.replace("+","");
                    num = num.replaceFirst(code,"");
                    numberEntity.countryCode = code;
                }
                numberEntity.number = num;
                list.add(numberEntity);
                // Delete is disabled whenever a number was passed in, even for an existing
                // contact.
                getView().setDeleteEnable(false);
            }else{
                getView().setDeleteEnable(true);
            }
            getView().setNumberList(list);

            if(!TextUtils.isEmpty(entity.email)){
                getView().showEmail(entity.email);
            }
            if(!TextUtils.isEmpty(entity.address)){
                getView().showAddress(entity.address);
            }
            if(!TextUtils.isEmpty(entity.img)){
                getView().showImageHead(entity.img);
            }
            if(!TextUtils.isEmpty(entity.firstName)){
                getView().showFirstName(entity.firstName);
            }else{
                // Contacts without firstName fall back to the combined name field.
                getView().showFirstName(entity.name);
            }
            if(!TextUtils.isEmpty(entity.lastName)){
                getView().showGivenName(entity.lastName);
            }
            if(!TextUtils.isEmpty(entity.companyName)){
                getView().showCompany(entity.companyName);
            }
        }
    }

    /**
     * At least one of the two names is required. With an image, the loading dialog opens before
     * the upload. It is closed here only on failure; on success it stays open until commitInfo's
     * onFinish.
     */
    public void commitData(){

        String fistName = getView().getFirstName();
        String lastName = getView().getLastName();
        if(TextUtils.isEmpty(fistName) && TextUtils.isEmpty(lastName)){
            getView().showToast("Please Input First Name or Given Name");
            return ;
        }


        String file = getView().getImageFile();
        if(TextUtils.isEmpty(file)){
            commitInfo(null);
        }else{
            String url = UrlConfig.URL_IMAGE_UPLOAD_POST;
            Map<String, Object> params = new HashMap<>();
            params.put("photoType", 1);
            params.put("appId", "voip");
            getView().showLoaddingDialog();
            LogUtil.e("===>"+new File(file).exists());
            HttpUtil.build().doPostFileRequest(url,params,new File(file), new HttpJsonCallback<BaseHttpResult<ImageEntity>>(){

                @Override
                public void onFail(ErrorMsg errorMsg) {
                    getView().dismissLoaddingDialog();
                }

                @Override
                public void onSucc(BaseHttpResult<ImageEntity> result) {
                    ImageEntity imageEntity = result.data;
                    String url = imageEntity.url;
                    // The server's image URL is passed on so commitInfo can store it in
                    // entity.img.
                    commitInfo(url);
                }
            });
        }
    }

    /**
     * A null url keeps the current img. The endpoint is chosen from entity: null or a null id
     * means the contact is new, so the add URL is used, otherwise the update URL.
     */
    private void commitInfo(final String url){

        String urlStr = UrlConfig.URL_CONTACT_UPDATE_POST;
        if(entity == null){
            entity = new ContactsListEntity();
            urlStr = UrlConfig.URL_CONTACT_ADD_POST;
        }else if(entity.id == null){
            urlStr = UrlConfig.URL_CONTACT_ADD_POST;
        }

        entity.firstName = getView().getFirstName();
        entity.lastName = getView().getLastName();
        entity.email = getView().getEmail();
        entity.address = getView().getAddress();
        // The index letter for list grouping comes from the first name only.
        entity.letter = CharacterParserUtil.getFirstPyIndexStr(entity.firstName,true);
        entity.companyName = getView().getCompanyName();
        // Names are joined without a separator, so "Ann" and "Lee" give "AnnLee".
        entity.name = entity.firstName+entity.lastName;
        if(!TextUtils.isEmpty(url)){
            entity.img = url;
        }

        List<NumberEntity> numberList = getView().getNumberList();
        List<NumberEntity> list = new ArrayList<>();
        // Rows whose number is empty are dropped; a contact whose rows are all blank is sent with
        // an empty list.
        for(NumberEntity numberEntity : numberList){
            if(!TextUtils.isEmpty(numberEntity.number)){
                list.add(numberEntity);
            }
        }
        entity.numbers = list;
        String json = JsonUtil.toJson(entity);

        Map<String, Object> params = new HashMap<>();
        // The whole entity, including id and numbers, goes to the server as one JSON string under
        // "contacts".
        params.put("contacts", json);
        HttpUtil.build().doPostRequest(urlStr,params,new HttpJsonCallback<BaseHttpResult<Long>>(){

            @Override
            public void onFail(ErrorMsg errorMsg) {
                // Undoes the image URL set above so a failed save does not leave it on the working
                // copy: add mode clears it, edit mode restores the cached contact's image.
                entity.img = getView().isAdd() ? null : ContactCacheUtil.getInstance().cacheEnttiy.img;
            }

            @Override
            public void onSucc(BaseHttpResult<Long> result) {
                Long contactId = result.data;
                // The returned id is used only for a new contact; an existing id is kept.
                if(entity.id == null){
                    entity.id = contactId;
                }
                // Runs before the cache update so the numbers already carry contactId when the
                // cache gets them.
                saveData();

                if(getView().isAdd()){
                    ContactCacheUtil.getInstance().addContact(entity);
                }else{
                    // The copy replaces the original in cacheList, matched by equals, and becomes
                    // the current cached contact, so other screens now see the saved values.
                    Collections.replaceAll(ContactCacheUtil.getInstance().cacheList, ContactCacheUtil.getInstance().cacheEnttiy, entity);
                    ContactCacheUtil.getInstance().cacheEnttiy = entity;
                }
                ContactCacheUtil.getInstance().refreshCacheMap();
                EventBus.getDefault().post(new ContactReloadEvent());
                EventBus.getDefault().post(new ContactRefreshEvent());
                getView().finish();
            }

            @Override
            public void onFinish() {
                // Runs after both onSucc and onFail, closing the dialog opened in commitData or
                // delete.
                getView().dismissLoaddingDialog();
            }
        });
    }

    /**
     * entity is saved first so its id is set on each number's contactId before the numbers are
     * saved. Any exception is only printed, and the caller still updates the cache.
     */
    private void saveData(){
        try {

            DbUtil.save(entity);

            List<NumberEntity> numbers = entity.numbers;
            if(numbers != null){
                Iterator<NumberEntity> iterator = numbers.iterator();
                while(iterator.hasNext()){
                    iterator.next().contactId = entity.id;
                }
                DbUtil.saveList(numbers);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs entity, so it only works after init has run in edit mode. The cache entry removed is
     * the original cached object, while the database delete uses the working copy.
     */
    public void delete() {

        if(entity == null) return;
        String url = UrlConfig.URL_CONTACT_DELETE_POST;
        Map<String,Object> map = new HashMap<>();
        map.put("id",entity.id);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(url, map, new HttpJsonCallback<BaseHttpResult>() {

            @Override
            public void onFail(ErrorMsg msg) {
                getView().dismissLoaddingDialog();
                getView().showToast(msg.message);
            }

            @Override
            public void onSucc(BaseHttpResult result) {
                List<ContactsListEntity> list = ContactCacheUtil.getInstance().cacheList;
                if(list != null && list.size()>0){
                    list.remove(ContactCacheUtil.getInstance().cacheEnttiy);
                }
                SugarRecord.delete(entity);
                ContactCacheUtil.getInstance().refreshCacheMap();
                EventBus.getDefault().post(new ContactReloadEvent());
                EventBus.getDefault().post(new ContactDeleteEvent());
                getView().finish();
            }
        });
    }

    /**
     * Built on first use and rebuilt only if empty. Hot codes come first, then the full map's
     * keys; each item shows "+code" and carries the bare code.
     */
    List<BottomListDialog.BottomListItem> countryCodeList;
    public List<BottomListDialog.BottomListItem> getCountryCodeList() {
        if(countryCodeList == null || countryCodeList.size() == 0){
            Map<String,Boolean> countryCodeMap = GlobalPhoneCode.GLOBAL_PHONE_CODE_MAP;
            Map<String,Boolean> codeHotMap = GlobalPhoneCode.GLOBAL_PHONE_CODE_MAP_HOT;
            countryCodeList = new ArrayList<>();
            BottomListDialog.BottomListItem item ;
            for(String key:codeHotMap.keySet()){
                item = new BottomListDialog.BottomListItem("+"+key,key);
                countryCodeList.add(item);
            }
            for(String key:countryCodeMap.keySet()){
                item = new BottomListDialog.BottomListItem("+"+key,key);
                countryCodeList.add(item);
            }
        }
        return countryCodeList;
    }


    /**
     * A new empty number row starts as TYPE_WEB_MOBILE and, when the default user number has a
     * country code, uses that code so the picker starts on the user's own country.
     */
    public NumberEntity getAddNumberEntity() {
        NumberEntity entity = new NumberEntity();
        entity.type = NumberEntity.TYPE_WEB_MOBILE;

        UserNumEntity entityLocal = VoipApplication.context.getDefaultUserNumEntity();
        if(entityLocal != null && !TextUtils.isEmpty(entityLocal.countryCode)) {
            entity.countryCode = entityLocal.countryCode;
        }

        return entity;
    }
}
