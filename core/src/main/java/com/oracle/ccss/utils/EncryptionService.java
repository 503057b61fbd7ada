/*
 * Fills a CodeSignBean's request parameters with either encrypted credentials (cipher, IV, HMAC)
 * or a plain password. setUserCredential builds an EncryptionInfo and lets loadEncryptedCredential
 * try three sources in turn, each only while no earlier source has set the credentials flag.
 * parseCredFile reads the two properties-file sources. A load error sets status 13 with a message;
 * otherwise the bean gets the encrypted triplet or the value of the pass argument.
 */
package com.oracle.ccss.utils;

import com.oracle.ccss.bean.Argument;
import com.oracle.ccss.bean.CodeSignBean;
import com.oracle.ccss.bean.EncryptionInfo;
import com.oracle.ccss.msg.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EncryptionService {

	private String loadEncryptedCredential(EncryptionInfo encryptionInfo,String userName) {
		//Loads Password, IV and HMAC, in this order: the file named by CODESIGNBUREAU_CREDFILE, then the
		//environment variables, then the user's config file in the system credential directory.
		//Returns an error message, or null.
		String credFilePath = System.getenv("CODESIGNBUREAU_CREDFILE");
		// An unset variable yields null, which isFileExist treats as blank, so this source is
		// simply skipped.
		if(CodeSignUtils.isFileExist(credFilePath)) {
			try {
				parseCredFile(credFilePath,encryptionInfo);	
			}
			catch(IOException ioException) {
				return "Credential Configuration File is corrupted, please contact to signing-support@team.example to get the new configuration file";
			}		
		}
		
		// The flag check lets an earlier source win even when later sources also hold values.
		if(!encryptionInfo.isCredencrypted()) {
			String password = System.getenv("CODESIGNBUREAU_P");
			String iv = System.getenv("CODESIGNBUREAU_IV");
			String hmac = System.getenv("CODESIGNBUREAU_HMAC");
			if(!CodeSignUtils.isBlank(password) && !CodeSignUtils.isBlank(iv) && !CodeSignUtils.isBlank(hmac)) {
				// Values from the environment have "\=" turned into "=" by hand; values loaded
				// through Properties get backslash escapes removed by the loader.
				encryptionInfo.setCipher(password.replace("\\=", "="));
				encryptionInfo.setIVStr(iv.replace("\\=", "="));
				encryptionInfo.setHMACStr(hmac.replace("\\=", "="));
				encryptionInfo.setCredencrypted(true);
			}
			
			
		}
		
		if(!encryptionInfo.isCredencrypted()) {
			
			String systemCredFilePath = CodeSignProperties.CRED_FILE_DIR_PATHS;
			// If the directory or the matching file is absent, the flag stays false and null is
			// returned, which later leads to the plain-password path.
			if(CodeSignUtils.isDirExist(systemCredFilePath)) {
				String configFilePath = CodeSignUtils.getConfigFile(new File(systemCredFilePath), userName);
				if(configFilePath != null) {
					try {
						parseCredFile(configFilePath,encryptionInfo);	
					}
					catch(IOException ioException) {
						return "Credential Configuration File is corrupted, please contact to signing-support@team.example to get the new configuration file";
					}
				}
			}
			
			
		}
		return null;
	}

	

	private static void parseCredFile(String filePath,EncryptionInfo encryptionInfo) throws IOException {
		Properties prop = new Properties();
		prop.load(new FileInputStream(filePath));
		String password = prop.getProperty("Password");
		String iv = prop.getProperty("IV");
		String hmac = prop.getProperty("HMAC");
		// All three properties must be non-blank; otherwise encryptionInfo is left untouched, so a
		// partial file counts as no credentials.
		if(!CodeSignUtils.isBlank(password) && !CodeSignUtils.isBlank(iv) && !CodeSignUtils.isBlank(hmac)) {
			encryptionInfo.setCipher(prop.getProperty("Password"));
			encryptionInfo.setIVStr(prop.getProperty("IV"));
			encryptionInfo.setHMACStr(prop.getProperty("HMAC"));
			encryptionInfo.setCredencrypted(true);
		}
		
		
	}
	
	public static void setUserCredential(Message status, CodeSignBean codesignBean) {
		
		String creadValidationMsg = null;
		EncryptionInfo encryptionInfo = new EncryptionInfo();
		// The user argument picks the per-user config file.
		creadValidationMsg = new EncryptionService().loadEncryptedCredential(encryptionInfo,codesignBean.getUserArgumentMap().get(Argument.user));
		Map<String,String> requestParamMap = new HashMap<String,String>();
		// A load error takes precedence, and the bean then receives an empty parameter map.
		if(creadValidationMsg != null) {
			status.setStatus(13);
			status.appendMessage(creadValidationMsg);
			
		}
		else if(encryptionInfo.isCredencrypted()) {
			codesignBean.setEncryptionInfo(encryptionInfo);
			codesignBean.setIscredencrypted(true);
			requestParamMap.put("cipherpass", encryptionInfo.getCipher());
			requestParamMap.put("hmac", encryptionInfo.getHMACStr());
			requestParamMap.put("iv", encryptionInfo.getIVStr());
		}
		else {
			// Without encrypted credentials, the plain pass argument is sent, which is null if the
			// user did not supply it.
			requestParamMap.put("pass",codesignBean.getUserArgumentMap().get(Argument.pass));
		}
		codesignBean.setGeneralRequestParamMap(requestParamMap);
	}
	
	
}
