/*
 * Interface extending BaseView that adds no methods of its own.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface CallForwardSettingView extends BaseView{
}
