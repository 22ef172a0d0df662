/*
 * Callback with an empty default, overridden to receive the uri of a chosen file.
 */
package com.belletia.androidLibrary;

import android.net.Uri;

public class OnFileSelected {

    public void selected(Uri uri){}
}
