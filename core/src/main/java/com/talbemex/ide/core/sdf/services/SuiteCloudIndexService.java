/*
 * Builds an SdfIndex for a project folder. It first scans the folder for script IDs into the
 * index, then attaches the files listed in the project's deploy.xml.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.suiteapp.index.DeployFiles;
import com.talbemex.ide.core.suiteapp.index.ScanDeployFile;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;

public class SuiteCloudIndexService {

  public SdfIndex indexProject(File projectFolder) throws Exception {

    SdfIndex sdfIndex = new SdfIndex();

    ScanScriptIds sdfObjectScanner = new ScanScriptIds(projectFolder, sdfIndex);
    sdfObjectScanner.scan();

    // deploy.xml is read from the project root itself.
    File deployFile = new File(projectFolder, "deploy.xml");
    DeployFiles deployFiles = ScanDeployFile.scan(projectFolder, deployFile);
    sdfIndex.setDeployFiles(deployFiles);

    return sdfIndex;
  }

}
