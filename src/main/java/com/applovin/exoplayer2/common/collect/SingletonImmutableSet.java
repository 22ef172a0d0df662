/*
 * An immutable set that holds exactly one non-null element. Membership, iteration, array copying
 * and the list view all go straight to that element. The hash code is supplied by construct or
 * computed lazily and cached in a field, and that cached value also decides whether equals may use
 * hash codes to reject quickly.
 */
package com.applovin.exoplayer2.common.collect;

import com.applovin.exoplayer2.common.base.Preconditions;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.util.Iterator;

final class SingletonImmutableSet<E> extends ImmutableSet<E> {
   final transient E element;
   @LazyInit
   private transient int cachedHashCode;

   @Override
   public Iterator iterator() {
      return this.unmodifiableIterator();
   }

   SingletonImmutableSet(E element) {
      this.element = Preconditions.checkNotNull(element);
   }

   /**
    * Used by construct. It has already checked the element for null and summed its hash, so
    * neither is redone here.
    */
   SingletonImmutableSet(E element, int cachedHashCode) {
      this.element = element;
      this.cachedHashCode = cachedHashCode;
   }

   @Override
   public boolean contains(Object target) {
      return this.element.equals(target);
   }

   @Override
   public UnmodifiableIterator<E> unmodifiableIterator() {
      return Iterators.singletonIterator(this.element);
   }

   @Override
   ImmutableList<E> createAsList() {
      return ImmutableList.of(this.element);
   }

   @Override
   int copyIntoArray(Object[] dst, int offset) {
      dst[offset] = this.element;
      return offset + 1;
   }

   /**
    * Zero means "not cached yet", so an element whose hash is 0 is rehashed on every call. The
    * value equals the element's own hash, as the Set contract requires for one element.
    */
   public final int hashCode() {
      int code = this.cachedHashCode;
      if (code == 0) {
         this.cachedHashCode = code = this.element.hashCode();
      }

      return code;
   }

   @Override
   boolean isHashCodeFast() {
      // True only after a nonzero hash has been stored, so equals compares hash codes only when
      // that costs nothing.
      return this.cachedHashCode != 0;
   }

   public String toString() {
      return "[" + this.element.toString() + "]";
   }

   @Override
   boolean isPartialView() {
      return false;
   }

   public int size() {
      return 1;
   }
}
