package com.velnotro.status_downloder.TouchView;

/**
 * interface for an object that have disposable element(s)
 * */

public interface IDisposable {
  /**
   * Releases the element(s) the object holds; what is released depends on each implementation.
   */
  public void dispose();
}
