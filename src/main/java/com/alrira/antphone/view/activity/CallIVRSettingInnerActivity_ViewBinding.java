/*
 * Connects CallIVRSettingInnerActivity's view fields to its layout. The constructors look up each
 * id in the source view (by default the window's decor view) and assign the cast result, and
 * unbind clears them again.
 */
package com.alrira.antphone.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrira.antphone.R;
import com.suke.widget.SwitchButton;

public class CallIVRSettingInnerActivity_ViewBinding implements Unbinder {
  private CallIVRSettingInnerActivity target;

  public CallIVRSettingInnerActivity_ViewBinding(CallIVRSettingInnerActivity target) {
    // Using the decor view means the activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CallIVRSettingInnerActivity_ViewBinding(CallIVRSettingInnerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or is of another type; the quoted field
    // name appears in that error.
    target.etIvr = Utils.findRequiredViewAsType(source, R.id.et_ivr, "field 'etIvr'", EditText.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
    target.sbLoop = Utils.findRequiredViewAsType(source, R.id.sb_loop, "field 'sbLoop'", SwitchButton.class);
    target.etSpeech = Utils.findRequiredViewAsType(source, R.id.et_speech, "field 'etSpeech'", EditText.class);
    target.sbStatus = Utils.findRequiredViewAsType(source, R.id.sb_status, "field 'sbStatus'", SwitchButton.class);
    target.rlLanguage = Utils.findRequiredViewAsType(source, R.id.rl_language, "field 'rlLanguage'", RelativeLayout.class);
    target.rlVoice = Utils.findRequiredViewAsType(source, R.id.rl_voice, "field 'rlVoice'", RelativeLayout.class);
    target.ivClean = Utils.findRequiredViewAsType(source, R.id.iv_clean, "field 'ivClean'", ImageView.class);
  }

  @Override
  public void unbind() {
    CallIVRSettingInnerActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once unbound.
    target.etIvr = null;
    target.tvLanguage = null;
    target.tvVoice = null;
    target.sbLoop = null;
    target.etSpeech = null;
    target.sbStatus = null;
    target.rlLanguage = null;
    target.rlVoice = null;
    target.ivClean = null;
  }
}
