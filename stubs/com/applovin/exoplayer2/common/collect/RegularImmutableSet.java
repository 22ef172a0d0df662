// Stand-in for the AppLovin SDK's set of two or more elements that ImmutableSet builds: the
// elements in order, and the open-addressing table that ImmutableSet.construct filled, which
// contains() probes the same way.
package com.applovin.exoplayer2.common.collect;

import java.util.NoSuchElementException;

final class RegularImmutableSet<E> extends ImmutableSet<E> {
    /**
     * The empty set's table is a single null slot, so contains returns false on its first probe;
     * the AppLovin SDK's contains checks the table itself before it probes.
     */
    static final RegularImmutableSet<Object> EMPTY = new RegularImmutableSet<>(new Object[0], 0, new Object[1], 0, 0);

    final transient Object[] elements;
    final transient Object[] table;
    private final transient int mask;
    private final transient int hashCode;
    private final transient int size;

    RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hashCode = hashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public boolean contains(Object target) {
        if (target == null) return false;
        for (int i = Hashing.smear(target.hashCode()); ; i++) {
            Object candidate = table[i & mask];
            if (candidate == null) return false;
            if (candidate.equals(target)) return true;
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public UnmodifiableIterator<E> unmodifiableIterator() {
        return new UnmodifiableIterator<E>() {
            int next;

            @Override
            public boolean hasNext() {
                return next < size;
            }

            @Override
            @SuppressWarnings("unchecked")
            public E next() {
                if (next >= size) throw new NoSuchElementException();
                return (E) elements[next++];
            }
        };
    }

    @Override
    boolean isPartialView() {
        return false;
    }

    @Override
    boolean isHashCodeFast() {
        return true;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
