/*
 * Parses folio XML into the model: readTopLevelFolioXml builds a Folio and its Articles from
 * Folio.xml, and readArticleXml later fills one article with Tiles from its Article.xml. Both
 * first go through readRootElement, which parses the whole stream with DOM and checks the root tag
 * name. Every model object is created or changed with a ModificationKey; the top-level read takes
 * the library model's key itself, while the article read uses the key its caller passes.
 */
package com.prilano.COSMETICS.foliomodel.parser;

import android.net.Uri;

import com.prilano.COSMETICS.foliomodel.Asset;
import com.prilano.COSMETICS.foliomodel.HtmlAsset;
import com.prilano.COSMETICS.foliomodel.PdfAsset;
import com.prilano.COSMETICS.foliomodel.RasterAsset;
import com.prilano.COSMETICS.foliomodel.SupportedOrientations;
import com.prilano.COSMETICS.foliomodel.Tile;
import com.prilano.COSMETICS.library.model.LibraryModel;
import com.prilano.COSMETICS.model.Article;
import com.prilano.COSMETICS.model.Folio;
import com.prilano.COSMETICS.utils.ModificationKey;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a folio's Folio.xml and its articles' Article.xml. The folios it makes are owned by the
 * library's key.
 */
@Singleton
public class FolioXmlReader
{
    private final LibraryModel _libraryModel;

    @Inject
    public FolioXmlReader(LibraryModel libraryModel)
    {
        _libraryModel = libraryModel;
    }

    /**
     * Reads Folio.xml into a folio with its articles, whose tiles are not parsed yet.
     */
    public Folio readTopLevelFolioXml(InputStream stream, Uri root) throws FolioReaderException
    {
        Element folioElement = readRootElement(stream, "folio");
        String id = folioElement.getAttribute("id");
        // getAttribute returns the empty string for a missing attribute, so an absent id and id=""
        // both fail here.
        if (id.isEmpty())
        {
            throw new FolioReaderException("The folio has no id", null);
        }
        ModificationKey key = _libraryModel.getModificationKey();
        // Missing attributes fall to defaults: orientation becomes NONE, binding is right only for
        // exactly "right", and free is true only for "true" in any letter case.
        Folio folio = new Folio(key, id, root,
                SupportedOrientations.fromString(folioElement.getAttribute("orientation")),
                "right".equals(folioElement.getAttribute("bindingDirection")),
                folioElement.getAttribute("productId"),
                Boolean.parseBoolean(folioElement.getAttribute("free")));
        // getElementsByTagName finds article elements at any depth, in document order, which is
        // the order the articles are added in.
        NodeList articles = folioElement.getElementsByTagName("article");
        for (int i = 0; i < articles.getLength(); i++)
        {
            Element article = (Element) articles.item(i);
            folio.addArticle(key, new Article(key, article.getAttribute("id"), article.getAttribute("title"), article.getAttribute("folder")));
        }
        return folio;
    }

    /**
     * Reads an Article.xml and sets the article's tiles, their URIs resolved against its folder.
     */
    public void readArticleXml(InputStream stream, Uri folder, Article article, ModificationKey key) throws FolioReaderException
    {
        Element articleElement = readRootElement(stream, "article");
        List<Tile> tiles = new ArrayList<Tile>();
        NodeList tileElements = articleElement.getElementsByTagName("tile");
        for (int i = 0; i < tileElements.getLength(); i++)
        {
            Element tile = (Element) tileElements.item(i);
            String type = tile.getAttribute("type");
            // The src is appended to the folder as an already-encoded path: folder …/a1 with src
            // p1.jpg gives …/a1/p1.jpg.
            Uri src = Uri.withAppendedPath(folder, tile.getAttribute("src"));
            // An unknown or missing type gives a tile with null content, which is still added to
            // the list.
            Asset content = "raster".equals(type) ? new RasterAsset(src)
                    : "pdf".equals(type) ? new PdfAsset(src)
                    : "html".equals(type) ? new HtmlAsset(src) : null;
            String thumbnail = tile.getAttribute("thumbnail");
            // An empty or absent thumbnail attribute gives no thumbnail; a present one is always
            // read as a raster image.
            tiles.add(new Tile(content, thumbnail.isEmpty() ? null : new RasterAsset(Uri.withAppendedPath(folder, thumbnail))));
        }
        // All tiles are set in one call, with trusted true only when the attribute reads true.
        article.setTiles(key, tiles, Boolean.parseBoolean(articleElement.getAttribute("trusted")));
    }

    private static Element readRootElement(InputStream stream, String name) throws FolioReaderException
    {
        Element root;
        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new FolioReaderException("Malformed " + name + " XML", e);
        }
        if (!name.equals(root.getTagName()))
        {
            throw new FolioReaderException("The root element is not " + name, null);
        }
        return root;
    }
}
