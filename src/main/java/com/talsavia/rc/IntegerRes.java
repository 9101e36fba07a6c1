/*
 * Holds the int identifier of one integer resource as a constant.
 */
package com.talsavia.rc;

public final class IntegerRes {
    public static final int abc_max_action_buttons = 2131296256;
}
