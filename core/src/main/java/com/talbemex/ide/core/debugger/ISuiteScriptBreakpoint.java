package com.talbemex.ide.core.debugger;

/**
 * Used as a marker for Suite Script Breakpoints.
 *
 */
public interface ISuiteScriptBreakpoint {

}
