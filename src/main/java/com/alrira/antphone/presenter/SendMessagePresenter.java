/*
 * Drives the compose-message screen. It works out the sending number, turns the recipient tags
 * shown in the view into full phone numbers, and builds and sends text and image messages. The
 * view holds the visible tag texts. numberMap keeps, under each tag's display text plus its
 * position, the number that tag stands for, and selectNumTag mirrors the tag list last accepted by
 * changeTags. sendMessage reads the tags back and looks each one up in numberMap. fromNum, set in
 * init or setFromNum, supplies the country code added to bare numbers and decides whether the
 * image picker is offered.
 */
package com.alrira.antphone.presenter;

import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.MessageDetailEntity;
import com.alrira.antphone.entity.MessageListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.UserNumEntity;
import com.alrira.antphone.entity.event.MessageSendCloseEvent;
import com.alrira.antphone.utils.AliasUtil;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.MMSUtils;
import com.alrira.antphone.utils.MessagesCacheUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.SendMessageView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendMessagePresenter extends BasePresenter<SendMessageView> {
    public SendMessagePresenter(SendMessageView baseView) {
        super(baseView);

    }

    /**
     * Sending number. setFromNum stores it with a leading "+", and operateMessage strips that
     * again when filling fromNumber.
     */
    private String fromNum;
    /**
     * Cached result of MMSUtils.mmsEnabled for fromNum. It is recomputed each time init or
     * setFromNum changes the number, and cickCloseInput reads it.
     */
    private boolean isSupportMMS;
    /**
     * Tag texts accepted by the last changeTags pass, in order. It is null before the first pass
     * and after the tag list is emptied. Its size is compared with the incoming list so that
     * repeat calls can be skipped.
     */
    private List<String> selectNumTag;
    /**
     * Key is the display text joined with the tag's index, so a contact "Ann" at position 1 is
     * stored under "Ann1". The index suffix lets the same name appear more than once.
     */
    private Map<String, String> numberMap = new HashMap<>();

    /**
     * Needs a view that can already answer getFromNum and getNum. An empty view number falls back
     * to the app's default line, or to "" when there is none.
     */
    public void init() {
        fromNum = getView().getFromNum();

        if (TextUtils.isEmpty(fromNum)) {
            UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
            if (userNumEntity != null) {
                fromNum = userNumEntity.number;
            } else {
                fromNum = "";
            }
        }

        // Runs before the number is shown, so the icon matches the chosen line.
        isSupportMMS();

        // Shows the alias only when the alias switch is on and this number has a non-empty alias.
        // Otherwise it shows the formatted number.
        if (AliasUtil.getInstance().isAliasSwitchOpen()&&AliasUtil.getInstance().getAliasWithNumber(fromNum)!=null&&!AliasUtil.getInstance().getAliasWithNumber(fromNum).isEmpty()){
            getView().showFromNum(AliasUtil.getInstance().getAliasWithNumber(fromNum));
        }else {
            getView().showFromNum(PhoneFormatUtils.getFormatPhoneNumber(fromNum));
        }



        // A recipient supplied by the view becomes the first tag.
        String num = getView().getNum();
        if (!TextUtils.isEmpty(num)) {
            getView().setTag(num);
        }
    }

    /**
     * Same fallback as init, but it only returns the value and leaves fromNum unchanged.
     */
    public String getDefaultNumber() {
        String number = getView().getFromNum();
        if (TextUtils.isEmpty(number)) {
            UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
            if (userNumEntity == null) {
                number = "";
            } else {
                number = userNumEntity.number;
            }
        }

        return number;
    }

    /**
     * Returns null rather than an empty list when the user has no numbers. Each item carries the
     * formatted text, the raw number and the id.
     */
    public ArrayList<BottomListDialog.BottomListItem> getNumberItems() {

        List<UserNumEntity> userNumEntityList = VoipApplication.context.getUserNumEntityList();
        if (userNumEntityList == null || userNumEntityList.size() == 0) {
            return null;
        }
        ArrayList<BottomListDialog.BottomListItem> itemList = new ArrayList<>();
        for (UserNumEntity userNumEntity : userNumEntityList) {
            itemList.add(new BottomListDialog.BottomListItem(userNumEntity.getFortmapNumber(), userNumEntity.number, userNumEntity.id));
        }
        return itemList;
    }

    /**
     * Looks only at the last entry of numList and swaps it for the contact name when one is found.
     * Null or empty input clears numberMap.
     */
    public void toNumInput(List<String> numList) {
        if (numList == null || numList.size() == 0) {
            numberMap.clear();
            return;
        }
        int tagIndex = numList.size() - 1;
        String tmpNum = numList.get(tagIndex);
        String name = ContactCacheUtil.getInstance().getNameByNum(tmpNum);

        // When the looked-up name equals the number, the entry stays as typed and no tags are
        // pushed to the view.
        if (TextUtils.equals(name, tmpNum)) {
            return;
        }

        numList.remove(tagIndex);
        numList.add(name);
        // Key is the name plus the index it now holds, the same form that changeTags and
        // sendMessage look up.
        numberMap.put(name + tagIndex, tmpNum);

        String[] tags = new String[numList.size()];
        numList.toArray(tags);
        getView().setTags(tags);
    }

    /**
     * Rebuilds numberMap and selectNumTag from the view's new tag list. Tags that already had a
     * number keep it under their new index. New entries are checked, normalised, and shown as a
     * contact name or a formatted number.
     */
    public void changeTags(List<String> numList) {
        if (numList == null || numList.size() == 0) {
            getView().setTags(null);
            numberMap.clear();
            selectNumTag = null;

            return;
        }

        // A list the same size as the last accepted one counts as unchanged, so the method returns
        // early.
        if (selectNumTag != null && selectNumTag.size() == numList.size()) {
            return;
        }
        // Old mappings are copied aside, so that numberMap can be refilled under the new indexes.
        Map<String, String> clone = new HashMap<>();
        clone.putAll(numberMap);
        numberMap.clear();
        List<String> oldTags = selectNumTag == null ? new ArrayList<String>() : selectNumTag;
        selectNumTag = new ArrayList<>();
        int oldIndex = 0;
        for (int i = 0; i < numList.size(); i++) {

            String tmpNum = numList.get(i);
            String key = tmpNum + i;
            // 删除前面的标签后，后面标签的下标会前移：按旧标签列表找回它原来的key
            while (oldIndex < oldTags.size() && !TextUtils.equals(oldTags.get(oldIndex), tmpNum)) {
                oldIndex++;
            }
            // Example: old tags [A,B,C] have keys A0, B1 and C2. After B is removed the list is
            // [A,C]. For C at i=1, oldIndex advances to 2 and C2 is found, so the number is stored
            // as C1. The post-increment uses up the matched slot, so duplicate names map to
            // successive old entries.
            String oldKey = tmpNum + oldIndex++;
            if (clone.containsKey(oldKey)) {
                numberMap.put(key, clone.get(oldKey));
                selectNumTag.add(tmpNum);
            } else {

                // A new entry shorter than 8 characters shows the error dialog. The view is reset
                // to the tags accepted so far, and the rest of the list is dropped.
                if (tmpNum.length()<8){
                    getView().showNumErrorDialog();

                    String[] tags = new String[selectNumTag.size()];
                    selectNumTag.toArray(tags);
                    getView().setTags(tags);
                    return;
                }

                if (TextUtils.indexOf(tmpNum, "+") == -1) {

                    // a leading 0 is replaced by the sender's country code
                    String fromNumCode = PhoneFormatUtils.getPhoneNumberCode(fromNum);
                    String firstNumCode = tmpNum.substring(0, 1);
                    if (TextUtils.equals(firstNumCode, "0")) {
                        tmpNum = fromNumCode + tmpNum.substring(1);
                    }

                    // After the leading-0 step, a number whose code differs from the sender's gets
                    // the sender's code prepended.
                    String toNumCode = PhoneFormatUtils.getPhoneNumberCode(tmpNum);
                    if (!TextUtils.equals(toNumCode, fromNumCode)) {
                        tmpNum = fromNumCode + tmpNum;
                    }
                }

                String name = ContactCacheUtil.getInstance().getNameByNum(tmpNum);

                // A known contact's tag shows the trimmed name. Otherwise the tag is the number,
                // formatted only when it contains "+".
                if (!TextUtils.equals(name, tmpNum)) {

                    numberMap.put(name.trim() + i, tmpNum);
                    selectNumTag.add(name.trim());
                } else {
                    String num;
                    if (TextUtils.indexOf(tmpNum, "+") != -1) {
                        num = PhoneFormatUtils.getFormatPhoneNumber(tmpNum);
                    }else {
                        num = tmpNum;
                    }
                    numberMap.put(num + i, tmpNum);
                    selectNumTag.add(num);
                }
            }
        }
        // Pushes the rebuilt tags back to the view.
        String[] tags = new String[numList.size()];
        selectNumTag.toArray(tags);
        getView().setTags(tags);
    }


    /**
     * The display uses the number as passed in, while the stored value gets "+" prepended, so
     * callers pass the number without it. MMS support is then evaluated again for the new line.
     */
    public void setFromNum(String fromNum) {

        if (AliasUtil.getInstance().isAliasSwitchOpen()&&AliasUtil.getInstance().getAliasWithNumber(fromNum)!=null&&!AliasUtil.getInstance().getAliasWithNumber(fromNum).isEmpty()){
            getView().showFromNum(AliasUtil.getInstance().getAliasWithNumber(fromNum));
        }else {
            getView().showFromNum(PhoneFormatUtils.getFormatPhoneNumber(fromNum));
        }

        this.fromNum = "+" + fromNum;
        isSupportMMS();
    }

    public void sendMessage() {


        List<String> tags = getView().getTags();
        if (tags == null || tags.size() == 0) {
            getView().showToast("To Number cannot be empty.");
            return;
        }


        String message = getView().getInputMessage();
        List<LocalMedia> dataList = getView().getSelectedImgList();

        // Text alone or at least one image is enough to send.
        if (TextUtils.isEmpty(message)&&dataList.size()==0){
            getView().showToast("Sent content cannot be empty.");
            return;
        }



        // Each tag is looked up by its text plus index. A tag with no entry, such as one added
        // through addTag, is sent to exactly as written.
        List<String> finalNumList = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            String key = tags.get(i) + i;
            String toNum = numberMap.get(key);

            if (TextUtils.isEmpty(toNum)) {
                finalNumList.add(tags.get(i));
            } else {
                finalNumList.add(toNum);
            }

        }



        // With one recipient, sendSigleMessage returns a list entity, which is stored and opens
        // the detail screen when it is non-null. With several recipients, one detail entity is
        // built per number, with threadWait called after each, and they are sent as a batch.
        if (!TextUtils.isEmpty(message)){
            if (finalNumList.size() == 1) {

                MessageDetailEntity messageDetailEntity = operateMessage(finalNumList.get(0), message, 1);
                MessageListEntity entity = MessagesCacheUtil.getInstance().sendSigleMessage(messageDetailEntity);
                if (entity != null) {
                    MessagesCacheUtil.getInstance().setListEntity(entity);
                    getView().goToMessageDetailActivity();
                }
            } else {
                List<MessageDetailEntity> messageDetailEntityList = new ArrayList<>();
                for (String toNum : finalNumList) {
                    MessageDetailEntity messageDetailEntity = operateMessage(toNum, message, 1);
                    messageDetailEntityList.add(messageDetailEntity);
                    getView().threadWait();
                }

                MessagesCacheUtil.getInstance().sendMultipleMessage(messageDetailEntityList);
            }
        }

        // Each image is sent on its own as type 2, with its local path as the payload. The
        // single-versus-batch split is repeated for every image.
        if (dataList.size()>0){
            for (LocalMedia selectedImg : dataList) {
                if (finalNumList.size() == 1) {

                    MessageDetailEntity messageDetailEntity = operateMessage(finalNumList.get(0), selectedImg.getPath(), 2);
                    MessageListEntity entity = MessagesCacheUtil.getInstance().sendSigleMessage(messageDetailEntity);
                    if (entity != null) {
                        MessagesCacheUtil.getInstance().setListEntity(entity);
                        getView().goToMessageDetailActivity();
                    }
                } else {
                    List<MessageDetailEntity> messageDetailEntityList = new ArrayList<>();
                    for (String toNum : finalNumList) {
                        MessageDetailEntity messageDetailEntity = operateMessage(toNum, selectedImg.getPath(), 2);
                        messageDetailEntityList.add(messageDetailEntity);
                        getView().threadWait();
                    }

                    MessagesCacheUtil.getInstance().sendMultipleMessage(messageDetailEntityList);
                }
            }
        }



        // Posted after every send path, whether or not a single send returned an entity.
        EventBus.getDefault().post(new MessageSendCloseEvent());
        getView().closeActivity();


    }



    /**
     * Hides the suggestions when the input is empty or equals the tags joined by spaces. Otherwise
     * it removes spaces, commas and "+" from both and searches contacts for the text typed after
     * the tags.
     */
    public void filteToNum(String toNum) {
        if (TextUtils.isEmpty(toNum)) {
            getView().goneSearchView();
            return;
        }

        List<String> tags = getView().getTags();

        StringBuffer stringBuffer = new StringBuffer();
        Iterator iterator = tags.iterator();
        while(iterator.hasNext()) {
            String e = (String)iterator.next();
            stringBuffer.append(e + " ");
        }
        if (toNum.trim().equals(stringBuffer.toString().trim())) {
            getView().goneSearchView();
            return;
        }

        try {
            String filterNum = toNum.trim().replaceAll(" ", "");
            filterNum = filterNum.replaceAll(",", "");
            filterNum = filterNum.replaceAll("\\+", "");
            String tag = stringBuffer.toString().replaceAll(" ", "");
            tag = tag.replaceAll(",", "");
            tag = tag.replaceAll("\\+", "");

            // only the text typed after the existing tags is searched
            if (toNum.length() > tag.length()) {
                // Example: tags ["123"] give tag "123". The input "123 45" becomes "12345", and
                // cutting off the first 3 characters leaves "45" to search for.
                filterNum = filterNum.substring(tag.length(), filterNum.length());
            }

            List<NumberEntity> numberEntityList = filterToNum(filterNum);
            getView().showFilterList(numberEntityList);
        } catch (StringIndexOutOfBoundsException stringIndexOutOfBoundsException) {
            stringIndexOutOfBoundsException.printStackTrace();
        }


    }

    /**
     * Adds the picked number as a raw tag unless it is already there. No numberMap entry is
     * created here.
     */
    public void addTag(NumberEntity numberEntity) {
        String tag = numberEntity.number;

        List<String> tags = getView().getTags();
        if (tags == null) {
            tags = new ArrayList<>();
        }
        if (tags.contains(tag)) {
            return;
        }
        tags.add(tag);
        String[] strings = new String[tags.size()];
        tags.toArray(strings);

        getView().setTags(strings);
    }

    /**
     * With MMS enabled it switches to recipient entry and image selection. Otherwise it only
     * closes the input.
     */
    public void cickCloseInput() {
        if (isSupportMMS) {
            getView().newToNum();
            getView().turn2SelImg();
        } else {
            getView().closeInput();
        }
    }

    /**
     * Substring match over every number of every cached contact, skipping null number lists and
     * null numbers. Each matching NumberEntity gets the contact's name written into it, so the
     * cached objects themselves change.
     */
    private List<NumberEntity> filterToNum(String toNum) {
        List<NumberEntity> numberEntityList = new ArrayList<>();
        List<ContactsListEntity> contactList = ContactCacheUtil.getInstance().cacheList;
        if (contactList != null) {
            for (ContactsListEntity contactsListEntity : contactList) {
                List<NumberEntity> numberList = contactsListEntity.numbers;

                if (numberList == null) {
                    continue;
                }

                for (NumberEntity numberEntity : numberList) {
                    String num = numberEntity.number;
                    if (num == null) {
                        continue;
                    }

                    if (num.contains(toNum)) {
                        numberEntity.name = contactsListEntity.name;
                        numberEntityList.add(numberEntity);
                    }
                }
            }
        }

        return numberEntityList;
    }

    /**
     * Builds an unsent entity and refills fromNum first if it is empty. A recipient without "+"
     * gets just "+" when its code matches the sender's, and "+" plus the sender's code otherwise.
     * mesType 1 puts the value in content, and any other type puts it in mediaUrls. createTime,
     * messageTime and flagCode share one millisecond timestamp.
     */
    private MessageDetailEntity operateMessage(String toNum, String message, int mesType) {
     if (TextUtils.isEmpty(fromNum)) {
         UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
         if (userNumEntity != null) {
             fromNum = userNumEntity.number;
         } else {
             fromNum = "";
         }
     }
        if (TextUtils.indexOf(toNum, "+") == -1) {
            String toNumCode = PhoneFormatUtils.getPhoneNumberCode(toNum);
            String fromNumCode = PhoneFormatUtils.getPhoneNumberCode(fromNum);

            if (TextUtils.equals(toNumCode, fromNumCode)) {
                toNum = "+" + toNum;
            } else {
                toNum = "+" + fromNumCode + toNum;
            }
        }

        long time = System.currentTimeMillis();
        MessageDetailEntity messageDetailEntity = new MessageDetailEntity();
        messageDetailEntity.fromNumber = fromNum.replace("+", "");
        messageDetailEntity.toNumber = toNum;
        messageDetailEntity.createTime = time;
        messageDetailEntity.messageTime = time;
        messageDetailEntity.flagCode = time;
        messageDetailEntity.messageType=mesType;
        if (mesType==1){
            messageDetailEntity.content = message;
        }else {
            messageDetailEntity.mediaUrls = message;
        }

        return messageDetailEntity;
    }

    /**
     * Applies the same recipient normalisation as operateMessage but sets no messageType, and
     * sends at once through sendSigleMessage.
     */
    private MessageListEntity sendMessage(String toNum, String message) {
        if (TextUtils.isEmpty(fromNum)) {
            UserNumEntity userNumEntity = VoipApplication.context.getDefaultUserNumEntity();
            if (userNumEntity != null) {
                fromNum = userNumEntity.number;
            } else {
                fromNum = "";
            }
        }

        if (TextUtils.indexOf(toNum, "+") == -1) {
            String toNumCode = PhoneFormatUtils.getPhoneNumberCode(toNum);
            String fromNumCode = PhoneFormatUtils.getPhoneNumberCode(fromNum);

            if (TextUtils.equals(toNumCode, fromNumCode)) {
                toNum = "+" + toNum;
            } else {
                toNum = "+" + fromNumCode + toNum;
            }
        }

        long time = System.currentTimeMillis();
        MessageDetailEntity messageDetailEntity = new MessageDetailEntity();
        messageDetailEntity.fromNumber = fromNum.replace("+", "");
        messageDetailEntity.toNumber = toNum;
        messageDetailEntity.content = message;
        messageDetailEntity.createTime = time;
        messageDetailEntity.messageTime = time;
        messageDetailEntity.flagCode = time;

        return MessagesCacheUtil.getInstance().sendSigleMessage(messageDetailEntity);
    }

    /**
     * Recomputes the flag and sets the matching icon: the image picker when MMS is available, the
     * keypad close icon otherwise.
     */
    private void isSupportMMS() {
        isSupportMMS = MMSUtils.mmsEnabled(fromNum);
        if (isSupportMMS) {
            getView().setSelImgIcon();
        } else {
            getView().setKeypadCloseIcon();
        }
    }
}
