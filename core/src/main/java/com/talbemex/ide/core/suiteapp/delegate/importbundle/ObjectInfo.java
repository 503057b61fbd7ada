/*
 * Objects section of an import status, read from an object element, with only the inherited
 * summary and warnings.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("object")
public class ObjectInfo extends AbstractInfo {

}
