/*
 * A mutable bean holding a check list entry's name, tag and state, read and written only through
 * its getters and setters.
 */
package com.ixtafen.lib.console.info;

/**
 * One entry of the check list. State: 0 unchecked, 1 ok, 2 fail.
 */
public class CheckStatus {
    private String name;
    private String tag;
    /**
     * Defaults to 0, so a new entry reads as unchecked.
     */
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
