/*
 * Reads each article's Article.xml from the folio's folder and passes it to the XML reader with
 * the library's key, starting with the article in focus. The parse runs as a cancellable
 * Operation. Cancellation is checked between articles, and a failure to open or read a file ends
 * the parse and is kept as the operation's throwable.
 */
package com.prilano.COSMETICS.library.operation;

import android.content.Context;
import android.net.Uri;

import com.prilano.COSMETICS.MainApplication;
import com.prilano.COSMETICS.foliomodel.parser.FolioXmlReader;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.model.Folio;

import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

/**
 * Parses each article's Article.xml, the focus article first, and sets its tiles.
 */
public class FolioParse extends Operation<FolioParse.Progress> {

    /**
     * The progress of a parse.
     */
    public static class Progress {
    }

    @Inject
    Context _context;

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    LibraryModel _libraryModel;

    private final Folio _folio;
    private final int _focusIndex;

    FolioParse(Folio folio, int focusIndex) {
        super(true);
        _folio = folio;
        _focusIndex = focusIndex;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Gives the parse the library's key, which is passed to the reader for each article.
        setOwner(_libraryModel);
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        List<Article> articles = _folio.getArticles();
        int count = articles.size();
        for (int i = 0; i < count && !isCancelled(); i++) {
            // the focus article first, then the others in order
            int index = i == 0 ? _focusIndex : (i <= _focusIndex ? i - 1 : i);
            // Trace with four articles and focus 2: i from 0 to 3 gives indexes 2, 0, 1, 3. A
            // focus index outside the list makes get throw.
            Article article = articles.get(index);
            // Each article's folder is its local storage id, placed under the folio's root URI.
            Uri folder = Uri.withAppendedPath(_folio.getRootUri(), article.getLocalStorageId());
            InputStream stream = _context.getContentResolver().openInputStream(Uri.withAppendedPath(folder, "Article.xml"));
            try {
                _folioXmlReader.readArticleXml(stream, folder, article, _key);
            } finally {
                stream.close();
            }
        }
    }
}
