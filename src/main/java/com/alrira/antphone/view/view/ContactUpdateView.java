/*
 * View for adding or editing a contact. The show methods fill the form and head image, and the
 * getters read back names, company, email, number, address, number list and the head image as a
 * file path or bytes. isAdd tells adding from editing.
 */
package com.alrira.antphone.view.view;

import android.support.annotation.StringRes;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.NumberEntity;

import java.util.List;

public interface ContactUpdateView extends BaseView {

    void setNumberList(List<NumberEntity> numberList);

    /**
     * Takes a string resource id rather than text, so the title comes from resources.
     */
    void setTitleTxtId(@StringRes int title);

    void setDeleteEnable(boolean enabel);

    String getLastName();

    String getFirstName();

    String getCompanyName();

    String getEmail();

    String getNum();

    boolean isAdd();

    String getAddress();

    List<NumberEntity> getNumberList();

    String getImageFile();

    byte[] getHeadImage();

    void showGivenName(String givenName);

    void showFirstName(String firstName);

    void showCompany(String company);

    void showEmail(String email);

    void showAddress(String address);

    void showImageHead(String imageHead);

    void finish();

    void showToast(String msg);

}
