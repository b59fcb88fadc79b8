/*
 * One entry of a WheelView: the text shown on the wheel.
 */
package com.alrira.antphone.widget.wheelview;

public class WheelItem {
    public final String name;

    public WheelItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
