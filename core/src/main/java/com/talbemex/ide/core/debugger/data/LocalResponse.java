package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Variable data read from a "locals" element; adds no members.
 */
@XStreamAlias("locals")
public class LocalResponse extends VariableResponse {

}
