/*
 * Turns analytics events into debug log lines: the event text, then name=value for each variable
 * that isn't null or empty. Names are taken by position from a fixed list. The purchase and custom
 * methods differ only in the event text and in which name list they use.
 */
package com.prilano.COSMETICS.analytics;

import com.google.common.base.Strings;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it logs each event with its
 * non-empty variables and sends nothing.
 */
@Singleton
public class TrackerService
{
    /**
     * Names by position for purchase events: variable i gets the i-th name here.
     */
    private static final String[] PURCHASE_VARIABLES = {
            "productId", "folioName", "folioManifestId", "purchasePrice", "publicationDate", "publisher",
            "screenId", "stackId", "stackTitle" };
    private static final String[] CUSTOM_VARIABLES = {
            "productId", "folioManifestId", "purchasePrice", "screenId", "stackId", "stackTitle" };

    @Inject
    public TrackerService()
    {
    }

    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String... variables)
    {
        // The event text is the two enum values joined by a space.
        track(eventType + " " + purchaseType, PURCHASE_VARIABLES, variables);
    }

    public void trackCustom(TrackEventType eventType, String... variables)
    {
        track(eventType.toString(), CUSTOM_VARIABLES, variables);
    }

    /**
     * The variables past the named ones are customVariable1 to customVariable10.
     */
    private void track(String event, String[] names, String[] variables)
    {
        StringBuilder message = new StringBuilder(event);
        for (int i = 0; i < variables.length; i++)
        {
            if (!Strings.isNullOrEmpty(variables[i]))
            {
                // For example, with the six custom names, variables[7] is named customVariable2 (7
                // - 6 + 1). Skipped variables still use up their position.
                String name = i < names.length ? names[i] : "customVariable" + (i - names.length + 1);
                message.append(' ').append(name).append('=').append(variables[i]);
            }
        }
        DpsLog.d(DpsLogCategory.ANALYTICS, "%s", message);
    }
}
