/*
 * Holds a language name plus man and woman string values.
 */
package com.alrira.antphone.entity;

public class LanguageEntity {
    public String language;
    public String man;
    public String woman;
}
