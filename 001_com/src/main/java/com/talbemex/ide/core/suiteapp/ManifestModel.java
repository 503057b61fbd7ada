/*
 * Holds the project fields of a SuiteApp manifest.xml in memory, loading them with XStream from a
 * file in the constructor and writing them back through the static save or as text through
 * getManifestText. Both directions map the same seven fields onto a Manifest bean, with
 * engineVersion carried as the bean's framework version. The query methods walk the Dependencies
 * tree of features, files, objects and applications, and treat a null at any level as absent
 * rather than failing. A manifest whose XML repeats a field is still accepted, but then only the
 * project type and a default engine version are filled in.
 */
package com.talbemex.ide.core.suiteapp;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Applications;
import com.talbemex.ide.core.sdf.manifest.Dependencies;
import com.talbemex.ide.core.sdf.manifest.Feature;
import com.talbemex.ide.core.sdf.manifest.Features;
import com.talbemex.ide.core.sdf.manifest.Files;
import com.talbemex.ide.core.sdf.manifest.Folder;
import com.talbemex.ide.core.sdf.manifest.Folders;
import com.talbemex.ide.core.sdf.manifest.Manifest;
import com.talbemex.ide.core.sdf.manifest.Objects;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.thoughtworks.xstream.converters.reflection.AbstractReflectionConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is a convenience class for working with the Suiteapp manifest.xml file
 */

@SuppressWarnings("unused")
public class ManifestModel {
	
    private String projectType;
	private String projectName;
	private String publisherId;
	private String projectId;
	private String projectVersion;
	private String engineVersion;	
	private Dependencies dependencies;

	public ManifestModel(){}
	
    /**
     * Fields stay null when parsing fails for any reason other than a duplicate field, because
     * parse does not rethrow those exceptions; a missing or unreadable file still throws when the
     * stream is opened.
     */
    public ManifestModel(File file) throws IOException {
        parse(file);
    }
    
    /**
     * Copies each field of mm into a fresh Manifest bean and serializes it over the given file,
     * passing the same class list as parse so every nested dependency type is registered.
     */
    public static void save(File manifest, ManifestModel mm) throws FileNotFoundException, IOException {
    	Manifest m = new Manifest();
    	m.setProjectType(mm.getProjectType());
    	m.setProjectName(mm.getProjectName());
    	m.setPublisherId(mm.getPublisherId());
    	m.setProjectId(mm.getProjectId());
    	m.setProjectVersion(mm.getProjectVersion());
    	m.setFrameworkVersion(mm.getEngineVersion());
    	m.setDependencies(mm.getDependencies());    	
        XStreamUtil.save(m, new FileOutputStream(manifest), Manifest.class, Dependencies.class,
                Features.class, Feature.class,
                Files.class, com.talbemex.ide.core.sdf.manifest.File.class,
                Folders.class, Folder.class,
                Objects.class, com.talbemex.ide.core.sdf.manifest.Object.class,
                Applications.class, Application.class);          
    }
    
    /**
     * Copies the loaded manifest's fields one by one; the manifest's framework version becomes
     * engineVersion.
     */
    private void parse(File file) throws IOException {
       FileInputStream is = new FileInputStream(file);
       try {
            Object object = XStreamUtil.load(true, is, Manifest.class, Dependencies.class,
                    Features.class, Feature.class,
                    Files.class, com.talbemex.ide.core.sdf.manifest.File.class,
                    Folders.class, Folder.class,
                    Objects.class, com.talbemex.ide.core.sdf.manifest.Object.class,
                    Applications.class, Application.class);
            Manifest m = (Manifest)object;
            projectType = m.getProjectType();
            projectName = m.getProjectName();
            publisherId = m.getPublisherId();
            projectId = m.getProjectId();
            projectVersion = m.getProjectVersion();
            engineVersion = m.getFrameworkVersion();
            dependencies = m.getDependencies();            
        } catch(Exception e) {        	
        	// When XStream rejects the XML for a repeated field, the project type is read straight
        	// from the DOM instead and engineVersion falls back to the default 1f, stored as the
        	// string "1.0"; every other field, and every other exception, leaves the fields as
        	// they were.
        	if(e instanceof AbstractReflectionConverter.DuplicateFieldException) {
        		projectType = getProjectType(file);
        		engineVersion = Float.toString(SdfMetadataConstants.SDF_METADATA_DEFAULT_VERSION);
        	}        
        } finally {
            // Closing in finally releases the stream on success and on failure alike.
            is.close();
        }
	}
    
