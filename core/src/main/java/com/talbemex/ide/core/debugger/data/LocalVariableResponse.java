package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Variable data read from a "localvariables" element; adds no members.
 */
@XStreamAlias("localvariables")
public class LocalVariableResponse extends VariableResponse {

}
