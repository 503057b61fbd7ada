package com.talbemex.ide.eclipse.suiteapp.link;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Custom implementation of hyperlink creation for file references from the deploy.xml and patch
 * file
 */
public class ReferenceLinkDetector extends AbstractHyperlinkDetector {

    /**
     * Run the checks to see if we have hyperlinks to display
     * 
     * @see org.eclipse.jface.text.hyperlink.IHyperlinkDetector#detectHyperlinks(org.eclipse.jface.text.ITextViewer,
     *      org.eclipse.jface.text.IRegion, boolean)
     */
    public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {

        // Try to get the references
        if (region != null) {
            try {
                IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
                IFile currentFile = editorPart.getEditorInput().getAdapter(IFile.class);
                if (currentFile == null) {
                    return null;
                }
                IProject project = currentFile.getProject();

                IDocument document = textViewer.getDocument();
                Token t = null;
                int offset = region.getOffset();
                IRegion line = document.getLineInformationOfOffset(offset);

                String currentLineText = document.get(line.getOffset(), line.getLength());
                if (currentLineText == null) {
                    return null;
                }

                // The file name picks the delimiters: path elements in deploy.xml, quoted values
                // in patch.xml, and bracketed script ids in any other file.
                if ("deploy.xml".equalsIgnoreCase(currentFile.getName())) {
                    // the path we are interested to navigate to
                    t = getTextBetween("<path>", "</path>", currentLineText);
                } else if ("patch.xml".equalsIgnoreCase(currentFile.getName())) {
                    t = getTextBetween("\"", "\"", currentLineText);
                } else {
                    // scriptids (customrecord etc for custom api)
                    t = getTextBetween("[", "]", currentLineText);
                }

                if (t == null) {
                    return null;
                }

                String filename = null;
                // Deploy files root paths at "~/", so the leading "~" is dropped to get a
                // project-relative path; other files root at "/" under FileCabinet.
                boolean fileIsDeployFile = SuiteAppUtil.isBuildFile(currentFile.getLocation().toFile());

                if (isFilename(t.getText(), fileIsDeployFile)) {
                    filename = t.getText();
                    if (fileIsDeployFile) {
                        filename = filename.substring(1);
                    } else {
                        // The text still starts with "/", giving for example
                        // "FileCabinet//SuiteScripts/a.js" for "/SuiteScripts/a.js".
                        filename = "FileCabinet/" + filename;
                    }
                } else {
                    // its a script id or similar, get the filename out of the cache
                    filename = getFilenameForScriptId(project, t.getText());
                }
                if (filename == null) {
                    return null;
                }

                IResource file = project.findMember(filename);
                if (file instanceof IFile) {
                    // Token start is relative to the line, so the line offset is added to place
                    // the link in the document.
                    IRegion linkRegion = new Region(line.getOffset() + t.getStart(), t.getLength());
                    return new ReferenceHyperLink[] { new ReferenceHyperLink(linkRegion, (IFile) file, null,
                            file.getLocation().toPortableString()) };
                }
            } catch (Exception e) {
                // Any failure, including a missing active window, page or editor, is logged and
                // yields no link rather than an error.
                Log.error(e);
            }
        }
        return null;
    }

    /**
     * Gets the filename based on the script id
     * 
     * @param project
     * @param scriptId
     * @return the filename
     * @throws Exception
     */
    protected String getFilenameForScriptId(IProject project, String scriptId) throws Exception {
        // The shared index is locked while it is read, since the same cached instance may be used
        // by other threads.
        SuiteAppIndex successSuiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(project.getName());
        synchronized (successSuiteAppIndex) {
            return successSuiteAppIndex.getScriptIds().getFilename(scriptId);
        }
    }

    /**
     * Text found in a line, with its start position within the line and its length
     */
    class Token {
        private final int start;
        private final int length;
        private final String text;

        public Token(int start, int length, String text) {
            this.start = start;
            this.length = length;
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public int getLength() {
            return length;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Get text content between 2 tags for a specific text line (must be single line)
     * 
     * @param start
     * @param end
     * @param textLine
     * @return the token, or null if the tags are not found
     */
    protected Token getTextBetween(String start, String end, String textLine) {
        // Only the search is case-insensitive; the token is cut from the original line so its case
        // is kept.
        String line = textLine.toLowerCase();
        int pos = line.indexOf(start);
        // Only the first occurrence of the start tag on the line is used; later references on the
        // same line are never linked.
        if (pos <= -1) {
            // bad
            return null;
        }
        pos += start.length();

        int endPos = line.indexOf(end, pos);
        if (endPos <= -1) {
            // bad
            return null;
        }

        // Surrounding spaces are trimmed; the start is then found again so the link covers only
        // the trimmed text. For "<path> ~/a.js </path>" the token is "~/a.js", starting at 7 with
        // length 6.
        String token = textLine.substring(pos, endPos).trim();
        return new Token(textLine.indexOf(token, pos), token.length(), token);
    }

    /**
     * Determines if the text is a filename rather than a script id
     * 
     * @param link
     * @param isDeployFile is this a deploy.xml or a regular file (different root directory ~/ vs
     *        /)
     * @return true if this is a filename
     */
    protected boolean isFilename(String link, boolean isDeployFile) {
        String startsWith = "/";
        if (isDeployFile) {
            startsWith = "~/";
        }

        // A null link counts as a script id, not a file name.
        if (link != null && link.startsWith(startsWith) && !link.endsWith("*")) {
            return true;
        }
        return false;
    }
}
