/*
 * Named sound with an optional URL; constructors allow name only, name and URL, or neither.
 */
package com.alrira.antphone.entity;

public class SoundEntity {
    public String url;
    public String name;

    public SoundEntity(String name) {
        this.name = name;
    }

    public SoundEntity(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public SoundEntity() {
    }
}
