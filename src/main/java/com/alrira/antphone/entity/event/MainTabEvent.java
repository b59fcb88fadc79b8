/*
 * Event carrying the index of the tab to show; the no-arg constructor leaves showTab at 0.
 */
package com.alrira.antphone.entity.event;

public class MainTabEvent {
    public int showTab;
    public MainTabEvent(int showTab){
        this.showTab=showTab;
    }

    public MainTabEvent() {
    }
}
