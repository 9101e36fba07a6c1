/*
 * Holds int identifiers for color resources, one public static final constant per color name.
 * Because they are compile-time constants, code that reads them has them inlined, so changing a
 * value here requires recompiling that code.
 */
package com.talsavia.rc;

public final class ColorRes {
    public static final int abc_search_url_text_holo = 2131165196;
    public static final int abc_search_url_text_normal = 2131165184;
    public static final int abc_search_url_text_pressed = 2131165186;
    public static final int abc_search_url_text_selected = 2131165185;
    public static final int black = 2131165190;
    public static final int black_transparent = 2131165195;
    public static final int blue = 2131165188;
    public static final int conn_title_normal = 2131165193;
    public static final int conn_title_select = 2131165192;
    public static final int purple = 2131165191;
    public static final int red = 2131165187;
    public static final int transparent = 2131165194;
    public static final int white = 2131165189;
}
