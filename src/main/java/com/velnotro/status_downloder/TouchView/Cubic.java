package com.velnotro.status_downloder.TouchView;

/**
 * cubic easing; t = time elapsed, b = begin, c = change >> ending, d = duration
 */

public class Cubic implements Easing {

    @Override
    public double easeOut(double t, double b, double c, double d) {
        // Shifts t onto -1..0, so t=0 yields b and t=d yields b+c.
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }

    @Override
    public double easeIn(double t, double b, double c, double d) {
        return c * (t /= d) * t * t + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        // Splits d in halves: cubic ease-in until t reaches d/2, giving b+c/2, then ease-out.
        if ((t /= d / 2) < 1) return c / 2 * t * t * t + b;
        return c / 2 * ((t -= 2) * t * t + 2) + b;
    }
}
