/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: the base of the JavaScript editors, here a plain decorated text editor.
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.ui.editors.text.TextEditor;

public abstract class JavaEditor extends TextEditor {
}
