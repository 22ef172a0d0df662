// Stand-in for the Play Billing library's result of a call: a response code and a message.
package com.android.billingclient.api;

public class BillingResult {
    final int responseCode;
    final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
