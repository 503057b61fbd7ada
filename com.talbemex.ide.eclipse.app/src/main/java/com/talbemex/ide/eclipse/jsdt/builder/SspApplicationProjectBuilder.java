/*
 * A builder variant that builds an AST for files ending in ".ss" as well as ".js", so both kinds
 * receive a ScriptFileContext and string-literal validation.
 */
package com.talbemex.ide.eclipse.jsdt.builder;

import com.talbemex.ide.eclipse.builder.FileContext;

public class SspApplicationProjectBuilder extends SuiteScriptProjectBuilder {

  @Override
  protected boolean canGenerateAST(FileContext context) {
    if (!context.getFile().getName().endsWith(".js") && !context.getFile().getName().endsWith(".ss")) {
      return false;
    }
    return true;
  }

}
