package com.prilano.COSMETICS.folioview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.prilano.COSMETICS.model.Folio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Writes folio folders for tests, and reaches the app's singletons through a FolioActivity that
 * the graph injects.
 */
public final class TestFolios
{
    public static final String RASTER_ARTICLE = "<article><tile type=\"raster\" src=\"page.png\" thumbnail=\"thumb.png\"/></article>";

    private TestFolios()
    {
    }

    /**
     * One of the app's singletons, by the name of the FolioActivity field the graph injects it in.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String field) throws Exception
    {
        return (T) FolioActivity.class.getDeclaredField(field).get(new FolioActivity());
    }

    /**
     * Writes Folio.xml with the folio's attributes and one article a0, a1, ... for each body of
     * Article.xml given; each article folder also gets page.png and thumb.png.
     */
    public static File write(File parent, String folioAttributes, String... articleXmls) throws IOException
    {
        File root = new File(parent, "folio");
        StringBuilder folioXml = new StringBuilder("<folio " + folioAttributes + ">");
        for (int i = 0; i < articleXmls.length; i++)
        {
            File folder = new File(root, "a" + i);
            folder.mkdirs();
            folioXml.append("<article id=\"a").append(i).append("\" title=\"Article ").append(i).append("\" folder=\"a").append(i).append("\"/>");
            writeFile(new File(folder, "Article.xml"), articleXmls[i]);
            for (String image : new String[] { "page.png", "thumb.png" })
            {
                FileOutputStream out = new FileOutputStream(new File(folder, image));
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        }
        writeFile(new File(root, "Folio.xml"), folioXml.append("</folio>").toString());
        return root;
    }

    public static Folio read(File root) throws Exception
    {
        InputStream in = new FileInputStream(new File(root, "Folio.xml"));
        try
        {
            return new FolioActivity()._folioXmlReader.readTopLevelFolioXml(in, Uri.fromFile(root));
        }
        finally
        {
            in.close();
        }
    }

    public static void writeFile(File file, String text) throws IOException
    {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
            {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }
}