    /**
     * Only a first node named manifest with a projecttype attribute exactly equal to SUITEAPP
     * yields SUITEAPP; any other node name, attribute value, missing attribute, or read or parse
     * error yields ACCOUNTCUSTOMIZATION.
     */
    private String getProjectType(File file) {
    	try {
	        Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));
	        Node node = doc.getFirstChild();
	        if(!"manifest".equals(node.getNodeName())) return "ACCOUNTCUSTOMIZATION";
	        String attribProjTypeVal = DomUtil.getAttributeValue(node, "projecttype");	        
	        if(attribProjTypeVal == null || !"SUITEAPP".equals(attribProjTypeVal))
	        	return "ACCOUNTCUSTOMIZATION";
	        return "SUITEAPP";    	            
    	} catch(Exception e) {
    		return "ACCOUNTCUSTOMIZATION";
    	}
    }
    
	/**
	 * Builds the same Manifest bean as save but registers only Manifest and returns the XML as a
	 * string instead of writing a file.
	 */
	public String getManifestText() {
    	Manifest m = new Manifest();
    	m.setProjectType(projectType);
    	m.setProjectName(projectName);
    	m.setPublisherId(publisherId);
    	m.setProjectId(projectId);
    	m.setProjectVersion(projectVersion);
    	m.setFrameworkVersion(engineVersion);
    	m.setDependencies(dependencies);        
        return XStreamUtil.toXML(m, Manifest.class);
	}
	
	/**
	 * Returns a computed list of features either required or recommended
	 */
	public List<String> getFeatures(String req) {	
		// Returns null, not an empty list, when there is no feature list at all, so callers must
		// tell this apart from a filter that matched nothing.
		if(dependencies == null || dependencies.getFeatures() == null || dependencies.getFeatures().getFeatures()==null) {
			return null;
		}
		List<String> featuresList = new ArrayList<String>();
		for(Feature feature:dependencies.getFeatures().getFeatures()) {
			// A null req keeps every feature; otherwise only features whose getRequired() value
			// equals req are added.
			if(req != null) {
				if(req.equals(feature.getRequired()) == false)
					continue;
			}
			featuresList.add(feature.getValue());
		}
		return featuresList;
	}
	
	/**
	 * Returns a computed list of object script ids
	 */
	public List<String> getScriptIdReferences() {
		// Unlike getFeatures, an absent objects list yields an empty list rather than null.
		List<String> scriptIdRefs = new ArrayList<String>();
		if(dependencies == null || dependencies.getObjects() == null || dependencies.getObjects().getObjects()==null) {
			return scriptIdRefs;
		}
		List<com.talbemex.ide.core.sdf.manifest.Object> objs = dependencies.getObjects().getObjects();
		for(com.talbemex.ide.core.sdf.manifest.Object obj:objs) {
			scriptIdRefs.add(obj.getValue());
		}
		return scriptIdRefs;
	}			
	
	/**
	 * Checks whether the supplied file path exists as a dependency within the manifest file
	 */
	public boolean filePathDependencyExists(String filePath) {
		if(dependencies == null || dependencies.getFiles() == null  || dependencies.getFiles().getFiles()==null) return false;
		// Matching uses List.contains, so it depends on how the manifest File type defines equals
		// for a wrapper built from the path.
		return dependencies.getFiles().getFiles().contains(new com.talbemex.ide.core.sdf.manifest.File(filePath));
	}
	
	/**
	 * Checks whether the supplied script id exists as a dependency within the manifest file
	 */
	public boolean objectReferenceDependencyExists(String scriptId) {
		if(dependencies == null || dependencies.getObjects() == null  || dependencies.getObjects().getObjects()==null) return false;
		// As with file paths, the match goes through List.contains with a probe Object built from
		// the script id.
		return dependencies.getObjects().getObjects().contains(new com.talbemex.ide.core.sdf.manifest.Object(scriptId));
	}
	
	/**
	 * Checks whether the supplied script id exists under the application listed in the manifest file
	 */
	public boolean applicationDependencyExists(ObjectReference objectReference) {
		if(dependencies == null || dependencies.getApplications() == null || dependencies.getApplications().getApplications()==null) return false;
		List<Application> applications = dependencies.getApplications().getApplications();
		// indexOf finds the first application equal to a probe built from the reference's app id;
		// a missing application, or one with no objects list, gives false, otherwise the script id
		// is checked only against that application's objects.
		int applicationIndex = applications.indexOf(new Application(objectReference.getAppId()));
		if( applicationIndex < 0) return false;
		Application application = applications.get(applicationIndex);
		if(application==null || application.getObjects() == null || application.getObjects().getObjects()==null) {
			return false;
		} else if (application.getObjects().getObjects().contains(new com.talbemex.ide.core.sdf.manifest.Object(objectReference.getScriptId()))) {
			return true;
		}
		return false;
	}
		
	/**
	 * Joins publisher and project ids with a dot, e.g. publisherId "pub" and projectId "app" give
	 * "pub.app"; a null or empty id throws a message naming the missing entry, with the publisher
	 * checked first.
	 */
	public String getFullAppId() throws SuiteAppServiceException {
		if(StringUtils.isEmpty(getPublisherId()))
			throw new SuiteAppServiceException(Messages.bind(Messages.msg_manifest_missing_entry, "Publisher-Id"));
		if(StringUtils.isEmpty(getProjectId()))
			throw new SuiteAppServiceException(Messages.bind(Messages.msg_manifest_missing_entry, "Project-Id"));
		return new StringBuilder(getPublisherId()).append(".").append(getProjectId()).toString();
	}	
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}

	public Dependencies getDependencies() {
		return dependencies;
	}

	public void setDependencies(Dependencies dependencies) {
		this.dependencies = dependencies;
	}

	public String getProjectType() {
		return projectType;
	}
	
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}	
}
