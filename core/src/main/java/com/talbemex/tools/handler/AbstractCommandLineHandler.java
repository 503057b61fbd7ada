/*
 * Holds the shared state of a command-line handler: project folder, account, security token
 * manager, execution context and logger. Callers supply these through setters before the handler
 * runs, and subclasses read them back. indexProject builds an SdfIndex from the project folder's
 * script IDs and its deploy.xml, and getSdfIndex returns it. The temporary-workspace helpers
 * always recreate one fixed sdf_cl folder under the shared temp directory, and
 * unzipDefaultSdfMetadata builds on that fresh folder.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.index.ScanDeployFile;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class AbstractCommandLineHandler<T extends OperationResult<?>> implements ICommandLineHandler<T> {
    private File projectFolder;

    private IAccount account;

    private ISecurityTokenManager securityTokenManager;

    /**
     * Only indexProject assigns this field, so getSdfIndex returns null until indexProject has
     * run.
     */
    private SdfIndex sdfIndex;

    protected AbstractSuiteCloudServiceLogger logger;

    protected ExecutionEnvironmentContext executionEnvironmentContext;

    public AbstractCommandLineHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
        this.logger = serviceLogger;
    }

    @Override
    public File getProjectFolder() {
        return projectFolder;
    }

    @Override
    public void setProjectFolder(File projectFolder) {
        this.projectFolder = projectFolder;
    }

    @Override
    public IAccount getAccount() {
        return account;
    }

    @Override
    public void setAccount(IAccount account) {
        this.account = account;
    }

    @Override
    public ISecurityTokenManager getSecurityTokenManager() {
        return securityTokenManager;
    }

    @Override
    public void setSecurityTokenManager(ISecurityTokenManager securityTokenManager) {
        this.securityTokenManager = securityTokenManager;
    }

    /**
     * Needs projectFolder to be set first. Each call replaces the index with a new one, scans
     * script IDs into it, then attaches the deploy files read through <project>/deploy.xml.
     */
    protected void indexProject() throws Exception {
        sdfIndex = new SdfIndex();
        ScanScriptIds scanScriptIds = new ScanScriptIds(projectFolder, sdfIndex);
        scanScriptIds.scan();
        sdfIndex.setDeployFiles(
                ScanDeployFile.scan(projectFolder, new File(projectFolder, "deploy.xml")));
    }

    public SdfIndex getSdfIndex() {
        return this.sdfIndex;
    }

    public AbstractSuiteCloudServiceLogger getLogger() {
        return logger;
    }

    /**
     * Every call deletes and recreates the same sdf_cl folder, so anything an earlier call left
     * there is removed before the folder is returned.
     */
    protected File getTemporaryWorkspaceFolder() throws IOException {
        String tempWorkspaceDirName = "sdf_cl";
        File tempWorkspaceDir = new File(FileDeletionManager.getInstance().getTempDirectory(), tempWorkspaceDirName);
        FileUtils.deleteQuietly(tempWorkspaceDir);
        (tempWorkspaceDir).mkdir();
        return tempWorkspaceDir;
    }

    protected File unzipDefaultSdfMetadata() throws Exception {
        // Starts from an empty workspace, then unzips the default SDF metadata into the metadata
        // folder that SdfMetadataUtils places inside it. The caller gets the workspace root, not
        // the metadata folder.
        final File tmpWorkspaceDir = getTemporaryWorkspaceFolder();
        final File workspaceMetadataDefaultFolder = SdfMetadataUtils.getDefaultSdfMetadataFolder(tmpWorkspaceDir);
        SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);
        return tmpWorkspaceDir;
    }

    public ExecutionEnvironmentContext getExecutionEnvironmentContext() {
        return executionEnvironmentContext;
    }

    @Override
    public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext) {
        this.executionEnvironmentContext = executionEnvironmentContext;
    }
}
