/*
 * Drives the contact-detail screen. init looks up a contact by the view's number, or takes the
 * already cached entity when no number is given. It then fills in the name, email, address,
 * numbers, avatar, star and action icons, or shows a new-contact layout with a block label when no
 * contact is found. Message and voice views also get recent history read from the local
 * SugarRecord tables. Starring, uploading and blocking post to the server; on success they update
 * the local database, and starring or uploading also posts a ContactReloadEvent. changeStar and
 * uploadContact act on ContactCacheUtil's cached entity, not on the view's number.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.BlockNumberEntity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.VoiceDetailEntity;
import com.alrira.antphone.entity.event.ContactReloadEvent;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.DbUtil;
import com.alrira.antphone.utils.JsonUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.utils.StringUtils;
import com.alrira.antphone.utils.TimeUtil;
import com.alrira.antphone.view.view.ContactDetailView;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactDetailPresenter extends BasePresenter<ContactDetailView> {
    /**
     * Records which request changeBlockState sent, so the success callback knows whether to insert
     * or delete the local block row; it is set before the request and read when the response
     * arrives.
     */
    private boolean isAddBlock;

    public ContactDetailPresenter(ContactDetailView view) {
        super(view);
    }

    public void init() {
        String number = getView().getNumber();
        ContactsListEntity entity = null;
        // A non-empty number takes priority; otherwise the screen shows whichever contact was
        // cached beforehand.
        if (!TextUtils.isEmpty(number)) {
            entity = ContactCacheUtil.getInstance().getContactByNum(number);
        } else {
            entity = ContactCacheUtil.getInstance().getCacheEnttiy();
        }

        // For an unknown number the view offers to create a contact and shows the formatted number
        // as the title; the block label is set only on this path.
        if (entity == null) {
            getView().showNewContact();
            getView().showName(PhoneFormatUtils.getFormatPhoneNumber(number));
            showBlockTxt();
        } else {
            if (!TextUtils.isEmpty(entity.email)) {
                getView().showEmail(entity.email);
            }
            if (!TextUtils.isEmpty(entity.address)) {
                getView().showAddress(entity.address);
            }
            if (entity.numbers != null) {
                getView().setNumList(entity.numbers);
            }

            if (!TextUtils.isEmpty(entity.name)) {
                getView().showName(entity.name);
            }
            if (!TextUtils.isEmpty(entity.img)) {
                getView().showHeadImge(entity.img);
            }
            // The edit or upload icon and the star appear only in contact views for non-company
            // entries; local contacts get the upload icon, matching changeStar, which uploads a
            // local contact before starring it.
            if (getView().isContactType()) {
                if (!entity.isCompany()) {
                    if (entity.isLocal) {
                        getView().setRightUploadIcon();
                    } else {
                        getView().setRightEditIcon();
                    }
                    getView().setStar(entity.isStar());
                } else {
                    getView().dismissStart();
                }
            }
        }

        // Message and voice views hide the star whichever branch ran above, and show their history
        // text instead.
        if (getView().isMessageType()) {
            showMessageRecord(number);
            getView().dismissStart();
        } else if (getView().isVoiceType()) {
            showVoiceRecord(number);
            getView().dismissStart();
        }

        // The extra-information view needs a known contact, so unknown numbers in message or voice
        // views skip it.
        if ((getView().isMessageType() || getView().isVoiceType()) && entity != null) {
            getView().showMoreInformationView();
        }
    }

    /**
     * A number counts as blocked when at least one BlockNumberEntity row has exactly this number;
     * an empty number returns false without querying.
     */
    private boolean isBlockNum(String number) {
        if (TextUtils.isEmpty(number)) return false;
        List list = SugarRecord.find(BlockNumberEntity.class, "number = ?", number);
        if (list != null && list.size() > 0)
            return true;
        return false;
    }

    private void showBlockTxt() {
        String number = getView().getNumber();
        if (isBlockNum(number)) {
            getView().showBlockNumTxt("Unblock Number");
        } else {
            getView().showBlockNumTxt("Block Number");
        }
    }

    /**
     * Clears the view before re-running init so that init starts from an empty screen.
     */
    public void refresh() {
        getView().removeAllView();
        init();
    }

    private void showMessageRecord(String number) {
        if (TextUtils.isEmpty(number)) return;
        // Fetches only the newest message in either direction by ordering on CREATE_TIME
        // descending with limit "0,1"; an empty result clears the description.
        List<MessageDetailEntity> lists = SugarRecord.find(MessageDetailEntity.class, "FROM_NUMBER=? or TO_NUMBER=? ", new String[]{number, number}, null, "CREATE_TIME desc", "0,1");
        if (lists == null || lists.size() == 0) {
            getView().showDescribe("");
            return;
        }
        String describe = "Last Message: " + TimeUtil.toAllTime(lists.get(0).createTime);
        getView().showDescribe(describe);
    }

    private void showVoiceRecord(String number) {
        // Takes up to the four most recent calls in either direction. Each call becomes
        // "time(duration)", and entries are joined by newlines with no trailing one, so two calls
        // give "t1(d1)\nt2(d2)".
        List<VoiceDetailEntity> list = SugarRecord.find(VoiceDetailEntity.class, "FROM_NUMBER=? or TO_NUMBER=?", new String[]{number, number}, null, "CREATE_TIME desc", "0,4");
        if (list == null || list.size() == 0) {
            getView().showDescribe("");
            return;
        }
        StringBuffer sbf = new StringBuffer("");
        for (int i = 0, size = list.size(); i < size; i++) {
            VoiceDetailEntity entity = list.get(i);
            if (i == size - 1) {
                sbf.append(TimeUtil.toAllTime(entity.createTime) + "(" + TimeUtil.secToTime(entity.totalSecond) + ")");
            } else {
                sbf.append(TimeUtil.toAllTime(entity.createTime) + "(" + TimeUtil.secToTime(entity.totalSecond) + ")\n");
            }
        }
        getView().showDescribe(sbf.toString());
    }

    /**
     * Toggles the cached contact's star on the server and mirrors the result locally.
     */
    public void changeStar() {
        final ContactsListEntity entity = ContactCacheUtil.getInstance().cacheEnttiy;
        if (entity == null) return;
        // A local contact is uploaded first with isStarUpload true; that path's success callback
        // calls changeStar again once the cached entity is no longer local.
        if (entity.isLocal) {
            uploadContact(true);
            return;
        }
        // Requests the opposite of the current value: star 1 sends 0, and any other value sends 1.
        int star = 1;
        if (entity.star == 1) {
            star = 0;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("id", entity.id);
        param.put("star", star);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(UrlConfig.URL_CONTACT_STAR_POST, param, new HttpJsonCallback<BaseHttpResult>() {

            @Override
            public void onSucc(BaseHttpResult result) {
                // The local flag flips only after the server accepts the change; it is then saved
                // and broadcast.
                entity.star = entity.star == 1 ? 0 : 1;
                DbUtil.save(entity);
                EventBus.getDefault().post(new ContactReloadEvent());
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
            }

            // The icon is redrawn from the entity, so a failed request leaves it showing the old
            // value.
            @Override
            public void onFinish() {
                getView().setStar(entity.isStar());
                getView().dismissLoaddingDialog();
            }
        });
    }

    /**
     * Sends the cached contact as JSON under the "contacts" key; the server's data field carries
     * the new id.
     */
    public void uploadContact(final boolean isStarUpload) {
        final ContactsListEntity entity = ContactCacheUtil.getInstance().cacheEnttiy;
        if (entity == null) return;
        final String url = UrlConfig.URL_CONTACT_ADD_POST;
        // The JSON is captured before the request so the star path can rebuild a separate entity
        // from the same snapshot.
        final String json = JsonUtil.toJson(entity);
        Map<String, Object> param = new HashMap<>();
        param.put("contacts", json);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(url, param, new HttpJsonCallback<BaseHttpResult<Long>>() {

            @Override
            public void onFail(ErrorMsg errorMsg) {
                getView().dismissLoaddingDialog();
                getView().showToast("Error!");
            }

            @Override
            public void onSucc(BaseHttpResult<Long> result) {
                Long id = result.data;
                // Plain upload: the cached entity takes the new id, is saved with its numbers, a
                // reload is broadcast and the screen closes.
                if (!isStarUpload) {
                    entity.id = id;
                    saveData(entity);
                    EventBus.getDefault().post(new ContactReloadEvent());
                    getView().finish();
                    getView().dismissLoaddingDialog();
                } else {
                    // Star path: a copy parsed from the sent JSON is marked non-local with type 1,
                    // saved, and made the cached entity. init then redraws the screen, and
                    // changeStar now sees a non-local entity and posts the star request. The
                    // loading dialog is not dismissed here; changeStar shows its own and dismisses
                    // it in its onFinish.
                    ContactsListEntity addDbEntity = JsonUtil.fromJson(json, ContactsListEntity.class);
                    addDbEntity.id = id;
                    addDbEntity.isLocal = false;
                    addDbEntity.type = 1;
                    saveData(addDbEntity);
                    ContactCacheUtil.getInstance().setCacheEnttiy(addDbEntity);
                    init();
                    changeStar();
                    EventBus.getDefault().post(new ContactReloadEvent());
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Saves the contact, then links each number to it by copying entity.id into contactId before
     * saving the numbers. Exceptions are printed and swallowed, so a failure after the first save
     * leaves that save in place.
     */
    private void saveData(ContactsListEntity entity) {
        try {
            DbUtil.save(entity);
            List<NumberEntity> numbers = entity.numbers;
            if (numbers != null) {
                for (NumberEntity numberEntity : numbers) {
                    numberEntity.contactId = entity.id;
                }
                DbUtil.saveList(numbers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles blocking for the view's number; the local block table decides whether the add or the
     * remove endpoint is called.
     */
    public void changeBlockState() {
        final String num = getView().getNumber();
        final String numberId = getView().getNumberId();

        String url = UrlConfig.URL_BLOCK_ADD_POST;
        if (isBlockNum(num)) {
            url = UrlConfig.URL_BLOCK_REMOVE_POST;
            isAddBlock = false;
        } else {
            isAddBlock = true;
        }

        Map<String, Object> param = new HashMap<>();
        // The server gets the number without its plus sign, while the local row keeps the number
        // as the view gave it, which is what isBlockNum matches.
        param.put("number", PhoneFormatUtils.getFormatPhoneNumberWithoutPlus(num));
        param.put("numberId", numberId);
        getView().showLoaddingDialog();
        HttpUtil.build().doPostRequest(url, param, new HttpJsonCallback<BaseHttpResult>() {

            @Override
            public void onSucc(BaseHttpResult result) {
                // The local table and label change only on success: an add stores the number and
                // the parsed numberId, and a remove deletes every row with this number.
                if (isAddBlock) {
                    BlockNumberEntity blockNumberEntity = new BlockNumberEntity();
                    blockNumberEntity.number = num;
                    blockNumberEntity.numberId = StringUtils.longValue(numberId);
                    DbUtil.save(blockNumberEntity);
                    getView().showBlockNumTxt("Unblock Number");
                } else {
                    SugarRecord.deleteAll(BlockNumberEntity.class, "number = ?", num);
                    getView().showBlockNumTxt("Block Number");
                }
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
                // The server's message is shown when it is non-empty; otherwise a generic network
                // text is shown.
                String msg = "Network error";
                if (!errorMsg.message.isEmpty()) {
                    msg = errorMsg.message;
                }

                getView().showToast(msg);
            }

            @Override
            public void onFinish() {
                getView().dismissLoaddingDialog();
            }
        });
    }

    /**
     * Removes the "+code" prefix that PhoneFormatUtils detects; with code 1, "+15551234" becomes
     * "5551234". A number without that text is returned unchanged.
     */
    public String getNoCodeNum() {
        String number = getView().getNumber();
        String code = PhoneFormatUtils.getPhoneNumberCode(number);
        return number.replace("+" + code, "");
    }
}
