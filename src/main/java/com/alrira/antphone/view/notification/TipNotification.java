/*
 * Declares an empty class in the notification package, with no fields or methods.
 */
package com.alrira.antphone.view.notification;

public class TipNotification {
}
