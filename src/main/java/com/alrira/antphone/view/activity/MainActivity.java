/*
 * Home screen of a signed-in user: hosts the Messages, Recents (VoicesFragment), Contacts and
 * Keypad tabs over a bottom tab bar, shows the unread badge on the Messages tab, switches tab on
 * MainTabEvent and on the push "type" extra ("sms" opens Messages, any other Recents), and starts
 * the heartbeat, keep-alive and, when not yet running, the Onvilio service.
 */
package com.alrira.antphone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.event.MainTabEvent;
import com.alrira.antphone.onvilio.OnvilioManager;
import com.alrira.antphone.presenter.MainPresenter;
import com.alrira.antphone.services.HeadBeatService;
import com.alrira.antphone.services.KeepAliveService;
import com.alrira.antphone.view.fragment.ContactsFregment;
import com.alrira.antphone.view.fragment.KeyPadFragment;
import com.alrira.antphone.view.fragment.MessagesFragment;
import com.alrira.antphone.view.fragment.VoicesFragment;
import com.alrira.antphone.view.view.MainView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MessagesFragment.OnMessageListener so the Messages fragment can drive the badge
 * through onUnReadChange.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements MainView, MessagesFragment.OnMessageListener {

    /**
     * Tab indexes; MainTabEvent.showTab uses the same numbers (0 for SMS, 1 for calls).
     */
    public static final int TAB_MESSAGES = 0;
    /**
     * These values index the fragments array and the label array in setTabSelected. showTab
     * accepts only TAB_MESSAGES to TAB_KEYPAD, so the four values must stay contiguous from 0.
     */
    public static final int TAB_RECENTS = 1;
    public static final int TAB_CONTACTS = 2;
    public static final int TAB_KEYPAD = 3;

    /**
     * Extra read by getTabOfIntent. Any non-null value other than "sms" selects Recents.
     */
    private static final String KEY_TYPE = "type";
    private static final String TYPE_SMS = "sms";
    /**
     * Combined with the index, this gives the tags "main_tab_0" to "main_tab_3", which showTab
     * uses to find fragments the FragmentManager already holds.
     */
    private static final String TAG_TAB = "main_tab_";

    /**
     * Points at the newest instance. onDestroy clears it only if it still points to the instance
     * being destroyed, so destroying an older instance does not wipe a newer one.
     */
    public static MainActivity mainActivity;

    TextView tvTabMessages;
    TextView tvTabRecents;
    TextView tvTabContacts;
    TextView tvTabKeypad;
    TextView tvUnread;

    /**
     * One slot per tab index, filled on the tab's first show or from the FragmentManager by tag.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 is never a tab index, so the first showTab call can never be skipped as a repeat.
     */
    private int currentTab = -1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);
        // Messages is always added first: it reports the unread count for the badge. Contacts
        // follows: it loads the contact cache that transfer, new message and the lists read.
        showTab(TAB_MESSAGES);
        showTab(TAB_CONTACTS);
        // Without a type extra the default is TAB_MESSAGES: currentTab is Contacts at this point,
        // so Messages ends up shown and Contacts is added but hidden. With "sms" the result is
        // Messages; with any other type it is Recents.
        showTab(getTabOfIntent(getIntent(), TAB_MESSAGES));
        getPresenter().init();
        startServices();
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
    }

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Passing currentTab as the default means an intent without a type leaves the shown tab
        // unchanged, because showTab returns early.
        showTab(getTabOfIntent(intent, currentTab));
    }

    private int getTabOfIntent(Intent intent, int defaultTab) {
        // For example, "sms" gives 0, any other string gives 1, and a null intent or missing extra
        // gives defaultTab.
        String type = intent == null ? null : intent.getStringExtra(KEY_TYPE);
        if (type == null) {
            return defaultTab;
        }
        return TYPE_SMS.equals(type) ? TAB_MESSAGES : TAB_RECENTS;
    }

    private void startServices() {
        startService(new Intent(this, HeadBeatService.class));
        // ContextCompat picks startForegroundService on platforms that require it and plain
        // startService on older ones.
        ContextCompat.startForegroundService(this, new Intent(this, KeepAliveService.class));
        // Sign-in starts the Onvilio service itself; an app opened already signed in has not.
        if (!OnvilioManager.isReady()) {
            startService(new Intent(this, OnvilioManager.class));
        }
    }

    /**
     * Messages is matched on its container id rl_main_tab_messages, the other tabs on their label
     * ids. Unknown ids do nothing.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_main_tab_messages:
                showTab(TAB_MESSAGES);
                break;
            case R.id.tv_main_tab_recents:
                showTab(TAB_RECENTS);
                break;
            case R.id.tv_main_tab_contacts:
                showTab(TAB_CONTACTS);
                break;
            case R.id.tv_main_tab_keypad:
                showTab(TAB_KEYPAD);
                break;
        }
    }

    public void showTab(int index) {
        // Out-of-range or repeated indexes are ignored. For example, a MainTabEvent with 4 or -1,
        // or a tap on the tab already shown, changes nothing.
        if (index < TAB_MESSAGES || index > TAB_KEYPAD || index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Empty slots are first filled by tag, so fragments the FragmentManager already holds are
        // reused instead of being added a second time. Every existing fragment other than the
        // target is hidden in the same transaction.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = fm.findFragmentByTag(TAG_TAB + i);
            }
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
        }
        // A tab's fragment is created and added under its tag only on first show; later shows just
        // unhide it.
        if (fragments[index] == null) {
            fragments[index] = newTabFragment(index);
            transaction.add(R.id.fl_main_content, fragments[index], TAG_TAB + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Allowing state loss lets a switch triggered by an event or onNewIntent commit after the
        // state was saved. Such a change may be missing if the activity is later restored.
        transaction.commitAllowingStateLoss();
        // currentTab must be updated before setTabSelected, which colours the labels by it.
        currentTab = index;
        setTabSelected();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * The default branch covers TAB_MESSAGES; showTab has already limited index to 0..3.
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_RECENTS:
                return VoicesFragment.newInstance();
            case TAB_CONTACTS:
                return ContactsFregment.newInstance();
            case TAB_KEYPAD:
                return KeyPadFragment.newInstance();
            default:
                return MessagesFragment.newInstance();
        }
    }

    private void setTabSelected() {
        // The order must match the TAB_ indexes, because i is compared with currentTab.
        TextView[] tabs = {tvTabMessages, tvTabRecents, tvTabContacts, tvTabKeypad};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == currentTab ? R.color.h7_tab_selected : R.color.h7_tab_normal));
        }
    }

    @Override
    public void onUnReadChange(int count) {
        // Guards against counts that arrive while the badge view is not bound.
        if (tvUnread == null) {
            return;
        }
        // For example, 0 or -2 hides the badge, 7 shows "7", and 150 shows "99+".
        if (count <= 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
            tvUnread.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread because showTab changes fragments and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabEvent(MainTabEvent event) {
        showTab(event.showTab);
    }

    @Override
    protected void onDestroy() {
        // The presenter is finished before the static reference is cleared and the base class
        // tears down.
        getPresenter().finish();
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }
}
