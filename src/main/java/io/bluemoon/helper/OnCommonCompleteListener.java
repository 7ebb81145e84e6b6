/*
 * A callback that receives two values of caller-chosen types on completion.
 */
package io.bluemoon.helper;

public interface OnCommonCompleteListener<A, B> {
    void OnComplete(A a, B b);
}
