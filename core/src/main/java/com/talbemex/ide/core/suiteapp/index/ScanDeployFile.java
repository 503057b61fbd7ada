package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the path entries of a deploy file (deploy.xml) into the index.
 */
public class ScanDeployFile {

	private ScanDeployFile() {
	}

	/**
	 * Returns the deploy files found: one entry for the given file with the paths of its
	 * configuration, files, objects, translationimports and run sections, or none when the file
	 * is missing or cannot be parsed.
	 */
	public static DeployFiles scan(java.io.File projectFolder, java.io.File deployFile) {
		DeployFiles deployFiles = new DeployFiles();
		// A null file, a missing file or a directory gives an empty result without logging.
		if (deployFile == null || !deployFile.isFile()) {
			return deployFiles;
		}

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// Turns off external entities and loading of an external DTD. An unsupported feature
			// throws, and the catch logs it and returns an empty result.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Replaces the default error handler, which would print parse errors to standard
			// error. Fatal errors still throw and reach the catch.
			builder.setErrorHandler(new DefaultHandler());
			Document document = builder.parse(deployFile);
			Element root = document.getDocumentElement();
			// A file whose root is not deploy adds no entry.
			if (root == null || !"deploy".equals(root.getTagName())) { //$NON-NLS-1$
				return deployFiles;
			}

			DeployFile scanned = new DeployFile(FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, deployFile)));
			NodeList sections = root.getChildNodes();
			for (int i = 0; i < sections.getLength(); i++) {
				Node section = sections.item(i);
				// Only element children are sections; text and comments between them are skipped.
				if (section.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				List<String> paths = getSectionPaths(scanned, section.getNodeName());
				// Sections with unknown names are ignored.
				if (paths != null) {
					addPaths(paths, (Element) section);
				}
			}
			// Added only after every section is read, so an exception leaves the result empty.
			deployFiles.getDeployFiles().add(scanned);
		} catch (Exception e) {
			Log.debug("Deploy file could not be read: " + deployFile + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return deployFiles;
	}

	/**
	 * Returns the live list of the matching section, so additions go straight into the DeployFile.
	 * Returns null for any other name.
	 */
	private static List<String> getSectionPaths(DeployFile deployFile, String sectionName) {
		switch (sectionName) {
		case "configuration": //$NON-NLS-1$
			return deployFile.getDeployFileConfigurationPaths().getPaths();
		case "files": //$NON-NLS-1$
			return deployFile.getDeployFileFilePaths().getPaths();
		case "objects": //$NON-NLS-1$
			return deployFile.getDeployFileObjectPaths().getPaths();
		case "translationimports": //$NON-NLS-1$
			return deployFile.getDeployFileTranslationImportsPaths().getPaths();
		case "run": //$NON-NLS-1$
			return deployFile.getDeployFileRunScriptPaths().getPaths();
		default:
			return null;
		}
	}

	/**
	 * Adds the text of each path element below the section; a script element's path counts too.
	 */
	private static void addPaths(List<String> paths, Element section) {
		// Searches every descendant in document order, so nested path elements count as well.
		NodeList pathElements = section.getElementsByTagName("path"); //$NON-NLS-1$
		for (int i = 0; i < pathElements.getLength(); i++) {
			String path = pathElements.item(i).getTextContent();
			if (path != null && !path.trim().isEmpty()) {
				paths.add(path.trim());
			}
		}
	}
}
