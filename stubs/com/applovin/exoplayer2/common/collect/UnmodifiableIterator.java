// Stand-in for the AppLovin SDK's iterator that refuses remove().
package com.applovin.exoplayer2.common.collect;

import java.util.Iterator;

public abstract class UnmodifiableIterator<E> implements Iterator<E> {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
