package com.prilano.COSMETICS.model;

/**
 * A reading position: the index of the article in focus. BEGINNING has focus index 0 but equals
 * only itself, so a folio that was never read is told apart from one read at its first article.
 */
public class ScrollPosition
{
    public static final ScrollPosition BEGINNING = new ScrollPosition(0);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex)
    {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex()
    {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object other)
    {
        return other == this || (this != BEGINNING && other != BEGINNING
                && other instanceof ScrollPosition && ((ScrollPosition) other)._focusIndex == _focusIndex);
    }

    @Override
    public int hashCode()
    {
        return _focusIndex;
    }
}
