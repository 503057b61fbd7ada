/*
 * Maps a file element; it carries only the inherited name.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("file")
public class File extends AbstractResource{

}
