/*
 * Number lookup view: getNumberInfo returns nothing, and results come in through setNumberInfo.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;
import com.alrira.antphone.entity.NumberInfoEntity;

public interface ReversePhoneView extends BaseView{

    void getNumberInfo();

    void setNumberInfo(NumberInfoEntity entity);

}
