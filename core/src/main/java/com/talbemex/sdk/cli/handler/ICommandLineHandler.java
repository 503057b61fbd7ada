/*
 * Contract for command handlers: execute runs the command and returns an OperationResult subtype,
 * with a settable project folder.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;

import java.io.File;

public interface ICommandLineHandler<T extends OperationResult<?>> {

    T execute() throws Exception;

    File getProjectFolder();

    void setProjectFolder(File projectFolder);

}
