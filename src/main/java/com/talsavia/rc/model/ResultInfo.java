/*
 * Mutable record that holds a numeric code and a message string.
 */
package com.talsavia.rc.model;

public class ResultInfo {

    public int code;
    public String message;

}
