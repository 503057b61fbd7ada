/*
 * Keeps token strings for accounts in properties files under a storage folder, each file named by
 * the MD5 hex of the auth id or account email. Each file maps an MD5 hex key for the account to
 * the Base64 of its token, so several accounts can share one file. saveToken and deleteToken read
 * the whole file, change one entry and write it back. getToken first prunes old files in the
 * folder, then decodes the entry. The ISecurityTokenManager methods pass these helpers the file
 * name fixed at construction.
 */
package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public abstract class AbstractSecurityTokenManager implements ISecurityTokenManager{

	private static final String UTF8 = "UTF8";
	private static final int DAYS_ONE_YEAR = 366;
    private static final String SANITIZE_TOKEN_TEMPLATE = "%s$%s$%s";

	protected String host;
	protected IAccount account;
	protected String folder;
	private String securityTokenFilename;
	/**
	 * Empty means the email names the file and the url, account id and role id form the entry key;
	 * null is treated the same as empty.
	 */
	private Optional<String> authId;

	/**
	 * Tokens are kept under the account's email, as no separate auth id is given.
	 */
	public AbstractSecurityTokenManager(IAccount account, String storageFolder) {
		this(account, storageFolder, Optional.empty());
	}

	public AbstractSecurityTokenManager(IAccount account, String storageFolder, Optional<String> authId ){
		this.account = account;
		this.folder = storageFolder;
		this.authId = authId;
		// The file name is set only when a folder is given, so with a null folder
		// loadSecurityToken and saveSecurityToken pass a null file name.
		if( this.folder != null ){
			File f = new File(this.folder);
			if( !f.exists() )	f.mkdirs();

			securityTokenFilename = getSecurityTokenFilename(account);
		}

	}

    protected String sanitizeToken( String token ){
        return token.replaceAll( "@", "_" ).replaceAll( "\\.", "_" );
    }

	protected String getSecurityTokenFilename( IAccount account ){
        // An auth id wins over the email, so managers with the same auth id share one file
        // whatever the account.
        String key = this.authId != null && this.authId.isPresent() ? this.authId.get() : account.getEmail();
		return FileUtil.addSeparator(this.folder, "/") + DigestUtils.md5Hex(sanitizeToken( key )) + ".idedata";
	}

	private String getAccountToken( IAccount account ){
        String accountToken ;
        if ( this.authId != null && this.authId.isPresent() ){
            accountToken = this.authId.get();
        } else {
            // For example url "a.b", account id 7 and role 3 give "a.b$7$3", sanitized to
            // "a_b$7$3" before hashing.
            accountToken = sanitizeToken( String.format( SANITIZE_TOKEN_TEMPLATE, account.getUrl(),
                    account.getAccountId(), account.getRoleId() ) );
        }
		return DigestUtils.md5Hex(accountToken );
	}

	private boolean tokenFileExists(String filename){
		File sessionFile = new File( filename );
		return sessionFile.exists();
	}

	protected void saveToken( String filename, IAccount account, String token ) throws Exception{
		Properties store ;
		// Loading the existing file keeps other accounts' entries, and a new token for the same
		// key replaces the old one.
		if( tokenFileExists(filename) ){
			store = FileUtil.loadProperties(filename);
		}else{
			store = new Properties();
		}

		store.put( getAccountToken(account), Base64.encodeBase64String( token.getBytes(StandardCharsets.UTF_8 )));
		FileUtil.saveProperties( filename, store);
	}

	protected String getToken( String filename, IAccount account) throws Exception{

		// Pruning runs before every read, and its failures are only logged, so the read still goes
		// ahead.
		deleteOldFilesInFolder();

		if( tokenFileExists(filename) ){
			Properties store = FileUtil.loadProperties(filename);
			// A missing key leaves token null, which is returned unchanged, just as a missing file
			// returns null below.
			String token = store.getProperty(getAccountToken(account));
			if( token != null ){				
				token =  new String(Base64.decodeBase64(token), StandardCharsets.UTF_8 );
			}

			return token;
		}

		return null;
	}

	private void deleteOldFilesInFolder(){
		try {
			FileUtil.deleteFilesOlderThanNdays( this.folder, DAYS_ONE_YEAR );
		} catch (Exception e) {
			Log.error(e);
		}
	}

	protected void deleteToken( String filename, IAccount account) {

		if( tokenFileExists(filename) ){
			// Any read or write failure is swallowed, so the caller gets no sign that the entry
			// was kept.
			try {
				Properties store = FileUtil.loadProperties(filename);
				store.remove(getAccountToken(account));
				FileUtil.saveProperties( filename, store);
			} catch (Exception e) {
				//Do nothing
			}
		}
	}

	@Override
	public String loadSecurityToken() throws Exception {
		return getToken( securityTokenFilename, this.account );
	}

	@Override
	public void saveSecurityToken(String cookies) throws Exception {
		saveToken( securityTokenFilename, this.account, cookies );
	}

	/**
	 * Splits the token on ';' and then at the first '=', so "a=1;b=2=" maps to a -> "1;path=/" and
	 * b -> "2=;path=/". A part that holds no '=' is skipped.
	 */
	@Override
	public Map<String, String> loadSecurityTokenAsMap() throws Exception{
		String c = loadSecurityToken();
		Map<String, String> map = new HashMap<>();

		if( c != null && c.length() > 0 ){
			String[] entries = c.split( ";" );

			for( String entry : entries ){
				String[] item = entry.split( "=", 2 );
				if( item.length < 2 ){
					continue;
				}
				map.put(item[0], item[1] + ";path=/");
			}
		}

		return map;
	}

}
