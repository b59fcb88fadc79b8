/*
 * Declares an empty public class with no fields or methods.
 */
package com.alrira.antphone.db;

public class ContactsDb {
}
