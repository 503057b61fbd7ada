/*
 * Re-imports custom object XML from an account while holding the shared semaphore lock, delegating
 * the fetch to IdeFetchCustomObjectsXml. run() takes the lock without waiting, verifies the
 * password, and wraps fetchXml() in a two-unit progress task; once the lock is taken it is
 * released on every outcome. The public helpers support per-file updates: updateXmlWithLogging
 * records each failure as a FileNotUpdated instead of throwing, and checkNotUpdatedFiles later
 * turns the collected failures into one exception.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractSemaphoreAccountStackableAction;
import com.talbemex.ide.eclipse.suiteapp.client.IdeFetchCustomObjectsXml;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Import a customization object XML file from a NetSuite account, to overwrite/replace the local customization object XML file.
 */
public class ImportCustomObjectAction extends AbstractSemaphoreAccountStackableAction<String> {

    /**
     * Pairs a file that failed to update with the message of the exception that stopped it.
     */
    protected class FileNotUpdated {
        private IFile file;
        private String errorMessage;

        public FileNotUpdated(IFile file, String errorMessage) {
            this.file = file;
            this.errorMessage = errorMessage;
        }

        public IFile getFile() {
            return file;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public ImportCustomObjectAction() {
        super.setShowProgress(true);
    }

    @Override
    public boolean canShowFileCabinetFolder() {
        return false;
    }

    @Override
    public String run() throws Exception {

        // Unlike the edit action, the lock is taken in run() rather than in prompt(), so a busy
        // lock is detected only when the action runs.
        boolean notRunning = lock.tryAcquire();
        if (notRunning) {
            try {

                verifyPassword(account);

                monitor.beginTask(label, 2);
                try {
                    // One unit is ticked before the fetch and one after it, so progress stands at
                    // half while the fetch runs.
                    monitor.worked(1);
                    fetchXml();
                    monitor.worked(1);
                } finally {
                    monitor.done();
                }

            } finally {
                lock.release();
            }
        } else {
            throw new Exception(Messages.msg_another_operation_is_in_progress);
        }
        return null;
    }

    /**
     * Fetch customization XML using {@link IdeFetchCustomObjectsXml}.
     */
    protected void fetchXml() throws Exception {
        IdeFetchCustomObjectsXml fetcher = new IdeFetchCustomObjectsXml(shell, label, project, account);
        fetcher.importNewCustomObjectXml(true, getParentFolder());
    }

    /**
     * Check if some customization XML files were not updated, and throw an exception listing them if so.
     */
    public void checkNotUpdatedFiles(List<IFile> selectedFiles, List<FileNotUpdated> filesNotUpdated) throws Exception {
        // An empty list returns normally, and any entry leads to an exception.
        if (!filesNotUpdated.isEmpty()) {
            StringBuilder filesNotUpdatedList = new StringBuilder();
            for (FileNotUpdated fileNotUpdated : filesNotUpdated) {
                // Each name is preceded by a line separator, so the list starts on a new line; two
                // failures give a separator, A.xml, a separator, B.xml.
                filesNotUpdatedList.append(System.getProperty("line.separator")).append(fileNotUpdated.getFile().getName());
            }
            String filesNotUpdatedMessage;
            // Several failures use the plural message. A single failure with exactly one selected
            // file rethrows that file's own error text. A single failure with a null selection or
            // several selected files uses the singular message.
            if (filesNotUpdated.size() > 1) {
                filesNotUpdatedMessage = Messages.msg_update_run_not_these_files;
            }
            else if ((selectedFiles != null && selectedFiles.size() == 1)) {
                throw new Exception (filesNotUpdated.get(0).getErrorMessage());
            }
            else {
                filesNotUpdatedMessage = Messages.msg_update_run_not_this_file;
            }
            throw new Exception(Messages.bind(filesNotUpdatedMessage, filesNotUpdatedList.toString()));
        }
    }

    public void updateXmlWithLogging(IdeFetchCustomObjectsXml fetcher,
            IFile file, List<FileNotUpdated> filesNotUpdated, SuiteAppServiceLogger serviceLogger) {
        try {
            serviceLogger.logInfo(Messages.bind(Messages.msg_updating_file, file.getName()));
            fetcher.updateCustomObjectXml(file, SuiteAppEclipseUtil.getRecordInfoFromXmlFile(project, file)
                    .getFullyQualifiedScriptId());
            serviceLogger.logInfo(Messages.msg_done);
        } catch (Exception e) {
            // The failure is swallowed here, so a caller can go on with other files and report
            // them together through checkNotUpdatedFiles. The blank info line separates this error
            // from later log output.
            serviceLogger.logError(e.getMessage());
            serviceLogger.logInfo("");
            filesNotUpdated.add(new FileNotUpdated(file, e.getMessage()));
        }
    }
}
