/*
 * Creates and inspects SuiteApp project files in the Eclipse workspace, turning Eclipse resources
 * into java.io.File locations for the core SuiteAppUtil checks. The template-based createFile
 * fills new files from a lazily built, shared CodeTemplateFactory, and the deploy and
 * attribute-property helpers build on it. Attribute files live in an ".attributes" folder: beside
 * a file as "<name>.attr.xml", and inside a folder as ".folder.attr.xml"; createResourceProperty
 * and deleteResourceProperty both use this layout. Several creation helpers return an already
 * present resource untouched, and return null after logging when the workspace call fails.
 * markErrors turns validation errors into problem markers on a resource.
 */
package com.talbemex.ide.eclipse.suiteapp.util;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.eclipse.problem.NetSuiteMarker;
import com.talbemex.ide.eclipse.suiteapp.template.SuiteAppTemplate;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectFileScanner;
import com.talbemex.ide.eclipse.wizards.CodeTemplateAdapter;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.xml.sax.SAXException;

public final class SuiteAppEclipseUtil {
	/**
	 * Built on the first call to the template-based createFile and kept for all later calls.
	 */
	private static CodeTemplateFactory codeTemplateFactory;

	private SuiteAppEclipseUtil() {
	}

	public static IFile createManifestFile(IProgressMonitor progressMonitor,
			IProject project, String manifestFileContents) {
		// The file is written only when absent, so an existing manifest keeps its content; a
		// failure is logged and yields null.
		IFile manifestFile = project.getFile("manifest.xml");
		try {
			if (!manifestFile.exists())
				manifestFile.create(
						new ByteArrayInputStream(manifestFileContents.getBytes()),
						true, progressMonitor);

			return manifestFile;
		} catch (CoreException ce) {
			Log.error(ce);
			return null;
		}
	}
	
