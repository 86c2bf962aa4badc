/*
 * Declares three easing curves, each taking elapsed time t, start value b, change c and duration
 * d.
 */
package com.velnotro.status_downloder.TouchView;

/**
 * interface for easing functions
 * */

public interface Easing {
  public double easeIn(double t, double b, double c, double d);
  public double easeOut(double t, double b, double c, double d);
  public double easeInOut(double t, double b, double c, double d);
}
