/*
 * Reads the module paths listed in a suitescript_modules.xml resource packaged beside this class.
 * It also tells whether a script file under a project's FileCabinet folder declares an API version
 * 2 header.
 */
package com.talbemex.ide.core.suitescript;

import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class SuiteScriptUtil
{
  public static List<String> getSuiteScriptModules()
  {
    try
    {
      // Any failure loading or mapping the resource, including a missing resource, is logged at
      // debug level and the method returns null instead of a list.
      SuiteScriptModules ssModules = (SuiteScriptModules)XStreamUtil.load(SuiteScriptUtil.class.getResourceAsStream("suitescript_modules.xml"), SuiteScriptModules.class, new Class[] { SuiteScriptModule.class });
      List<String> suiteScriptModules = new ArrayList();
      for (SuiteScriptModule ssModule : ssModules.getSuiteScriptModules()) {
        suiteScriptModules.add(ssModule.getPath());
      }
      return suiteScriptModules;
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
    return null;
  }
  

  public static final boolean referencedFileIsSs2_0(String scriptFilePath, File parentProject)
		    throws IOException
		  {
		    if (!StringUtils.isEmpty(scriptFilePath))
		    {
		      // scriptFilePath is appended directly to "FileCabinet", so it must start with a
		      // separator: "/SuiteScripts/a.js" resolves to
		      // parentProject/FileCabinet/SuiteScripts/a.js.
		      File scriptFile = new File(parentProject, "FileCabinet" + scriptFilePath);
		      if (scriptFile.exists())
		      {
		        String scriptFileContents = FileUtils.readFileToString(scriptFile);
		        // A plain substring test over the whole file, so any "@NApiVersion 2" text, such
		        // as 2.0 or 2.x, counts; a missing file gives false, while read errors propagate.
		        if (scriptFileContents.contains("@NApiVersion 2")) {
		          return true;
		        }
		      }
		    }
		    return false;
		  }
}
