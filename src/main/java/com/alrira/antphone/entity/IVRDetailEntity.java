/*
 * Groups a list of language entries with one number's settings.
 */
package com.alrira.antphone.entity;

import java.util.List;

public class IVRDetailEntity {
    public List<LanguageEntity> languages;
    public UserNumEntity info;
}
