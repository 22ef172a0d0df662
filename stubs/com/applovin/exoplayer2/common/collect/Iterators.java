// Stand-in for the AppLovin SDK's iterator helpers that ImmutableSet builds on.
package com.applovin.exoplayer2.common.collect;

import java.util.NoSuchElementException;

final class Iterators {
    private Iterators() {}

    static <E> UnmodifiableIterator<E> singletonIterator(E element) {
        return new UnmodifiableIterator<E>() {
            boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public E next() {
                if (done) throw new NoSuchElementException();
                done = true;
                return element;
            }
        };
    }
}
