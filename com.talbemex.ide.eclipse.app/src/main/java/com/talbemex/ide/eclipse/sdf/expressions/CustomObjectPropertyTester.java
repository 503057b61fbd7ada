/*
 * Answers the expression property isCustomRecord for workspace files. It returns true only when
 * SuiteAppUtil classifies the file on disk as a custom record object.
 */
package com.talbemex.ide.eclipse.sdf.expressions;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.ide.eclipse.util.EclipseUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;

/**
 * Properties tester for SDF custom objects
 */
public class CustomObjectPropertyTester extends PropertyTester {

  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    // Other receiver types and other property names fall through to false. args and expectedValue
    // are never read.
    if (receiver instanceof IFile && "isCustomRecord".equals(property)) {
      IFile file = (IFile) receiver;

      // The check uses the workspace path and the engine version resolved for this particular
      // file.
      if (SuiteAppUtil.isCustomRecordObject(file.getLocation().toFile(),
          EclipseUtil.getWorkspacePath(), SuiteAppEclipseUtil.getEngineVersion(file))) {
        return true;
      }
    }
    return false;
  }
}
