/*
 * Callback that receives one FileEntry per call and decides how to handle it.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;

public interface IFileEntryProcess
{
    void process(FileEntry file);
}
