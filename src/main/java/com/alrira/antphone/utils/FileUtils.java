/*
 * Declares a utility class with no fields or methods.
 */
package com.alrira.antphone.utils;

public class FileUtils {
}
