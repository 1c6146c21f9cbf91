package com.prilano.COSMETICS.foliomodel;

public enum SupportedOrientations
{
    NONE,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    BOTH;

    /**
     * Reads a folio's orientation attribute: "portrait", "landscape" or "both"; anything else
     * gives NONE.
     */
    public static SupportedOrientations fromString(String orientation)
    {
        if ("portrait".equals(orientation))
        {
            return PORTRAIT_ONLY;
        }
        else if ("landscape".equals(orientation))
        {
            return LANDSCAPE_ONLY;
        }
        else if ("both".equals(orientation))
        {
            return BOTH;
        }
        return NONE;
    }
}
