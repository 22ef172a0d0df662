/*
 * Builds immutable hash sets from fixed arguments, arrays or collections. The factories send their
 * input through construct, which removes duplicates by inserting each element into a power-of-two
 * open-addressing table sized by chooseTableSize. The set hash code is the sum of the element
 * hashes, computed during that same pass. Depending on how many distinct elements remain, the
 * result is the shared empty set, a singleton, a rebuilt smaller set, or a RegularImmutableSet
 * over the table. The list view from asList is built once per set and then cached.
 */
package com.applovin.exoplayer2.common.collect;

import com.applovin.exoplayer2.common.base.Preconditions;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ImmutableSet<E> extends ImmutableCollection<E> implements Set<E> {
   /**
    * Filled on the first asList call. Later calls reuse it, so each set builds at most one list
    * unless two threads race on that first call.
    */
   @LazyInit
   @NullableDecl
   private transient ImmutableList<E> cachedAsList;

   @Override
   public Iterator iterator() {
      return this.unmodifiableIterator();
   }

   public static <E> ImmutableSet<E> emptySet() {
      return (ImmutableSet<E>) RegularImmutableSet.EMPTY;
   }

   public static <E> ImmutableSet<E> of(E e) {
      return new SingletonImmutableSet<>(e);
   }

   public static <E> ImmutableSet<E> of(E e1, E e2) {
      return construct(2, new Object[]{e1, e2});
   }

   public static <E> ImmutableSet<E> of(E e1, E e2, E e3) {
      return construct(3, e1, e2, e3);
   }

   /**
    * Only the first n slots of elements are read. The array is reused as scratch space: distinct
    * elements are packed to its front and the rest is nulled. Callers must therefore pass an array
    * they own.
    */
   private static <E> ImmutableSet<E> construct(int n, Object... elements) {
      switch(n) {
         case 0:
            return emptySet();
         case 1:
            return of((E) elements[0]);
         default:
            // Example: for of(e1, e2), n is 2, so the table has 4 slots and the mask is 3.
            int tableSize = chooseTableSize(n);
            Object[] table = new Object[tableSize];
            int mask = tableSize - 1;
            int hashCode = 0;
            int uniques = 0;

            for(int i = 0; i < n; ++i) {
               Object element = ObjectArrays.checkElementNotNull(elements[i], i);
               int hash = element.hashCode();
               // Linear probing: start at the smeared hash and step one slot at a time until an
               // empty slot or an equal element is found. The table size keeps the load at or
               // below 0.7, so an empty slot always exists.
               int j = Hashing.smear(hash);

               while (true) {
                  int index = j & mask;
                  Object value = table[index];
                  if (value == null) {
                     // The first occurrence wins. It is copied forward to position uniques, so the
                     // order of the input is kept among distinct elements.
                     elements[uniques++] = element;
                     table[index] = element;
                     // Each distinct element's hash is added once, giving the usual Set hash code.
                     // Duplicates never reach this line.
                     hashCode += hash;
                     break;
                  }

                  if (value.equals(element)) {
                     break;
                  }

                  ++j;
               }
            }

            // Clears the slots left behind by dropped duplicates.
            Arrays.fill(elements, uniques, n, null);
            if (uniques == 1) {
               Object element = elements[0];
               // Passes the already summed hash so the singleton does not compute it again.
               return new SingletonImmutableSet<>((E) element, hashCode);
            } else if (chooseTableSize(uniques) < tableSize / 2) {
               return construct(uniques, elements);
            } else {
               // The array is trimmed only when distinct elements fill less than three quarters of
               // it. For length 8, the limit is 4 + 2 = 6, so 5 distinct elements are copied into
               // a 5-slot array.
               Object[] uniqueElements = isLessThanThreeQuarters(uniques, elements.length) ? Arrays.copyOf(elements, uniques) : elements;
               return new RegularImmutableSet<>(uniqueElements, hashCode, table, mask, uniques);
            }
      }
   }

   /**
    * Returns the smallest power of two whose 70 percent exceeds setSize, never less than 4.
    * Example: setSize 3 starts at highestOneBit(2) << 1 = 4; 4 * 0.7 = 2.8 < 3, so it doubles to
    * 8; 5.6 >= 3, so it returns 8.
    */
   static int chooseTableSize(int setSize) {
      setSize = Math.max(setSize, 2);
      if (setSize < 751619276) {
         int tableSize;
         for (tableSize = Integer.highestOneBit(setSize - 1) << 1; tableSize * 0.7 < setSize; tableSize <<= 1) {
            ;
         }

         return tableSize;
      } else {
         // Large sizes skip the loop and get the fixed largest table, as long as they are below
         // that same bound; otherwise the call fails with "collection too large".
         Preconditions.checkArgument(setSize < 1073741824, "collection too large");
         return 1073741824;
      }
   }

   public static <E> ImmutableSet<E> copyOf(Collection<? extends E> elements) {
      // An existing immutable, unsorted set is returned as is unless it is a partial view, since
      // such a view may hold more than its own elements.
      if (elements instanceof ImmutableSet && !(elements instanceof SortedSet)) {
         ImmutableSet<E> result = (ImmutableSet) elements;
         if (!result.isPartialView()) {
            return result;
         }
      }

      // toArray gives construct an array of its own to overwrite.
      Object[] array = elements.toArray();
      return construct(array.length, array);
   }

   public static <E> ImmutableSet<E> copyOf(E[] elements) {
      switch(elements.length) {
         case 0:
            return emptySet();
         case 1:
            return of(elements[0]);
         default:
            // Cloned because construct rewrites the array it is given, which would alter the
            // caller's array.
            return construct(elements.length, elements.clone());
      }
   }

   ImmutableSet() {
   }

   boolean isHashCodeFast() {
      return false;
   }

   public boolean equals(@NullableDecl Object obj) {
      if (obj == this) {
         return true;
      } else if (obj instanceof ImmutableSet && this.isHashCodeFast() && ((ImmutableSet) obj).isHashCodeFast() && this.hashCode() != obj.hashCode()) {
         return false;
      } else {
         return Sets.equalsImpl(this, obj);
      }
   }

   public int hashCode() {
      return Sets.hashCodeImpl(this);
   }

   @Override
   public ImmutableList<E> asList() {
      ImmutableList<E> result = this.cachedAsList;
      return result == null ? (this.cachedAsList = this.createAsList()) : result;
   }

   ImmutableList<E> createAsList() {
      return ImmutableList.asImmutableList(this.toArray());
   }

   /**
    * Compares setSize with three quarters of tableSize using shifts. Example: 8 gives 4 + 2 = 6.
    */
   private static boolean isLessThanThreeQuarters(int setSize, int tableSize) {
      int halfSize = tableSize >> 1;
      int quarterSize = tableSize >> 2;
      int halfPlusQuarterSize = halfSize + quarterSize;
      return setSize < halfPlusQuarterSize;
   }

   @Override
   public abstract UnmodifiableIterator<E> unmodifiableIterator();
}
