package com.prilano.COSMETICS.utils;

/**
 * An identity token: who holds a content's key may change it.
 */
public final class ModificationKey
{
}
