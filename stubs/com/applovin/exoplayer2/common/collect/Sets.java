// Stand-in for the AppLovin SDK's Set helpers that ImmutableSet builds on: equality and hash as
// the java.util.Set contract defines them.
package com.applovin.exoplayer2.common.collect;

import java.util.Set;

final class Sets {
    private Sets() {}

    static boolean equalsImpl(Set<?> set, Object other) {
        if (set == other) return true;
        if (!(other instanceof Set)) return false;
        Set<?> that = (Set<?>) other;
        try {
            return set.size() == that.size() && set.containsAll(that);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }

    static int hashCodeImpl(Set<?> set) {
        int hash = 0;
        for (Object element : set) hash += element == null ? 0 : element.hashCode();
        return hash;
    }
}
