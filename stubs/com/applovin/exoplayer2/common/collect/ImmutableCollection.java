// Stand-in for the AppLovin SDK's immutable collection that ImmutableSet extends; the SDK serves
// it under another name. Mutators throw, as AbstractCollection's do.
package com.applovin.exoplayer2.common.collect;

import java.util.AbstractCollection;

public abstract class ImmutableCollection<E> extends AbstractCollection<E> {
    ImmutableCollection() {}

    public abstract UnmodifiableIterator<E> unmodifiableIterator();

    /** Whether this is a view of a larger collection, which copyOf must not share. */
    abstract boolean isPartialView();

    /** Copies the elements into dst from offset on and returns the offset after the last one. */
    int copyIntoArray(Object[] dst, int offset) {
        for (E element : this) dst[offset++] = element;
        return offset;
    }

    @Override
    public Object[] toArray() {
        Object[] array = new Object[size()];
        copyIntoArray(array, 0);
        return array;
    }

    public ImmutableList<E> asList() {
        return ImmutableList.asImmutableList(toArray());
    }
}
