/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: gives the AST of a JavaScript unit, parsed with bindings. Only the members the plug-ins
 * call.
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.jsdt.core.ITypeRoot;
import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;

public final class ASTProvider {

	/** How long a caller waits for the AST. */
	public static final class WAIT_FLAG {
		private final String name;

		private WAIT_FLAG(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Wait until the AST is ready. */
	public static final WAIT_FLAG WAIT_YES = new WAIT_FLAG("wait yes");

	/**
	 * This stub ignores the wait flag and parses anew on every call, unlike JSDT's shared
	 * active-editor AST.
	 */
	public JavaScriptUnit getAST(ITypeRoot input, WAIT_FLAG waitFlag, IProgressMonitor progressMonitor) {
		if (input == null) {
			return null;
		}
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setStatementsRecovery(true);
		parser.setResolveBindings(true);
		parser.setBindingsRecovery(true);
		parser.setSource(input);
		return (JavaScriptUnit) parser.createAST(progressMonitor);
	}
}
