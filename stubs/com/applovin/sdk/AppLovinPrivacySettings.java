// Stand-in for the AppLovin SDK's privacy settings: the ad service is not part of this build, so
// the settings are taken and go nowhere.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setDoNotSell(boolean doNotSell, Context context) {}

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {}

    public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {}
}
