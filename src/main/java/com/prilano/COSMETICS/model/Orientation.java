/*
 * Two orientations, portrait and landscape, with no other state or behavior.
 */
package com.prilano.COSMETICS.model;

public enum Orientation
{
    PORTRAIT,
    LANDSCAPE
}
