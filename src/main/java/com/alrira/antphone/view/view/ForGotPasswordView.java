/*
 * Interface extending BaseView; it declares no methods.
 */
package com.alrira.antphone.view.view;

import com.alrira.antphone.basemvp.BaseView;

public interface ForGotPasswordView extends BaseView{

}
