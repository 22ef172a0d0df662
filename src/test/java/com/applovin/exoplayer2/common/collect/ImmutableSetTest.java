/*
 * Checks that the immutable set acts as a java.util.Set but keeps the order in which elements
 * first appear. Duplicates collapse into one element, and equality and hash codes follow the Set
 * contract. Copying an existing immutable set hands back the same instance, and null elements or
 * any change throw an exception.
 */
package com.applovin.exoplayer2.common.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImmutableSetTest {

    @Test
    public void buildsSetsThatActLikeJavaSets() {
        ImmutableSet<String> set = ImmutableSet.of("a", "b", "a");
        assertEquals(2, set.size());
        assertTrue(set.contains("b"));
        assertFalse(set.contains("c"));
        // Iteration keeps the order of first appearance, so "a" comes before "b" even though "a"
        // appears again after it.
        assertEquals(List.of("a", "b"), new ArrayList<>(set));
        assertEquals(Set.of("a", "b"), set);
        assertEquals(set, new HashSet<>(List.of("b", "a")));
        // The Set contract makes the hash the sum of the element hashes, so it must match any
        // other set with the same members.
        assertEquals(Set.of("a", "b").hashCode(), set.hashCode());
        assertEquals(List.of("a", "b"), set.asList());
        // copyOf is expected to return the very same instance when it is given an immutable set,
        // not a new copy.
        assertSame(set, ImmutableSet.copyOf(set));
        assertTrue(ImmutableSet.emptySet().isEmpty());
        assertEquals(Set.of(7), ImmutableSet.copyOf(new Integer[]{7}));
    }

    @Test
    public void duplicatesCollapseToOneElement() {
        ImmutableSet<String> one = ImmutableSet.of("x", "x", "x");
        assertEquals(1, one.size());
        assertEquals(Set.of("x"), one);
        // With one member, the sum of the element hashes is just that member's hash.
        assertEquals("x".hashCode(), one.hashCode());
        assertEquals(List.of("x"), one.asList());
        assertEquals(ImmutableSet.emptySet(), ImmutableSet.copyOf(List.of()));
    }

    @Test
    public void manyElementsKeepOrderAndAreFound() {
        List<Integer> numbers = new ArrayList<>();
        // 101 is prime and 37 is not a multiple of it, so i = 0..100 gives every residue from 0 to
        // 100 exactly once (0, 37, 74, 10, ...). Then i = 101..199 repeats the first 99 of them,
        // so the set holds 101 values in the order of the first 101 entries.
        for (int i = 0; i < 200; i++) numbers.add(i * 37 % 101);
        ImmutableSet<Integer> set = ImmutableSet.copyOf(numbers);
        assertEquals(new HashSet<>(numbers), set);
        assertEquals(101, set.asList().size());
        assertEquals(numbers.subList(0, 101), set.asList());
        for (int i = 0; i < 101; i++) assertTrue(set.contains(i));
        assertFalse(set.contains(101));
        // contains(null) must answer false rather than throw, even though null is refused when the
        // set is built.
        assertFalse(set.contains(null));
        assertEquals(new HashSet<>(numbers).hashCode(), set.hashCode());
        assertFalse(set.equals(ImmutableSet.of(1, 2)));
    }

    @Test
    public void rejectsNullAndChange() {
        assertThrows(NullPointerException.class, () -> ImmutableSet.of("a", null));
        assertThrows(NullPointerException.class, () -> ImmutableSet.of((String) null));
        ImmutableSet<String> set = ImmutableSet.of("a", "b");
        assertThrows(UnsupportedOperationException.class, () -> set.add("c"));
        // Removing through the iterator is refused, just as a direct add is.
        assertThrows(UnsupportedOperationException.class, () -> set.iterator().remove());
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(set.toArray()));
    }
}
