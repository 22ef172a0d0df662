/*
 * Callback base with empty defaults, so callers override only the hooks they need.
 */
package com.belletia.androidLibrary;

public class OnChangeListener {
    public void onChange(){}

    public void success(Object obj){}

    public void error(){}
}
