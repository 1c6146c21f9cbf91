package com.prilano.COSMETICS.content;

import com.prilano.COSMETICS.content.delegates.IContentLifecycle;

/**
 * A view that shows a tile's content.
 */
public interface IContent
{
    IContentLifecycle getLifecycleDelegate();
}
