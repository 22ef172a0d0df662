// Stand-in for the AppLovin SDK's immutable list that ImmutableSet.asList returns: a fixed array
// behind java.util's List contract, whose mutators throw.
package com.applovin.exoplayer2.common.collect;

import java.util.AbstractList;

public class ImmutableList<E> extends AbstractList<E> {
    final Object[] elements;

    ImmutableList(Object[] elements) {
        this.elements = elements;
    }

    public static <E> ImmutableList<E> of(E element) {
        return new ImmutableList<>(new Object[]{element});
    }

    static <E> ImmutableList<E> asImmutableList(Object[] elements) {
        return new ImmutableList<>(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
