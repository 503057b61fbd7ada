/*
 * Declares the operations the tool performs against an account and on local projects: deploy,
 * preview and validation, object and file import, dependency handling, project and script file
 * creation, uploads, packaging, and authentication and token handling. Most methods take a context
 * object made by that context's builder and return an OperationResult wrapping a typed result. A
 * few take an auth ID directly, return raw streams, lists or strings, or return nothing. Every
 * method declares throws Exception, so callers must handle any failure.
 */
package com.talbemex.suiteapp;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.suiteapp.context.AuthenticateCIContext;
import com.talbemex.suiteapp.context.AuthenticateContext;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.context.CreateNewProjectDelegateContext;
import com.talbemex.suiteapp.context.CreateSuiteScriptFileDelegateContext;
import com.talbemex.suiteapp.context.CustomRecordContext;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.context.DeployDelegateContext;
import com.talbemex.suiteapp.context.FetchCustomObjectXmlDelegateContext;
import com.talbemex.suiteapp.context.ImportObjectsDelegateContext;
import com.talbemex.suiteapp.context.ListObjectsDelegateContext;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;
import com.talbemex.suiteapp.context.ManageAuthenticationDelegateContext;
import com.talbemex.suiteapp.context.PackageSdfProjectContext;
import com.talbemex.suiteapp.context.ScriptContext;
import com.talbemex.suiteapp.context.TokenContext;
import com.talbemex.suiteapp.context.TokenContextLegacy;
import com.talbemex.suiteapp.context.UploadFilesDelegateContext;
import com.talbemex.suiteapp.context.UploadFoldersDelegateContext;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SuiteCloudService {

    /**
     * Takes the deploy-specific context, which adds a deploy token to the fields shared with
     * preview and server validation.
     */
    OperationResult<List<String>> deploy(DeployDelegateContext context)
            throws Exception;

    OperationResult<List<CustomObjectInfo>> listObjects(ListObjectsDelegateContext context)
            throws Exception;

    OperationResult<ImportObjectsResult> importObjects(ImportObjectsDelegateContext context)
            throws Exception;

    OperationResult<List<Result>> updateMultipleCustomObjectXml(FetchCustomObjectXmlDelegateContext context)
        throws Exception;

    /**
     * Preview and server validation accept the base context, so a DeployDelegateContext can also
     * be passed here.
     */
    OperationResult<List<String>> preview(BaseDeployValidatePreviewDelegateContext context)
            throws Exception;

    OperationResult<List<String>> validateServer(BaseDeployValidatePreviewDelegateContext context)
            throws Exception;

    /**
     * The result maps each local file to the errors found in it.
     */
    OperationResult<Map<File, List<BaseSdfObjectError>>> validateLocal(LocalValidationDelegateContext context)
            throws Exception;

    /**
     * Both dependency operations take the same context; its isAll() is true when the dependency
     * set is null or empty.
     */
    OperationResult<Set<Dependency>> listMissingDependencies(DependenciesContext context)
            throws Exception;

    OperationResult<Set<Dependency>> addDependencies(DependenciesContext context)
            throws Exception;

    /**
     * Unlike most methods here, returns a raw stream rather than an OperationResult.
     */
    InputStream getCustomRecordWithInstances(CustomRecordContext context)
            throws Exception;

    OperationResult<List<String>> listFiles(String authId, String pathName)
        throws Exception;

    OperationResult<Status> importFiles(ImportFilesContext context)
            throws Exception;

    /**
     * These four methods take an auth ID directly and return plain lists or streams without an
     * OperationResult wrapper.
     */
    List<String> listBundles(String authId)
            throws Exception;

    InputStream importBundle(String authId, String bundleId)
            throws Exception;

    List<String> listConfigurations(String authId)
            throws Exception;

    InputStream importConfigurations(String authId, List<String> configurations)
            throws Exception;

    /**
     * Both project creators take CreateNewProjectDelegateContext, which offers buildACPProject and
     * buildSuiteAppProject; the ACP form leaves publisher ID, project ID and version null.
     */
    OperationResult<File> createACPProject(CreateNewProjectDelegateContext context)
            throws Exception;

    OperationResult<File> createSuiteAppProject(CreateNewProjectDelegateContext context)
            throws Exception;

    OperationResult<List<UploadFileResult>> uploadFiles(UploadFilesDelegateContext context)
            throws Exception;

    OperationResult<List<UploadFileResult>> uploadFolders(UploadFoldersDelegateContext context)
            throws Exception;

    OperationResult<List<String>> listFolders(String authId)
            throws Exception;

    /**
     * The value type of the returned map is left open with a wildcard.
     */
    OperationResult<Map<String, ?>> inspectAuthorization(String authId)
            throws Exception;

    OperationResult<Void> refreshAuthorization(String authId)
            throws Exception;

    /**
     * Both return AccountCredentials; the CI variant takes a certificate ID and a private key path
     * in place of interactive input.
     */
    OperationResult<AccountCredentials> authenticate(AuthenticateContext context)
            throws Exception;

    OperationResult<AccountCredentials> authenticateCI(AuthenticateCIContext context)
            throws Exception;

    /**
     * The result type is left open with a wildcard, so callers must know what to expect.
     */
    OperationResult<?> manageAuthentication(ManageAuthenticationDelegateContext context)
            throws Exception;

    OperationResult<String> packageSdfProject(PackageSdfProjectContext context)
            throws Exception;

    OperationResult<File> createSuiteScriptFile(CreateSuiteScriptFileDelegateContext context)
        throws Exception;

    /**
     * Legacy token-based authentication and script runs work with the account the service was
     * created for.
     */
    Token issueToken(long roleId, DataCenterUrlRetriever dataCenterUrlRetriever)
            throws Exception;

    /**
     * Revoking and the first saveToken use the legacy token context and return nothing.
     */
    void revokeToken(TokenContextLegacy context, DataCenterUrlRetriever dataCenterUrlRetriever)
            throws Exception;

    void saveToken(TokenContextLegacy context)
            throws Exception;

    /**
     * An overload that takes the newer TokenContext and returns the credentials inside an
     * OperationResult.
     */
    OperationResult<AccountCredentials> saveToken(TokenContext context)
            throws Exception;

    /**
     * Returns a plain string rather than an OperationResult.
     */
    String runScript(ScriptContext context)
            throws Exception;
}
