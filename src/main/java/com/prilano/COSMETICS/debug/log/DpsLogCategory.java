package com.prilano.COSMETICS.debug.log;

/**
 * The categories of log messages; each is written with its name as the log tag.
 */
public enum DpsLogCategory
{
    FOLIO_VIEW,
    FOLIO_CONTROLLER,
    FOLIO_VIEWMODEL,
    HTML,
    JS_BRIDGE,
    ACTIVITY,
    DATABASE,
    AUTHENTICATION,
    ANALYTICS
}
