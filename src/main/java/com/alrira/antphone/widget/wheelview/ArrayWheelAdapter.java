/*
 * Supplies a WheelView with the texts of a list of WheelItems.
 */
package com.alrira.antphone.widget.wheelview;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter {
    private final List<WheelItem> items;

    public ArrayWheelAdapter(List<WheelItem> items) {
        this.items = items == null ? new ArrayList<WheelItem>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItemText(int index) {
        WheelItem item = items.get(index);
        return item == null || item.name == null ? "" : item.name;
    }
}
