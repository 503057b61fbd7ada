/*
 * Stores and reads per-project settings as Eclipse persistent properties under the
 * com.talbemex.ide.eclipse.app qualifier: the linked account UUID and role, remote folder paths, a
 * property-dialog flag, a generated project key and a script version. Most setters and several
 * getters call openProject first, because the workspace rejects property access on a closed
 * project. Remote folders are kept per account UUID in one comma-separated uuid=folder string,
 * which addFolderEntry builds and getFolderEntry searches. An older single-folder property is
 * still read as a fallback and is cleared on every write.
 */
package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.nature.ProjectType;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * @category Utility Class
 */
public class ProjectConfigurationUtil {

	/**
	 * Boolean flags are stored as these one-letter strings; isShowPropertyDialog treats anything
	 * but TRUE, including an absent value, as false.
	 */
	public static final String FALSE = "F";
	public static final String TRUE = "T";

	public static final String SEP_COMMA = ",";
	public static final String SEP_EQUAL_SIGN = "=";
	/**
	 * Limits how many existing entries addFolderEntry carries over, so the stored list holds at
	 * most this many entries plus the new one.
	 */
	public static final int MAX_FOLDER_ENTRIES = 20;

	public static final QualifiedName PROP_SHOW_PROPERTY_DIALOG = new QualifiedName("com.talbemex.ide.eclipse.app",
			"ShowPropertyDialog");
	public static final QualifiedName PROP_ACCOUNT = new QualifiedName("com.talbemex.ide.eclipse.app", "Account");
	public static final QualifiedName PROP_ROLE = new QualifiedName("com.talbemex.ide.eclipse.app", "AccountRole");
	public static final QualifiedName PROP_FILE_CABINET_FOLDER = new QualifiedName("com.talbemex.ide.eclipse.app",
			"FileCabinetFolder");
	public static final QualifiedName PROP_FILE_CABINET_FOLDER_LIST = new QualifiedName("com.talbemex.ide.eclipse.app",
			"FileCabinetFolderMap");
	public static final QualifiedName PROP_COMMENT = new QualifiedName("com.talbemex.ide.eclipse.app", "ProjectComment");

	/**
	 * Project SDF
	 */
	public static final QualifiedName PROP_PROJECT_KEY = new QualifiedName("com.talbemex.ide.eclipse.app", "ProjectKey");

	public static final QualifiedName PROP_SUITESCRIPT_VERSION = new QualifiedName("com.talbemex.ide.eclipse.app",
			"SuiteScriptVersion");

	public static String getAccountUUIDFromProject(IProject project) throws Exception {
		openProject(project);
		return project.getPersistentProperty(PROP_ACCOUNT);
	}

	public static AccountDetails getAccountDetailsFromProject(IProject project) throws Exception {

		return AccountManager.getInstance()
				.getAccountDetailsByUUID(project.getPersistentProperty(PROP_ACCOUNT),
						getAccountRoleFromProject(project));
	}

	/**
	 * The role is stored as its decimal string so that getAccountRoleFromProject can parse it back
	 * with Long.valueOf.
	 */
	public static void linkAccountToProject(IProject project, String uuid, Long roleId) throws Exception {
		openProject(project);
		project.setPersistentProperty(PROP_ACCOUNT, uuid);
		project.setPersistentProperty(PROP_ROLE, String.valueOf(roleId));
	}

	/**
	 * Looks up uuid in a list such as "a=/x,b=/y"; for uuid "b" it returns "/y". It returns null
	 * when either argument is null or nothing matches, and an entry like "b" with no folder or
	 * "b=/y=z" with two equal signs never matches.
	 */
	protected static String getFolderEntry(String existing, String uuid) {
		if (existing != null) {
			if (uuid != null) {
				String[] entries = existing.split(SEP_COMMA);
				for (String entry : entries) {
					String[] item = entry.split(SEP_EQUAL_SIGN);
					// only a complete key-value entry counts as a match
					if (uuid.equals(item[0]) && item.length == 2) {
						return item[1];
					}
				}

				return null;
			}
		}
		return null;
	}

	/**
	 * Puts the new entry first, then copies up to MAX_FOLDER_ENTRIES old entries, dropping the old
	 * entry for the same uuid and any malformed entry. For example, "a=/x,b=/y" with uuid "b" and
	 * folder "/z" gives "b=/z,a=/x". An empty folder removes the entry instead, so the same call
	 * with "" gives "a=/x".
	 */
	protected static String addFolderEntry(String existing, String uuid, String folder) {

		StringBuilder sb = new StringBuilder(200);

		if (!StringUtils.isEmpty(folder)) {
			sb.append(uuid).append(SEP_EQUAL_SIGN).append(folder);
		}

		if (!StringUtils.isEmpty(existing)) {
			String[] entries = existing.split(SEP_COMMA);
			for (int i = 0; i < entries.length && i < MAX_FOLDER_ENTRIES; ++i) {
				String[] item = entries[i].split(SEP_EQUAL_SIGN);
				if (!uuid.equals(item[0]) && (item.length == 2)) {
					if (sb.length() > 0) {
						sb.append(SEP_COMMA);
					}
					sb.append(item[0]).append(SEP_EQUAL_SIGN).append(item[1]);
				}
			}
		}

		return sb.toString();
	}

