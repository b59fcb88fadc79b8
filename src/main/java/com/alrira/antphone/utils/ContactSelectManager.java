/*
 * Opens the contact picker and hands the picked contact or number to the caller's listener.
 * The picker posts its choice on EventBus; the manager listens only while a pick is pending.
 */
package com.alrira.antphone.utils;

import android.content.Context;

import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.view.activity.ContactSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single shared instance holding at most one pending pick; each new select call replaces the
 * previous listener.
 */
public class ContactSelectManager {

    private static ContactSelectManager instance;

    private OnContactListener onContactListener;
    private OnContactNumListener onContactNumListener;

    public static synchronized ContactSelectManager getInstance() {
        if (instance == null) {
            instance = new ContactSelectManager();
        }
        return instance;
    }

    public void selectContact(Context context, OnContactListener listener) {
        // Registration comes before the launch, so the event the picker posts finds a subscriber.
        wait(listener, null);
        ContactSelectActivity.launchSelectContact(context);
    }

    public void selectStarContact(Context context, OnContactListener listener) {
        wait(listener, null);
        ContactSelectActivity.launchStarContact(context);
    }

    public void selectContactNum(Context context, OnContactNumListener listener) {
        // The contact listener is cleared, so a ContactsListEntity posted during a number pick is
        // ignored; the same holds the other way round.
        wait(null, listener);
        ContactSelectActivity.launchSelectNum(context);
    }

    private void wait(OnContactListener contactListener, OnContactNumListener numListener) {
        onContactListener = contactListener;
        onContactNumListener = numListener;
        // Checked first because EventBus.register throws if this object is already registered,
        // which happens when a second pick starts before the first one ends.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Drops both listeners and unregisters, so later events of these types reach nobody until the
     * next select call.
     */
    private void done() {
        onContactListener = null;
        onContactNumListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode delivers the selection on the UI thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSelected(ContactsListEntity entity) {
        OnContactListener listener = onContactListener;
        // With no contact pick pending, the event is ignored and the manager stays registered.
        if (listener == null) {
            return;
        }
        // done() runs before the callback, so a listener that starts a new pick inside its
        // callback keeps that new registration.
        done();
        listener.onContactSelect(entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumberSelected(NumberEntity entity) {
        OnContactNumListener listener = onContactNumListener;
        if (listener == null) {
            return;
        }
        done();
        listener.onContactNumSelect(entity);
    }

    public interface OnContactListener {
        void onContactSelect(ContactsListEntity entity);
    }

    public interface OnContactNumListener {
        void onContactNumSelect(NumberEntity numberEntity);
    }
}
