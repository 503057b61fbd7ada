/*
 * Reuses the JSDT compilation unit editor and changes only the title image, which each editor
 * instance loads once from editor_suitescript.gif.
 */
package com.talbemex.ide.eclipse.jsdt.editor;

import com.talbemex.ide.eclipse.app.Images;

import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.CompilationUnitEditor;

public class SuiteScriptEditor extends CompilationUnitEditor {

    public static final String SUITESCRIPT_EDITOR_ID = "com.talbemex.ide.eclipse.editor.suiteScriptEditor";

    protected Image image = Images.getInstance().load("editor_suitescript.gif");

    @Override
    public Image getTitleImage() {
        return image;
    }
}
