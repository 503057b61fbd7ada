/*
 * Single-method contract that answers whether a value of type T is valid.
 */
package com.talbemex.ide.core.validate;

public interface Validator<T> {

  public boolean isValid(T t);

}
