package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Variable data read from a "watches" element; adds no members.
 */
@XStreamAlias("watches")
public class WatchResponse extends VariableResponse {

}