	public static void removeFileCabinetFolder(IProject project) throws CoreException {
		// sets both legacy and new property to null
		project.setPersistentProperty(PROP_FILE_CABINET_FOLDER_LIST, null);
		project.setPersistentProperty(PROP_FILE_CABINET_FOLDER, null);
	}

	public static void setFileCabinetFolderToProject(IProject project, String uuid, String folder) throws Exception {
		openProject(project);

		// Reads, rebuilds and writes the whole string, so folders of other accounts are kept and
		// this account's entry moves to the front.
		project.setPersistentProperty(PROP_FILE_CABINET_FOLDER_LIST, addFolderEntry(
				project.getPersistentProperty(PROP_FILE_CABINET_FOLDER_LIST), uuid, folder));

		// remove legacy property, by setting it to null
		project.setPersistentProperty(PROP_FILE_CABINET_FOLDER, null);
	}

	/**
	 * The legacy property holds one folder with no account, so it is returned for any uuid that is
	 * missing from the list, and it may be null.
	 */
	protected static String getFileCabinetFolderFromProject(IProject project, String uuid) throws Exception {

		// check first for new format
		String folder = getFolderEntry(project.getPersistentProperty(PROP_FILE_CABINET_FOLDER_LIST), uuid);

		if (StringUtils.isEmpty(folder)) {
			// so we are in legacy format
			return project.getPersistentProperty(PROP_FILE_CABINET_FOLDER);
		}

		return folder;
	}

	/**
	 * When useDefault is set and nothing is stored, the result is the SUITE_SCRIPTS file cabinet
	 * name, "/" and the project name; SSP_APPLICATION projects get no default.
	 */
	public static String getFileCabinetFolderFromProject(IProject project, String uuid, boolean useDefault)
			throws Exception {
		String fcPath = getFileCabinetFolderFromProject(project, uuid);

		if (StringUtils.isEmpty(fcPath) && useDefault) {

			ProjectType projectType = ProjectType.fromProject(project);
			if (projectType != ProjectType.SSP_APPLICATION) {
				fcPath = FileCabinet.SUITE_SCRIPTS.name + "/" + project.getName();
			}
		}
		return fcPath;

	}

	/**
	 * Falls back to the ADMINISTRATOR role id when no role is stored; a stored value that is not a
	 * number makes Long.valueOf throw NumberFormatException.
	 */
	public static Long getAccountRoleFromProject(IProject project) throws Exception {
		String roleId = project.getPersistentProperty(PROP_ROLE);
		Long id = NetSuiteRole.ADMINISTRATOR.id;

		if (roleId != null) {
			id = Long.valueOf(roleId);
		}

		return id;
	}

	public static void setShowPropertyDialog(IProject project, boolean show) throws Exception {
		openProject(project);
		project.setPersistentProperty(PROP_SHOW_PROPERTY_DIALOG, (show) ? TRUE : FALSE);
	}

	public static boolean isShowPropertyDialog(IProject project) throws Exception {
		openProject(project);
		return TRUE.equals(project.getPersistentProperty(PROP_SHOW_PROPERTY_DIALOG));
	}

	/**
	 * Only SUITEAPP projects have a key, and other types get null. The key is made once as "SDF_"
	 * plus a random UUID and then persisted, so later calls return the same value.
	 */
	public static String getSuiteAppProjectKey(IProject project) throws Exception {

		String projectKey = null;
		ProjectType type = ProjectType.fromProject(project);

		if (type == ProjectType.SUITEAPP) {
			openProject(project);

			projectKey = project.getPersistentProperty(PROP_PROJECT_KEY);

			if (projectKey == null) {
				projectKey = "SDF_" + UUID.randomUUID().toString();
				project.setPersistentProperty(PROP_PROJECT_KEY, projectKey);
			}
		}

		return projectKey;
	}

	/**
	 * A null project, a missing or empty property, or a CoreException while reading all give
	 * SS_1_0; any other stored text is parsed by fromString.
	 */
	public static SuiteScriptVersion getSuiteScriptVersion(IProject project) {
		if (project == null) {
			return SuiteScriptVersion.SS_1_0;
		}

		try {
			String ssVersion = project.getPersistentProperty(PROP_SUITESCRIPT_VERSION);
			if (!StringUtils.isEmpty(ssVersion)) {
				return SuiteScriptVersion.fromString(ssVersion);
			}
		} catch (CoreException e) {

		}

		return SuiteScriptVersion.SS_1_0;
	}

	/**
	 * Sets the suiteScriptVersion
	 * 
	 * @param suiteScriptVersion
	 * @throws CoreException
	 */
	public static void setSuiteScriptVersion(IProject project, String suiteScriptVersion) throws CoreException {
		// A null project is ignored, and a null version clears the property.
		if (project == null) {
			return;
		}

		project.setPersistentProperty(PROP_SUITESCRIPT_VERSION, suiteScriptVersion);
	}

	/**
	 * This methods lazy opens the project if not already opened. If the project
	 * is already opened, nothing happens.
	 * 
	 * @param project
	 *            {@link IProject}
	 * @throws CoreException
	 */
	protected static void openProject(IProject project) throws CoreException {
		if (!project.isOpen()) {
			project.open(null);
		}
	}

}
