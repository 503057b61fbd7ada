/*
 * Root of the XStream-mapped ss_modules document. Because the collection is implicit, each
 * ss_module element sits directly under the root and is read into the list in document order.
 */
package com.talbemex.ide.core.suitescript;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("ss_modules")
public class SuiteScriptModules
{
  @XStreamImplicit(itemFieldName="ss_module")
  private List<SuiteScriptModule> suiteScriptModules;
  
  public List<SuiteScriptModule> getSuiteScriptModules()
  {
    return this.suiteScriptModules;
  }
}
