/*
 * Lists the result entries read from status.xml in an import-files zip. results has no initial
 * value and can be null, which DownloadFilesServlet checks before looping.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("status")
public class Status {

    @XStreamImplicit(itemFieldName = "result")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

}
