/*
 * Checked failure of reading folio or article XML, with optional cause.
 */
package com.prilano.COSMETICS.foliomodel.parser;

public class FolioReaderException extends Exception
{
    public FolioReaderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
