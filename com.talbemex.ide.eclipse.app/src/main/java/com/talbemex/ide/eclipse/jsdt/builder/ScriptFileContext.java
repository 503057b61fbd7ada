/*
 * A FileContext that also carries the file's JSDT compilation unit and parsed AST root, so builder
 * actions can walk the script without parsing it again. The FileContext-based constructor fills
 * both from the file, while the IFile constructor leaves them null until the setters are called.
 */
package com.talbemex.ide.eclipse.jsdt.builder;

import com.talbemex.ide.eclipse.builder.FileContext;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTParser;

public class ScriptFileContext extends FileContext {

  protected IJavaScriptUnit unit;
  protected ASTNode rootNode;

  /**
   * unit and rootNode stay null here, and ValidateStringLiteralsBuilderAction skips a context in
   * which either one is null.
   */
  public ScriptFileContext(IFile file) {
    super(file);
  }

  /**
   * Only the file and UUID are copied from the given context; the unit is created fresh and its
   * whole compilation-unit AST is built.
   */
  public ScriptFileContext(FileContext file) {
    super(file.getFile());
    this.uuid = file.getUUID();
    this.unit = JavaScriptCore.createCompilationUnitFrom(file.getFile());
    this.rootNode = ContentAssistHelper.createAST(unit, ASTParser.K_COMPILATION_UNIT);
  }

  public IJavaScriptUnit getUnit() {
    return unit;
  }

  public void setUnit(IJavaScriptUnit unit) {
    this.unit = unit;
  }

  public ASTNode getRootNode() {
    return rootNode;
  }

  public void setRootNode(ASTNode rootNode) {
    this.rootNode = rootNode;
  }

}
