/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: the editor of JavaScript source files.
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

/**
 * In this stub it adds nothing to JavaEditor.
 */
public class CompilationUnitEditor extends JavaEditor {
}
