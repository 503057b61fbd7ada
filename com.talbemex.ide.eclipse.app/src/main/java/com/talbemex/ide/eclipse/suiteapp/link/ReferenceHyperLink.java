/*
 * Wraps a text region, a target workspace file, a type label and display text as an Eclipse
 * hyperlink whose values are fixed at construction. Opening the link opens that file in an editor.
 */
package com.talbemex.ide.eclipse.suiteapp.link;

import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;

/**
 * Custom implementation of hyperlink that allows the content of the link to be anything.
 */
public class ReferenceHyperLink implements IHyperlink {

    private final IRegion region;


    private final IFile file;
    private final String typeLabel;
    private final String hyperLinkText;

    public ReferenceHyperLink(IRegion region, IFile file, String typeLabel, String hyperLinkText) {
        this.region = region;
        this.file = file;
        this.typeLabel = typeLabel;
        this.hyperLinkText = hyperLinkText;
    }

    @Override
    public IRegion getHyperlinkRegion() {
        return region;
    }
    
    @Override
    public String getHyperlinkText() {
        return hyperLinkText;
    }

    @Override
    public String getTypeLabel() {
        return typeLabel;
    }

    /**
     * Any failure while opening the editor is caught and logged rather than thrown, so a link
     * whose file cannot be opened just adds a log entry.
     */
    @Override
    public void open() {
        try {
            EditorUtil.openFileInEditor(file);
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
