/*
 * Empty interface that declares no methods or constants.
 */
package com.talsavia.rc.observer;

public interface EventMarker {
}
