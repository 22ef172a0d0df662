/*
 * Callback where granting must be implemented, while granted and notGranted do nothing by default.
 */
package com.belletia.androidLibrary;

public abstract class PermissionCallback {
    public abstract void granting();
    public void granted(){}
    public void notGranted(){}
}
