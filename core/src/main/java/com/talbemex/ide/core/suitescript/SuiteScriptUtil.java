package com.talbemex.ide.core.suitescript;

import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * SuiteScript workspace utility class.
 */
public class SuiteScriptUtil {

  /**
   * @return list of available SuiteScript modules from suitescript_modules.xml
   */
  public static List<String> getSuiteScriptModules() {
    try {
      // Reads the classpath resource through XStream; any failure, including a missing resource,
      // is caught below.
      SuiteScriptModules ssModules = (SuiteScriptModules) XStreamUtil.load(SuiteScriptUtil.class.getClassLoader().getResourceAsStream("suitescript_modules.xml"), SuiteScriptModules.class, SuiteScriptModule.class);
      List<String> suiteScriptModules = new ArrayList<String>();
      // Only each module's path is kept, in file order.
      for (SuiteScriptModule ssModule : ssModules.getSuiteScriptModules()) {
        suiteScriptModules.add(ssModule.getPath());
      }
      return suiteScriptModules;
    } catch (Exception e) {
      Log.debug(e);
      // Returns null rather than an empty list on any load failure, so callers must check for
      // null.
      return null;
    }
  }

  /**
   * @param scriptFilePath project relative path to the referenced script
   * @return true if the script at the specified location (relative to the parent project) exists and contains
   *         "@NApiVersion 2" comment
   */
  public static boolean referencedFileIsSs2_0(String scriptFilePath, File parentProject) throws IOException {
    // Null or empty paths short-circuit to false without touching the file system.
    if (!StringUtils.isEmpty(scriptFilePath)) {
      // The path is appended directly to "FileCabinet", so it must begin with a separator, e.g.
      // "/SuiteScripts/a.js".
      File scriptFile = new File(parentProject, "FileCabinet" + scriptFilePath);
      if (scriptFile.exists()) {
          // Reads the whole file with the platform default charset.
          String scriptFileContents = FileUtils.readFileToString(scriptFile);
          // A plain substring check, so it also matches text such as "@NApiVersion 2.1" or a
          // commented-out tag.
          return scriptFileContents.contains("@NApiVersion 2");
      }
    }
    return false;
  }
}
