/*
 * Manages the on-disk templates for SuiteApp XML objects, one file per root tag, named by joining
 * the prefix, the tag and the extension under the plugin's template directory (e.g. tag "form"
 * maps to suiteapp_form.xml). getTemplate parses a file into a DOM and keeps it in a static map
 * keyed by root tag, and updateTemplate writes new text and replaces that map entry.
 * loadDefaultTemplates copies bundled defaults from the core plugin into the directory and then
 * replaces the whole map, so documents parsed before the copy are not reused. restoreDefault reads
 * the bundled default through the template factory and routes it through updateTemplate, so the
 * file on disk and the cache entry change together.
 */
package com.talbemex.ide.eclipse.suiteapp.template;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.wizards.CodeTemplateAdapter;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class SuiteAppTemplate
{
    /**
     * Evaluated once when the class loads, so the plugin activator must already be available by
     * then; every template path below is built from this value.
     */
    public static final String TEMPLATE_DIR = Activator.getDefault().getDirectory() + "suiteapp/templates/";
    public static final String TEMPLATE_PREFIX = "suiteapp_";
    public static final String TEMPLATE_EXT = ".xml";
    public static final String TEMPLATES_XML = "suiteapp_templates.xml";
    public static final String DEFAULT_TEMPLATES_FOLDER = "/templates";

    /**
     * Parsed templates keyed by root tag. getTemplate and updateTemplate fill it, updateTemplate
     * removes a single tag, and loadDefaultTemplates replaces the whole map.
     */
    private static Map<String, Document> cache = new HashMap<String, Document>();

    private SuiteAppTemplate()
    {

    }

    /**
     * Get the given template as a document, cached by its root tag
     * 
     * @param rootTag
     *            is the root tag
     * @return the document object of the template
     */
    public static Document getTemplate(String rootTag)
    {
        // A cache hit skips disk access. A failed parse is not stored, so the next call for that
        // tag reads the file again.
        Document template = cache.get(rootTag);

        try
        {
            if (template == null)
            {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // These settings stop the parser from resolving external general and parameter
                // entities and from expanding entity references, so only the template file's own
                // text is parsed.
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

                // The whole file is read into a string and then parsed from a reader; a missing
                // file or malformed XML throws and ends up in the catch below.
                template = docBuilder.parse(new InputSource(new StringReader(FileUtils.readFileToString(new File(TEMPLATE_DIR
                        + TEMPLATE_PREFIX + rootTag + TEMPLATE_EXT)))));

                cache.put(rootTag, template);
            }
        }
        catch (Exception ex)
        {
            // template will be null
        }

        // Null when the file could not be read or parsed.
        return template;
    }

    /**
     * Get the given template as a string
     * 
     * @param rootTag
     *            is the root tag
     * @return the content of the template
     */
    public static String getTemplateAsString(String rootTag)
    {
        try
        {
            // Reads from disk on every call and neither uses nor updates the cache.
            return FileUtils.readFileToString(new File(TEMPLATE_DIR + TEMPLATE_PREFIX + rootTag + TEMPLATE_EXT));
        }
        catch (IOException ex)
        {
            Log.debug(ex);

            // Fallback for an unreadable file: an empty element pair, e.g. "form" gives
            // "<form>\n\n</form>".
            return "<" + rootTag + ">\n\n</" + rootTag + ">";
        }
    }

    /**
     * Gets all templates
     * 
     * @return the list of templates
     */
    public static File[] getTemplates()
    {
        return getTemplates(TEMPLATE_DIR);
    }

    /**
     * Gets all templates from the given directory
     * 
     * @return the list of templates
     */
    public static File[] getTemplates(String templatesDir)
    {
        try
        {
            File folder = new File(templatesDir);
            // listFiles returns null when the path is not a directory or cannot be read, so
            // callers must handle null here as well as on the exception path.
            return folder.listFiles();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Drops the cached entry, writes the text to the template file, then parses it and caches the
     * result. If parsing throws, the file has already been written but no cache entry exists, so
     * the next getTemplate parses it from disk.
     */
    public static void updateTemplate(String rootTag, String newContent) throws IOException, ParserConfigurationException, SAXException
    {
        cache.remove(rootTag);

        FileUtils.writeStringToFile(new File(TEMPLATE_DIR + TEMPLATE_PREFIX + rootTag + TEMPLATE_EXT), newContent);

        Document template = DomUtil.stringToDocument(newContent);
        cache.put(rootTag, template);
    }

    public static void loadDefaultTemplates() throws Exception
    {
        loadDefaultTemplates(true);
    }

    /**
     * Load all default SuiteApp templates
     * 
     * @throws Exception
     */
    public static void loadDefaultTemplates(boolean overwrite) throws Exception
    {
        // With overwrite true the whole directory, including user-edited templates, is deleted
        // before the defaults are copied; with false only missing files are filled in.
        File templateDir = new File(TEMPLATE_DIR);

        if (overwrite && templateDir.exists())
            FileUtils.deleteQuietly(templateDir);

        templateDir.mkdirs();

        // The root tags come from the code-completion data for version 1.0. Manifest and deploy
        // are covered instead by the esp and suiteapp variants copied below, and this method
        // copies no savedsearch template.
        List<SdfBaseTag> tags = SdfCodeCompletion.getSdfObjectTagChildTags(Activator.getDefault().getDirectory(), 1f, null);

        for (SdfBaseTag tag : tags)
        {
            if ("manifest".equals(tag.getName()) || "deploy".equals(tag.getName()) || "savedsearch".equals(tag.getName()))
                continue;

            loadDefaultTemplate(tag.getName(), overwrite);
        }

        // These templates are copied in addition to the tags derived from completion data.
        loadDefaultTemplate("scriptidchanges", overwrite);

        loadDefaultTemplate("form", overwrite);

        // manifest/deploy templates
        loadDefaultTemplate("manifest_esp", overwrite);
        loadDefaultTemplate("manifest_suiteapp", overwrite);
        loadDefaultTemplate("deploy_esp", overwrite);
        loadDefaultTemplate("deploy_suiteapp", overwrite);

        // Replacing the map after copying keeps getTemplate from serving documents parsed before
        // an overwrite.
        cache = new HashMap<String, Document>(); // clear cache
    }

    private static void loadDefaultTemplate(String rootTagName, boolean overwrite)
    {
        // E.g. rootTagName "form" gives suiteapp_form.xml, which is used both as the bundled
        // resource name and as the target file name.
        String templateName = TEMPLATE_PREFIX + rootTagName + TEMPLATE_EXT;

        // keep the user customized templates
        if (!overwrite && new File(TEMPLATE_DIR + templateName).exists())
            return;

        try
        {
            // Reads the bundled copy from the core plugin's /templates folder. A missing resource
            // or a failed write is only logged, so loading continues with the next tag.
            InputStream template = EclipseUtil.getInternalFile("com.talbemex.ide.core", DEFAULT_TEMPLATES_FOLDER + "/" + templateName);

            try
            {
                FileOutputStream fos = new FileOutputStream(new File(TEMPLATE_DIR + templateName));

                try
                {
                    // The nested finally blocks close the output and then the input stream, even
                    // when the write throws.
                    IOUtils.write(IOUtils.toString(template), fos);
                }
                finally
                {
                    fos.close();
                }
            }
            finally
            {
                template.close();
            }
        }
        catch (Exception ex)
        {
            Log.debug(ex);
        }
    }

    public static String getDefaultTemplate(String rootTag) throws Exception
    {
        // Each call builds a new factory over the templates index, so no factory state is kept
        // between calls.
        CodeTemplateFactory factory = new CodeTemplateFactory(new CodeTemplateAdapter(), TEMPLATES_XML);

        return factory.getTemplate(TEMPLATE_PREFIX + rootTag + TEMPLATE_EXT);
    }

    /**
     * Restore the default SuiteApp template
     * 
     * @param rootTag
     *            is the root tag
     * @return the default template content
     * @throws Exception
     */
    public static String restoreDefault(String rootTag) throws IOException, ParserConfigurationException, SAXException, Exception
    {
        // replace the custom template with the default one
        String newContent = getDefaultTemplate(rootTag);

        // Overwrites the user's template file and cache entry with the default text before
        // returning that text.
        updateTemplate(rootTag, newContent);

        return newContent;
    }
}
