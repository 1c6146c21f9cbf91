/*
 * Sets up a JS API mediator for a web view: it adds the reading service under its own name and
 * supplies the ReadingAPIReady and ReadingAPIActions event types.
 */
package com.prilano.COSMETICS.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * The mediator of trusted HTML content: it serves the reading API.
 */
public class ReadingApiMediator extends JsApiMediator
{
    @Inject
    ReadingApi _readingApi;

    public ReadingApiMediator(WebView webView)
    {
        super(webView);

        _services.put(_readingApi.getName(), _readingApi);
    }

    @Override
    protected String getJsApiReadyEventType()
    {
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType()
    {
        return "ReadingAPIActions";
    }
}
