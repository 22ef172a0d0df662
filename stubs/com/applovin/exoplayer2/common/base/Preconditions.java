// Stand-in for the AppLovin SDK's argument checks that ImmutableSet builds on; the SDK serves them
// under other names.
package com.applovin.exoplayer2.common.base;

public final class Preconditions {
    private Preconditions() {}

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}
