/*
 * The contacts in memory: the list the contact screens show, a number-to-contact map for caller
 * names, and the contact being viewed or edited. Filled from Sugar when empty; cleared at sign-out.
 */
package com.alrira.antphone.utils;

import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single shared instance. cacheList and cacheEnttiy are public, so callers may also set them
 * directly. numMap is filled only through addContact, addNumNameMap, refreshCacheMap and the
 * one-time database load.
 */
public class ContactCacheUtil {

    private static ContactCacheUtil instance;

    /**
     * clear() swaps in a new list instead of emptying this one, so a reference to the old list
     * held elsewhere keeps its items.
     */
    public List<ContactsListEntity> cacheList = new ArrayList<>();
    public ContactsListEntity cacheEnttiy;
    /**
     * Holds two keys per number: its digits alone, and its country code followed by its digits. A
     * later entry overwrites an earlier one, so when two contacts share a number, the one added
     * last wins.
     */
    private final Map<String, ContactsListEntity> numMap = new ConcurrentHashMap<>();
    /**
     * Limits the database load to at most once between calls to clear(), even when that load finds
     * nothing.
     */
    private boolean dbLoaded;

    public static synchronized ContactCacheUtil getInstance() {
        if (instance == null) {
            instance = new ContactCacheUtil();
        }
        return instance;
    }

    public ContactsListEntity getCacheEnttiy() {
        return cacheEnttiy;
    }

    public void setCacheEnttiy(ContactsListEntity cacheEnttiy) {
        this.cacheEnttiy = cacheEnttiy;
    }

    public void addContact(ContactsListEntity entity) {
        if (entity == null) {
            return;
        }
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        // contains relies on the entity's equals. A duplicate is not added to the list again, but
        // its numbers are still registered again.
        if (!cacheList.contains(entity)) {
            cacheList.add(entity);
        }
        addNumbers(entity);
    }

    public void addNumNameMap(NumberEntity number, ContactsListEntity contact) {
        if (number == null || contact == null) {
            return;
        }
        // Example: number "202-555-0123" with countryCode "+1" is stored under "2025550123" and
        // "12025550123".
        for (String key : keysOf(number)) {
            numMap.put(key, contact);
        }
    }

    /**
     * Rebuilds the map from cacheList alone. This is the only way the numbers of contacts taken
     * out of cacheList drop out of the lookup.
     */
    public void refreshCacheMap() {
        numMap.clear();
        List<ContactsListEntity> list = cacheList;
        if (list == null) {
            return;
        }
        // Iterates over a copy of the list rather than the field itself.
        for (ContactsListEntity contact : new ArrayList<>(list)) {
            addNumbers(contact);
        }
    }

    /**
     * The contact with this number ("+", spaces and dashes ignored, with or without its country
     * code), or null.
     */
    public ContactsListEntity getContactByNum(String num) {
        // The lookup key is reduced to digits in the same way as the stored keys: "+1 (202)
        // 555-0123" becomes "12025550123", which matches the key built with the country code.
        String key = PhoneFormatUtils.getFormatPhoneNumberWithoutPlus(num);
        if (key.isEmpty()) {
            return null;
        }
        // Fallback for when nothing has been cached yet: the numbers are loaded from the database
        // once, marked as loaded before the load starts.
        if (numMap.isEmpty() && !dbLoaded) {
            dbLoaded = true;
            loadFromDb();
        }
        return numMap.get(key);
    }

    /**
     * The contact's name for the number, or the number itself when no contact has it.
     */
    public String getNameByNum(String num) {
        ContactsListEntity contact = getContactByNum(num);
        // A blank name also falls back to the number exactly as it was passed in, not a formatted
        // form.
        if (contact == null || contact.name == null || contact.name.trim().isEmpty()) {
            return num;
        }
        return contact.name;
    }

    /**
     * Resetting dbLoaded lets the next lookup on an empty map reload the numbers from the
     * database.
     */
    public void clear() {
        numMap.clear();
        dbLoaded = false;
        cacheList = new ArrayList<>();
        cacheEnttiy = null;
    }

    private void addNumbers(ContactsListEntity contact) {
        if (contact == null || contact.numbers == null) {
            return;
        }
        for (NumberEntity number : contact.numbers) {
            addNumNameMap(number, contact);
        }
    }

    private List<String> keysOf(NumberEntity number) {
        List<String> keys = new ArrayList<>();
        String digits = PhoneFormatUtils.getFormatPhoneNumberWithoutPlus(number.number);
        // A number with no digits gets no keys, so it can never be found.
        if (digits.isEmpty()) {
            return keys;
        }
        keys.add(digits);
        // The country code is reduced to digits too, so "+1" and "1" give the same key.
        String code = number.countryCode == null ? "" : PhoneFormatUtils.getFormatPhoneNumberWithoutPlus(number.countryCode);
        if (!code.isEmpty()) {
            keys.add(code + digits);
        }
        return keys;
    }

    private void loadFromDb() {
        try {
            List<ContactsListEntity> contacts = DbUtil.listAll(ContactsListEntity.class);
            if (contacts == null || contacts.isEmpty()) {
                return;
            }
            // Contacts are indexed by id so that each NumberEntity can be joined to its owner
            // through contactId; a contact without an id can own no numbers here.
            Map<Long, ContactsListEntity> byId = new HashMap<>();
            for (ContactsListEntity contact : contacts) {
                if (contact.id != null) {
                    byId.put(contact.id, contact);
                }
            }
            List<NumberEntity> numbers = DbUtil.listAll(NumberEntity.class);
            if (numbers == null) {
                return;
            }
            for (NumberEntity number : numbers) {
                // A number whose contactId matches none of the loaded contacts is skipped.
                ContactsListEntity contact = byId.get(number.contactId);
                if (contact != null) {
                    addNumNameMap(number, contact);
                }
            }
        } catch (Exception e) {
            // After a failure the map keeps whatever was added before it; since dbLoaded is
            // already true, the load is not tried again before clear().
            e.printStackTrace();
        }
    }
}
