/*
 * Declares an empty class with no fields or methods.
 */
package com.alrira.antphone.basemvp;

public class ExpandTitleFragment {
}