    public static IFile createDeployFile(IProgressMonitor progressMonitor,
            IProject project) {
        // Creates deploy.xml from the suiteapp deploy template if it is absent. If the file
        // already exists, its contents are still read and rewritten below. If createFile returned
        // null, the next call throws and the failure is only logged.
        IFile deployFile = createFile(progressMonitor, project, "deploy.xml", "suiteapp_deploy_suiteapp.xml");

        InputStream isDeployFileContents = null;
        try {
            isDeployFileContents = deployFile.getContents();
            
            // Inject the project name as the application id into deploy.xml
            String deployFileContents = IOUtils.toString(isDeployFileContents);
            // The pattern escapes $ and the braces because replaceAll takes a regex; e.g. in
            // project "myapp" each ${applicationId} becomes "myapp". The replacement string treats
            // $ and \ specially, so a project name containing them is not inserted verbatim.
            deployFileContents = deployFileContents.replaceAll("\\$\\{applicationId\\}", project.getName()); // ${applicationId}
            InputStream newDeployFileContents = new ByteArrayInputStream(deployFileContents.getBytes());
            try 
            {
                // Saves with force true and without keeping local history; a failure here is only
                // logged, and the file keeps its earlier contents.
                deployFile.setContents(newDeployFileContents, true, false, null);

            } finally {
                IOUtils.closeQuietly(newDeployFileContents);
            }
            
        } catch (final Exception e) {
            Log.debug(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(isDeployFileContents);
        }
        
        // The file exists by now, so this call only looks it up and returns it, without applying
        // the template again.
        return createFile(progressMonitor, project, "deploy.xml", "suiteapp_deploy_suiteapp.xml");
    }	

	public static IFile createScratchFile(IProgressMonitor progressMonitor,
			IProject project) {
		// The scratch file lives in a hidden .scratch folder at the project root and starts empty.
		IFile file = project.getFile(".scratch/scratch.js");
		try {
			IFolder folder = project.getFolder(".scratch");

			// The folder is created only when it is missing, before the file is created.
			if (!file.exists()) {
				if (!folder.exists())
					folder.create(true, true, progressMonitor);
				file.create(new ByteArrayInputStream("".getBytes()), true,
						progressMonitor);
			}

			return file;
		} catch (CoreException ce) {
			Log.error(ce);
			return null;
		}
	}
	
	public static IFile createScriptIdChangesFile(IProgressMonitor progressMonitor, IProject project) {
		IFile file = project.getFile("scriptidchanges.xml");
		try {		
			if (!file.exists()) {
				// Written from fixed text rather than from the template directory, so a new file
				// holds only an empty scriptidchanges element.
				InputStream is = new ByteArrayInputStream("<scriptidchanges>\n\n</scriptidchanges>".getBytes());
				try {
					file.create(is, true, progressMonitor);
				} finally {
					is.close();
				}
			}
			
			return file;
		} catch (final Exception e) {
			Log.error(e);

			return null;
		}		
	}

	public static IFile createFile(IProgressMonitor progressMonitor,
			final IContainer container, String filename, String templateFilename) {
		IFile file = container.getFile(new Path(filename));
		try {
			// The factory reads the suiteapp templates index named by
			// SuiteAppTemplate.TEMPLATES_XML.
			if (codeTemplateFactory == null)
				codeTemplateFactory = new CodeTemplateFactory(
						new CodeTemplateAdapter(),
						SuiteAppTemplate.TEMPLATES_XML);

			if (!file.exists()) {
				String templateContent = codeTemplateFactory
						.getTemplate(templateFilename);
				// Checked against the container's filesystem location, so the container must have
				// a local location.
				boolean customizationProj = SuiteAppUtil.isCustomizationProject(container.getLocation().toFile());
				
				if (!customizationProj)
				    // Outside customization projects, prefix paths with ~
				    templateContent = templateContent.replaceAll(">/", ">~/");
				
				// An existing file is returned as is; template text is applied only to new files.
				file.create(new ByteArrayInputStream(templateContent.getBytes()),
						true, progressMonitor);
			}

			return file;
		} catch (final Exception e) {
			Log.error(e);

			return null;
		}
	}

	public static String getPackageRoot(IProject project) throws Exception {
		return SuiteAppUtil.getPackageRoot(project.getLocation().toFile());
	}
	
	public static CustomObjectKey getRecordInfoFromXmlFile(final IProject project, final IFile file) throws Exception {
	    return SuiteAppUtil.getRecordInfoFromXmlFile(project.getLocation().toFile(), file.getLocation().toFile());
	}

	public static String getPackageFromFile(IProject project, IFile file)
			throws Exception {
		return SuiteAppUtil.getPackageFromFile(project.getLocation().toFile(),
				file.getLocation().toFile());
	}

	public static List<IFile> getProjectBuildFiles(IProject project)
			throws CoreException, ParserConfigurationException, SAXException,
			IOException {
		List<IFile> listOfBuildFiles = new ArrayList<IFile>();
		ProjectFileScanner scanner = new ProjectFileScanner(project);
		scanner.scan();

		List<IFile> projFiles = scanner.getFiles();
		for (IFile projFile : projFiles) {
			if (SuiteAppUtil.isBuildFile(projFile.getLocation().toFile()))
				listOfBuildFiles.add(projFile);
		}

		return listOfBuildFiles;
	}

	public static float getEngineVersion(final IFile file)
	{
		// Used when the project's engine version cannot be read or is not a number.
		float engineVersion = 1.0f;

		try
		{
			// E.g. a project value of "2.0" gives 2.0f; a missing or non-numeric value throws, and
			// 1.0f is returned.
			engineVersion = Float.parseFloat(SuiteAppUtil.getEngineVersion(file.getProject().getLocation().toFile()));

			return engineVersion;
		} catch (Exception ex) {
			return engineVersion;
		}
	}

	public static boolean isCustomRecordObject(IFile sdfObjectFile)
	{
		// Converts the resource to a filesystem file and adds the workspace path and the engine
		// version from getEngineVersion before delegating.
		return SuiteAppUtil.isCustomRecordObject(sdfObjectFile.getLocation().toFile(), EclipseUtil.getWorkspacePath(), getEngineVersion(sdfObjectFile));
	}
	
	public static boolean isCustomRecordObjectWithInstances(IFile sdfObjectFile)
	{
	    return SuiteAppUtil.isCustomRecordObjectWithInstances(sdfObjectFile.getLocation().toFile(), EclipseUtil.getWorkspacePath(), getEngineVersion(sdfObjectFile));
	}	

	/**
	 * Creates the given folder in the container if it does not exist yet
	 *
	 * @param container    the container
	 * @param folderPath    the folder path relative to the container
	 * @param progressMonitor    the progress monitor
	 * @return the folder, or null if the creation fails
	 */
	public static IFolder createFolder(IContainer container, String folderPath, IProgressMonitor progressMonitor)
	{
		// Only the last segment is created; if the parent folder is absent, create throws and null
		// is returned.
		IFolder folder = container.getFolder(new Path(folderPath));

		if (!folder.exists())
		{
			try
			{
				folder.create(true, true, progressMonitor);
			}
			catch (final CoreException ce)
			{
				// A CoreException whose status message ends with "already exists." counts as
				// success, and the folder is returned.
				if (ce.getStatus().getMessage().endsWith("already exists."))
					return folder;
				else
					return null;
			}
		}

		return folder;
	}
	
	public static IFile createFile(IContainer container, String filePath, String fileContents, IProgressMonitor progressMonitor)
	{
		IFile file = container.getFile(new Path(filePath));

		try
		{
			// Unlike the template-based overload, this one makes no existence check, so an
			// existing file makes create fail and null is returned.
			file.create(new ByteArrayInputStream(fileContents.getBytes()), true, progressMonitor);

			return file;
		}
		catch (final CoreException ce)
		{
			Log.debug(ErrorUtil.getStacktrace(ce));

			return null;
		}
	}
	
	public static IFile createResourceProperty(IProgressMonitor progressMonitor, IResource resource)
	{	
		// Create the property file folder if necessary 
		String propertyFilename = resource.getName() + ".attr.xml";
		IFolder propertyFolder = null;
		if (resource instanceof IFolder)
		{
			// A folder's own attributes go inside it, e.g. folder "lib" uses
			// lib/.attributes/.folder.attr.xml.
			propertyFolder = createFolder((IFolder)resource, ".attributes", progressMonitor);

			propertyFilename = ".folder.attr.xml";
		}
		else if (resource instanceof IFile)
		{
			propertyFolder = createFolder(resource.getParent(), ".attributes", progressMonitor);
		}
		
        // The template follows the same split between files and folders.
        String codeTemplate = "suiteapp_file.xml";
        if (resource instanceof IFolder)
            codeTemplate = "suiteapp_folder.xml";
		
		// Fills the property file from the template if it does not exist yet; an existing property
		// file is left as is.
		IFile resourceProperty = createFile(progressMonitor, propertyFolder, propertyFilename, codeTemplate);

		InputStream isResourcePropertyContents = null;
		// Rewrite the property file with its current contents
        try 
        {
			// Reads the current contents and writes the same text back through setContents with
			// force true. Any failure, including a null file from the steps above, is only logged,
			// and the possibly null file is returned.
			isResourcePropertyContents = resourceProperty.getContents();
			
            String resourcePropertyContents = IOUtils.toString(isResourcePropertyContents);

            InputStream newResourcePropertyContents = new ByteArrayInputStream(resourcePropertyContents.getBytes());
            try
            {
                resourceProperty.setContents(newResourcePropertyContents, true, false, progressMonitor);
                
            } 
            finally 
            {
                IOUtils.closeQuietly(newResourcePropertyContents);
            }
			
		} catch (final Exception e) {
			Log.debug(e);
		} finally {
			IOUtils.closeQuietly(isResourcePropertyContents);
		}
		
		return resourceProperty;
	}
	
	/**
	 * Creates the attribute property file of the given file
	 * 
	 * @param progressMonitor
	 *            the progress monitor
	 * @param file
	 *            the file
	 * @return the created property file
	 */
	public static IFile createFileProperty(IProgressMonitor progressMonitor, IFile file)
	{	
		return createResourceProperty(progressMonitor, file);
	}

	public static IFile createFolderProperty(IProgressMonitor progressMonitor, IFolder folder)
	{	
		return createResourceProperty(progressMonitor, folder);
	}
	
	public static void deleteResourceProperty(IProgressMonitor progressMonitor, IResource resource)
	{	
		// Mirrors the layout used by createResourceProperty, so this targets the file that method
		// creates.
		IFolder propertyFolder = resource.getParent().getFolder(new Path(".attributes"));
		String propertyFilename = resource.getName() + ".attr.xml";
		if (resource instanceof IFolder)
		{
			propertyFolder = ((IFolder)resource).getFolder(".attributes");

			propertyFilename = ".folder.attr.xml";
		}
		
		if (propertyFolder == null)
		    return;
		
		IFile propertyFile = propertyFolder.getFile(new Path(propertyFilename));
		// A missing property file is skipped, and a failed delete is ignored without logging.
		if (propertyFile.exists())
		{
			try 
			{
				propertyFile.delete(true, progressMonitor);
			} 
			catch (CoreException e) 
			{
			}
		}
	}
	
	public static void markErrors(IResource resource, List<BaseSdfObjectError> sdfObjectErrors) throws CoreException
	{
	    // A null list means there is nothing to mark; an empty list likewise creates no markers.
	    if (sdfObjectErrors == null)
	        return;
	    
	    // Each error creates one marker of the suiteapp problem type on the given resource; errors
	    // that are not project-level also carry their line number.
	    for (BaseSdfObjectError sdfObjErr : sdfObjectErrors)
	    {
	    	// Severity defaults to error and changes to warning only when the error reports itself
	    	// as a warning.
	    	int errType = IMarker.SEVERITY_ERROR;
	    	if (sdfObjErr.isWarning())
                errType = IMarker.SEVERITY_WARNING;
            
            // project-level errors are marked without a line number
	        if (sdfObjErr.isProjectLevel())
	            new NetSuiteMarker(
	        		"com.talbemex.ide.eclipse.app.problem.suiteapp",
	        		errType, 
	        		resource,
	        		sdfObjErr.getErrorMessage());
	        else
	            new NetSuiteMarker(
	            		"com.talbemex.ide.eclipse.app.problem.suiteapp",
	            		errType,
	            		resource,
	            		sdfObjErr.getErrorMessage(),
	            		sdfObjErr.getLineNo());
	    }
	}	
}
