package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Class that manages (save, load, etc) security tokens for different users
 * (email and account)
 */
public abstract class AbstractSecurityTokenManager implements ISecurityTokenManager {
	/**
	 * "UTF8" is a charset name the JVM accepts. It is used for both encoding and decoding, so the
	 * two always match.
	 */
	private static final String UTF8 = "UTF8";
	/**
	 * The age limit in days passed to deleteOldFilesInFolder.
	 */
	public static final int DAYS_ONE_YEAR = 366;
	public static final String UTF_8 = "UTF-8";
	protected String host;
	protected IAccount account;
	protected String folder;
	private String securityTokenFilename;

	public AbstractSecurityTokenManager(IAccount account, String storageFolder) {
		this.account = account;
		this.folder = storageFolder;
		// With a null folder no directory is made and securityTokenFilename stays null. The result
		// of mkdirs is not checked.
		if (folder != null) {
			File folderFile = new File(folder);
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}
			this.securityTokenFilename = getSecurityTokenFilename(account);
		}
	}

	/**
	 * Sanitizes the token (replaces @ and . with _)
	 * 
	 * @param token
	 *            The token
	 * @return The sanitized token
	 */
	protected String sanitizeToken(String token) {
		return token.replaceAll("@", "_").replaceAll("\\.", "_");
	}

	/**
	 * Gets the filename that will be used to save tokens for this account,
	 * based on the account email
	 * 
	 * @param account
	 *            The user's account
	 * @return The filename that will be used to save tokens for the account
	 */
	protected String getSecurityTokenFilename(IAccount account) {
		return FileUtil.addSeparator(folder, "/") + DigestUtils.md5Hex(sanitizeToken(account.getEmail())) + ".idedata";
	}

	/**
	 * Gets the token for this account (url, accountId, roleId)
	 * 
	 * @param account
	 *            The user's account
	 * @return The token created using an md5 hex
	 */
	private String getAccountToken(IAccount account) {
		// Url, account id and role id joined by "$" give each account/role its own key within the
		// email's file.
		return DigestUtils.md5Hex(sanitizeToken(account.getUrl()) + "$" + account.getAccountId() + "$" + account.getRoleId());
	}

	/**
	 * Saves the security token using the filename, account, and token
	 * 
	 * @param filename
	 *            The file to save the token information
	 * @param account
	 *            The user's account
	 * @param token
	 *            The security token
	 * @throws Exception
	 */
	protected void saveToken(String filename, IAccount account, String token) throws Exception {
		Properties store;
		// Read-modify-write: entries for other accounts in the same file are kept.
		if (tokenFileExists(filename)) {
			store = FileUtil.loadProperties(filename);
		} else {
			store = new Properties();
		}
		// The token is stored Base64-encoded; getToken decodes it with the same charset.
		store.put(getAccountToken(account), Base64.encodeBase64String(token.getBytes(UTF8)));
		FileUtil.saveProperties(filename, store);
	}

	protected boolean tokenFileExists(String filename) {
		File sessionFile = new File(filename);
		return sessionFile.exists();
	}

	/**
	 * Gets the token from the filename based on the account
	 * 
	 * @param filename
	 *            The file to save the token information
	 * @param account
	 *            The user's account
	 * @return The security token property value
	 * @throws Exception
	 */
	protected String getToken(String filename, IAccount account) throws Exception {
		//Remove older tokens
		deleteOldFilesInFolder();
		
		// The folder cleanup runs before this existence check.
		if (tokenFileExists(filename)) {
			Properties store = FileUtil.loadProperties(filename);
			String token = store.getProperty(getAccountToken(account));
			if (token != null) {
				token = new String(Base64.decodeBase64(token), UTF8);
			}

			return token;
		} else {
			return null;
		}
	}

	private void deleteOldFilesInFolder() {
		try {
			FileUtil.deleteFilesOlderThanNdays(folder, DAYS_ONE_YEAR);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Deletes the token from the filename based on the account
	 * 
	 * @param filename
	 *            The file to save the token information
	 * @param account
	 *            The user's account
	 */
	protected void deleteToken(String filename, IAccount account) {
		if (tokenFileExists(filename)) {
			try {
				Properties store = FileUtil.loadProperties(filename);
				store.remove(getAccountToken(account));
				FileUtil.saveProperties(filename, store);
			} catch (Exception e) {
				// Just ignore failures
			}
		}
	}

	@Override
	public String loadSecurityToken() throws Exception {
		return getToken(securityTokenFilename, account);
	}

	@Override
	public void saveSecurityToken(String token) throws Exception {
		saveToken(securityTokenFilename, account, token);
	}

	@Override
	public Map<String, String> loadSecurityTokenAsMap() throws Exception {
		String securityToken = loadSecurityToken();
		Map<String, String> map = new HashMap<String, String>();
		// Each pair gets ";path=/" appended. Keys are not trimmed, unlike in createCookieStore.
		// Example: "a=1;b=x=y" gives a "1;path=/" and b "x=y;path=/".
		if (securityToken != null && securityToken.length() > 0) {
			String[] entries = securityToken.split(";");
			for (String entry : entries) {
				String[] item = entry.split("=", 2);
				if (item.length < 2) {
					continue;
				}
                map.put(item[0], item[1] + ";path=/");
			}
		}
		return map;
	}
}
