/*
 * Files section of an import status; it adds nothing to the inherited summary and warnings.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

public class FileInfo extends AbstractInfo {

}
