package com.talbemex.tools.handler;

import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;

/**
 * Adds nothing to AbstractProjectCommandLineHandler beyond forwarding the logger.
 */
public abstract class AbstractUploadFileHandler extends AbstractProjectCommandLineHandler {

    public AbstractUploadFileHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
        super(serviceLogger);
    }
}
