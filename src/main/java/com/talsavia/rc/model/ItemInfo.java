/*
 * Mutable record that pairs a label with a checked flag.
 */
package com.talsavia.rc.model;

public class ItemInfo {

    public boolean checked;

    public String label;

}
