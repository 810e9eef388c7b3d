/*
 * Generic one-method callback: next takes a V and returns a T.
 */
package com.brilarix.mjedu.base;

public interface BaseCallback<T,V> {
    T next(V object);
}
