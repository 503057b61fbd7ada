/*
 * Reads and writes the sdf.properties settings file in a home folder taken from the sdf.home
 * system property, else the SDF_HOME environment variable, else a .sdf folder under the user's
 * home. Load and save both resolve that folder on every call, and resolving creates it when
 * absent, so even a load can create directories.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * This service is responsible for getting and saving <i>General SuiteCloud settings</i>.
 */
public class SuiteCloudSettingsService {

	private static final String SDF_PROPERTIES = "sdf.properties";
	private static final String ENV_SUITECLOUD_HOME = "SDF_HOME";
	private static final String SUITECLOUD_HOME = "sdf.home";
    private static final String SDF_FOLDER = ".sdf";

	public Properties loadSuiteCloudSettings() throws Exception {
		File f = getSuiteCloudSettingsFile();
		// A missing file yields empty Properties instead of an error.
		if (f.exists()) {
			return FileUtil.loadProperties(f.getAbsolutePath());
		} else {
			return new Properties();
		}
	}

	public void saveSuiteCloudSettings(Properties properties) throws Exception {
	    FileUtil.saveProperties(getSuiteCloudSettingsFile().getAbsolutePath(), properties);
	}

	public File getSuiteCloudHomeFolder() {
        String folder = System.getenv(ENV_SUITECLOUD_HOME);
        String temp = System.getProperty(SUITECLOUD_HOME);

        // A system property that is set overrides the environment variable even when empty, and an
        // empty value then falls through to the default below.
        if (temp != null) {
            folder = temp;
        }

        if (StringUtils.isEmpty(folder)) {
            folder = FileUtil.addSeparator(FileUtil.forceForwardSlash(System.getProperty("user.home")), "/") + SDF_FOLDER;
        }

        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    private File getSuiteCloudSettingsFile() {
        return new File(getSuiteCloudHomeFolder(), SDF_PROPERTIES);
    }


}
