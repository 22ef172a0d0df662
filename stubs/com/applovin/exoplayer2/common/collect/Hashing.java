// Stand-in for the AppLovin SDK's hash spreading that ImmutableSet's tables build on: mixes the
// high bits into the low ones that a power-of-two table's mask keeps.
package com.applovin.exoplayer2.common.collect;

final class Hashing {
    private Hashing() {}

    static int smear(int hashCode) {
        int h = hashCode * 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
