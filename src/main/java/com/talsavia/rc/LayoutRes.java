/*
 * Holds the int identifier of one layout resource as a constant.
 */
package com.talsavia.rc;

public final class LayoutRes {
    public static final int main = 2131492864;
}
