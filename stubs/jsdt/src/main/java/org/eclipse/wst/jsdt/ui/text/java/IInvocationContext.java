/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: the context of a
 * quick fix or quick assist in a JavaScript unit. The plug-ins only name the type.
 */
package org.eclipse.wst.jsdt.ui.text.java;

public interface IInvocationContext {
}
