package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.util.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ScanScriptIds {

    private SdfIndex index;

    private final java.io.File projectFolder;

    private final SAXParser saxParser;

    /**
     * External general entities and external DTD loading are switched off, so parsing reads only
     * the scanned file itself.
     */
    public ScanScriptIds(java.io.File projectFolder)  throws Exception {

        index = new SdfIndex();

        this.projectFolder = projectFolder;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);

        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$

        saxParser = factory.newSAXParser();
    }

    /**
     * The shared index replaces the fresh one built by the chained constructor, so scan results go
     * into the caller's index.
     */
    public ScanScriptIds(java.io.File projectFolder, SdfIndex index)  throws Exception {

        this(projectFolder);
        this.index = index;
    }

    public void scan() throws Exception {
        scanFolder(projectFolder);
    }

    /**
     * A null from listFiles, for an unreadable path or one that is not a directory, is skipped
     * rather than failing the scan.
     */
    protected void scanFolder(java.io.File dir) throws Exception {

        java.io.File[] entries = dir.listFiles();
        if (entries != null) {
            for (java.io.File f : entries) {
                if (f.isDirectory()) {
                    scanFolder(f);
                } else {
                    scanFile(f);
                }
            }
        }
    }

    public void scanFile(java.io.File file) throws SAXException, IOException {
        // Forward slashes keep the stored path the same on every platform, and this path is the
        // key for removing stale entries.
        String relativeName = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, file));

        // Only .xml files under the objects folder are parsed, and the extension check ignores
        // case; every other file is recorded in the file list only.
        if (SuiteAppUtil.fileUnderObjectsFolder(projectFolder, file)
                && file.getName().toLowerCase().endsWith(".xml")) { //$NON-NLS-1$
            // require scanning.

            index.getScriptIds().removeFileEntries(relativeName);

            // Old entries for this file were removed before parsing, so a SAXException leaves only
            // the ids found before the error in the index.
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                saxParser.parse(fileInputStream, new ScriptsIdsHandler(index,
                        SuiteAppUtil.getPackageFromFile(projectFolder, file), relativeName));
            } catch (SAXException e) {
            } finally {
                IOUtils.closeQuietly(fileInputStream);
            }
        }

        // always add file to index
        File cur = new File();
        cur.setName(relativeName);

        index.getFiles().getFiles().remove(cur);
        index.getFiles().getFiles().add(cur);
    }
    // ////////////////////////////////////////////////////////
    // Inside class ScriptsIdsHandler
    //
    // This is the SAX handler for SDF based script file.
    //
    // ////////////////////////////////////////////////////////
    private static class ScriptsIdsHandler extends DefaultHandler {

        /*Index that receives the found script ids*/
        private SdfIndex index;

        /*Hold the information of the file */
        private String filename;

        /*Package of the scanned object file*/
        private String objectPackage;

        /**
         * Set when the root is deploy or manifest, which makes every later element of that
         * document be ignored.
         */
        private boolean fileNotSdfObject;

        /*
         * This is to store the name of the xml tag which used to reflect the tree structure
         * Example :
         <a scriptid="asdasd_qwwqesddf">   => a
         <b>    => a.b
         <c>    => a.b.c
         </c>   => a.b
         <d>    => a.b.d
         </d>   => a.b
         </b>   => a
         <e>    => a.e
         </e>   => a
         </a>   => a
         * */
        private List<String> recordTypeTree;

        /*
         * This is to store the scriptId which used to reflect the the tree structure
         * Example :
         <a scriptid="ASDasd_qwwqesddf">     => [ASDasd_qwwqesddf]
         <b scriptid="ASDasd_qwwqesddf1">    => [ASDasd_qwwqesddf,ASDasd_qwwqesddf1]
         <c scriptid="ASDasd_qwwqesddf2">    => [ASDasd_qwwqesddf,ASDasd_qwwqesddf1,ASDasd_qwwqesddf2]
         </c>                                => [ASDasd_qwwqesddf,ASDasd_qwwqesddf1]
         <d scriptid="ASDasd_qwwqesddf2">    => [ASDasd_qwwqesddf,ASDasd_qwwqesddf1,ASDasd_qwwqesddf2]
         </d>                                => [ASDasd_qwwqesddf,ASDasd_qwwqesddf1]
         </b>                                => [ASDasd_qwwqesddf]
         <e scriptid="ASDasd_qwwqesddf2">    => [ASDasd_qwwqesddf,ASDasd_qwwqesddf2]
         </e>                                => [ASDasd_qwwqesddf]
         </a>                                => [ASDasd_qwwqesddf]
         * */
        private List<String> scriptIdTree;

        /**
         * @param index
         * @param objectPackage
         * @param filename
         */
        public ScriptsIdsHandler(SdfIndex index, String objectPackage, String filename) {
            this.index = index;
            this.filename = filename;
            this.objectPackage = objectPackage;
        }

        // === Overrides DefaultHandler class ===

        @Override
        public void startDocument() throws SAXException {
            recordTypeTree = new ArrayList<String>();
            scriptIdTree = new ArrayList<String>();
        }

        /**
         * The tag name is kept as given, not lower-cased, so the deploy and manifest checks match
         * case exactly.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                                                                                     throws SAXException {

            String lowerCaseQName = qName;
            recordTypeTree.add(lowerCaseQName);

            if ((recordTypeTree.size() == 1)
                    && ((lowerCaseQName.equals("deploy")) || (lowerCaseQName.equals("manifest")))) { //$NON-NLS-1$ //$NON-NLS-2$

                // The current file is deploy or manifest file
                // Does not process this file
                fileNotSdfObject = true;
                return;
            }

            if (fileNotSdfObject) {
                // does nothing
                return;
            }

            String scriptId;

            // The root has no scriptid of its own, so the file's base name is used. For
            // objects/customrecord_x.xml the root id is customrecord_x.
            if (scriptIdTree.size() == 0) {
                // Root element doesn't contains scriptid. Should use the filename without extension instead
                scriptId = FilenameUtils.getBaseName(this.filename);
            } else {
                scriptId = attributes.getValue("scriptid"); //$NON-NLS-1$
            }

            // A null id is still pushed so the stack stays level with recordTypeTree, and
            // getFullyQualifiedName then skips it.
            scriptIdTree.add(scriptId);

            // Only index the script if the scriptId is not empty
            if (!StringUtils.isEmpty(scriptId)) {
                // Set ScriptId
                index.getScriptIds().addScriptId(
                        new ScriptId(getRecordType(recordTypeTree), getFullyQualifiedName(objectPackage, scriptIdTree),
                                this.filename));
            }
        }

        /**
         * Neither stack ever drops below one entry, so the root stays as the prefix for every
         * later sibling.
         */
        @Override
        public void endElement(String uri, String localName, String qName)
                                                                          throws SAXException {

            if (recordTypeTree.size() > 1) {
                recordTypeTree.remove(recordTypeTree.size() - 1);
            }
            if (scriptIdTree.size() > 1) {
                scriptIdTree.remove(scriptIdTree.size() - 1);
            }
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
            // ignored. suppress messages to stderr
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            // ignored. suppress messages to stderr
        }

        /**
         * The package argument is unused. For [customrecord_x, null, custfield_y] this gives
         * customrecord_x.custfield_y, with the trailing dot trimmed.
         */
        private static String getFullyQualifiedName(String objectPackage, List<String> scriptIdTree) {
            StringBuilder sb = new StringBuilder();

            for (String scriptId : scriptIdTree) {
                if (scriptId != null)
                    sb.append(scriptId).append(".");
            }
            // This trim assumes at least one id was appended, which holds because this is only
            // called for a non-empty current id.
            sb.setLength(sb.length() - 1);

            return sb.substring(0, sb.length());
        }

        /**
         * For [customrecord, customrecordcustomfields, customrecordcustomfield] this gives
         * customrecord.customrecordcustomfields.customrecordcustomfield.
         */
        private static String getRecordType(List<String> recordTypeTree) {

            StringBuilder sb = new StringBuilder();
            for (String recType : recordTypeTree) {
                sb.append(recType).append("."); //$NON-NLS-1$
            }

            if (sb.length() == 0) {
                // no elements
                return ""; //$NON-NLS-1$
            }

            return sb.substring(0, sb.length() - 1);
        }
    }

    public SdfIndex getIndex() {
        return index;
    }
}
