// Stand-in for the AppLovin SDK's array helper that ImmutableSet builds on.
package com.applovin.exoplayer2.common.collect;

final class ObjectArrays {
    private ObjectArrays() {}

    static Object checkElementNotNull(Object element, int index) {
        if (element == null) throw new NullPointerException("null element at index " + index);
        return element;
    }
}
