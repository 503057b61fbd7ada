/*
 * Keeps the account data of the IDE as an in-memory tree of molecules (URL, description and UUID)
 * and per-molecule accounts, companies and roles, read from and written to an XML accounts file by
 * marshalling. Account passwords and role token ids and secrets are stored encrypted with a master
 * password, which is checked against a signature file and a public key file. Callers take the
 * shared singleton from getInstance and must call initialize before anything else; the mutators
 * change only the tree and fire listener events, so a separate save is needed to persist. Changing
 * the master password re-encrypts every secret and writes the file, restoring files and tree if
 * any step fails.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.platform.sdk.Account;
import com.talbemex.ide.core.platform.sdk.Accounts;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.core.platform.sdk.Company;
import com.talbemex.ide.core.platform.sdk.Molecule;
import com.talbemex.ide.core.platform.sdk.MoleculeSetting;
import com.talbemex.ide.core.platform.sdk.MoleculeSettings;
import com.talbemex.ide.core.platform.sdk.Molecules;
import com.talbemex.ide.core.platform.sdk.Role;
import com.talbemex.ide.core.platform.sdk.Roles;
import com.talbemex.ide.core.platform.sdk.SdkSettings;
import com.talbemex.ide.core.platform.sdk.Toplevel;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.PasswordSecurity;
import com.talbemex.ide.util.PublicKeyVerification;
import com.talbemex.ide.util.UrlUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.axis.utils.StringUtils;
import org.exolab.castor.xml.MarshalException;

/**
 * Holds the file names and event codes and lazily creates the one shared AccountManagerSingleton.
 */
public class AccountManager {

	/**
	 * saveXML derives the temporary, backup and older-backup paths from the accounts file name
	 * with these extensions.
	 */
	public static final String FILE_EXT_TMP = ".tmp";
	public static final String FILE_EXT_BAK = ".bak";
	public static final String FILE_EXT_OLD = ".old";

	public static final String ACCOUNTS_FILE = "netsuite.xml";
	public static final String PUBLIC_KEY_FILE = "netsuite.pkey";
	public static final String SIGNATURE_FILE = "netsuite.sign";

	/**
	 * Event codes passed to IAccountListener.onChange: CREATE from createMasterPassword, SET from
	 * authenticate, UPDATE after a successful master password change, CLEAR from
	 * clearMasterPassword, ADD from addAccounts and addAccount, REMOVE from removeAccount.
	 */
	public static final int CREATE_MASTER_PASSWORD = 0;
	public static final int SET_MASTER_PASSWORD = 1;
	public static final int UPDATE_MASTER_PASSWORD = 2;
	public static final int CLEAR_MASTER_PASSWORD = 3;
	public static final int ADD_ACCOUNT = 4;
	public static final int REMOVE_ACCOUNT = 5;

	/**
	 * volatile is needed for the double-checked locking below, so another thread never sees a
	 * partly constructed instance.
	 */
	protected static volatile AccountManagerSingleton instance = null;

	/**
	 * The first check avoids taking the lock once the instance exists; the second, inside the
	 * lock, stops two threads that both saw null from each creating one.
	 */
	public static AccountManagerSingleton getInstance() {
		if (instance == null) {
			synchronized (AccountManagerSingleton.class) {
				if (instance == null) {
					instance = new AccountManagerSingleton();
				}
			}
		}
		return instance;
	}

	public static class AccountManagerSingleton {

		/**
		 * The only copy of the account data between load and save; load, convertFile,
		 * createNewFile and the rollback in saveXML replace it as a whole.
		 */
		protected Toplevel toplevel;
		protected String accountsFilename;
		protected String publicKeyFilename;
		protected String signatureFilename;
		/**
		 * Key for every encrypt and decrypt call; null means locked, and then isAuthenticated is
		 * false.
		 */
		protected String masterPassword;
		/**
		 * Listeners are only ever added, and getListeners hands out this live list.
		 */
		protected List<IAccountListener> listeners = new ArrayList<IAccountListener>();

		public String getAccountsFilename() {
			return accountsFilename;
		}

		public String getPublicKeyFilename() {
			return publicKeyFilename;
		}

		public String getSignatureFilename() {
			return signatureFilename;
		}

		public List<IAccountListener> getListeners() {
			return listeners;
		}

		/**
		 * Must run before any other method, since every path below is built here. A missing
		 * accounts file is replaced by a default one, an existing one is upgraded by convertFile,
		 * and load then reads it back from disk.
		 */
		public void initialize(String directory) throws Exception {
			accountsFilename = FileUtil.addSeparator(directory) + ACCOUNTS_FILE;
			publicKeyFilename = directory + PUBLIC_KEY_FILE;
			signatureFilename = directory + SIGNATURE_FILE;

			File f = new File(accountsFilename);
			if (!f.exists()) {
				createNewFile();
			} else {
				convertFile();
			}
			try {
				load();
			} catch (MarshalException e) {
				File damaged = new File("netsuite.damaged");
				if (damaged.exists()) {
					damaged.delete();
				}
				f.renameTo(damaged);
				createNewFile();
				load();
			}
		}

		protected void convertFile() throws Exception {
			FileReader fr = new FileReader(accountsFilename);
			try {
				toplevel = Toplevel.unmarshal(fr);

				Map<String, String> map = new HashMap<String, String>();
				boolean modifyDesc = false;
				boolean modifyUUID = false;

				if (toplevel != null && toplevel.getMolecules() != null) {
					for (Molecule m : toplevel.getMolecules().getMolecule()) {
						if (StringUtils.isEmpty(m.getDescription())) {
							m.setDescription(m.getUrl());
							modifyDesc = true;
						} else if (!m.getDescription().equals(m.getDescription().trim())) {
							m.setDescription(m.getDescription().trim());
							modifyDesc = true;
						}
						if (StringUtils.isEmpty(m.getUUID())) {
							m.setUUID(UUID.randomUUID().toString());
							map.put(m.getUrl(), m.getUUID());
							modifyUUID = true;
						}
					}
				}

				// Settings are only rewritten when at least one UUID was generated, because only
				// then can some setting still point at its molecule by URL.
				if (modifyUUID && toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
					for (MoleculeSetting ms : toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting()) {
						if (!StringUtils.isEmpty(ms.getMolecule().getUrl())) {
							ms.getMolecule().setUUID(map.get(ms.getMolecule().getUrl()));
							ms.getMolecule().setUrl(null);
						}
					}
				}

				// Writes only when something changed, so an up-to-date file is left untouched.
				if (modifyDesc || modifyUUID) {
					save();
				}
			} finally {
				fr.close();
			}
		}

		/**
		 * Passing null to saveXML keeps the master password, key files and stored secrets as they
		 * are.
		 */
		public void save() throws Exception {
			saveXML(null);
		}

		/**
		 * Discards any unsaved changes in the tree.
		 */
		public void load() throws Exception {
			FileReader fr = new FileReader(accountsFilename);
			try {
				toplevel = Toplevel.unmarshal(fr);
			} finally {
				fr.close();
			}
		}

		/**
		 * One molecule per DefaultMolecules constant, each with a fresh UUID, and no SDK settings,
		 * so the new file holds no accounts; it is written at once.
		 */
		protected void createNewFile() throws Exception {
			toplevel = new Toplevel();
			toplevel.setMolecules(new Molecules());
			for (DefaultMolecules dm : DefaultMolecules.values()) {
				Molecule m = new Molecule();
				m.setUUID(UUID.randomUUID().toString());
				m.setUrl(dm.url);
				m.setDescription(dm.description);
				toplevel.getMolecules().addMolecule(m);
			}
			save();
		}

		/**
		 * Decrypts each account password and each role token id and secret with the old key and
		 * encrypts them with the new one. Roles with an empty token id are left alone. Only the
		 * tree changes; saveXML writes the file afterwards.
		 */
		protected void reencodePassword(String oldPassword, String newPassword) throws Exception {
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				for (MoleculeSetting ms : toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting()) {
					for (Account a : ms.getAccounts().getAccount()) {
						String pwd = PasswordSecurity.decrypt(oldPassword, a.getPassword());
						a.setPassword(PasswordSecurity.encrypt(newPassword, pwd));
						for (Company c : a.getCompanies().getCompany()) {
							for (Role r : c.getRoles().getRole()) {
								if (!StringUtils.isEmpty(r.getTokenId())) {
									String tokenId = PasswordSecurity.decrypt(oldPassword, r.getTokenId());
									String tokenSecret = PasswordSecurity.decrypt(oldPassword, r.getTokenSecret());
									r.setTokenId(PasswordSecurity.encrypt(newPassword, tokenId));
									r.setTokenSecret(PasswordSecurity.encrypt(newPassword, tokenSecret));
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Rotates files: the current file goes to .tmp and .bak to .old, the tree is written, then
		 * .tmp becomes .bak and .old is deleted. Example: with file A and backup B, success leaves
		 * the new file, .bak = A and B gone; failure deletes the partial file and moves .tmp back
		 * to A and .old back to .bak = B.
		 */
		protected void saveXML(String newPassword) throws Exception {

			// Taken before createMasterPassword overwrites the field, since re-encryption and the
			// rollback both need the old key.
			String oldPassword = masterPassword;

			File tmpFile = new File(FileUtil.changeFileExtension(accountsFilename, FILE_EXT_TMP));
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			File accountsFile = new File(accountsFilename);
			// When no accounts file exists yet, as on the first save from createNewFile, nothing
			// is moved here.
			accountsFile.renameTo(tmpFile);

			File oldFile = new File(FileUtil.changeFileExtension(accountsFilename, FILE_EXT_OLD));
			if (oldFile.exists()) {
				oldFile.delete();
			}
			File bakFile = new File(FileUtil.changeFileExtension(accountsFilename, FILE_EXT_BAK));
			if (bakFile.exists()) {
				bakFile.renameTo(oldFile);
			}

			String snapshot = null;
			try {
				if (newPassword != null) {
					// Keeps the tree as it was so a failed re-encryption can be undone in memory.
					StringWriter snapshotWriter = new StringWriter();
					toplevel.marshal(snapshotWriter);
					snapshot = snapshotWriter.toString();
					// Checks the length and rewrites the key and signature files before any secret
					// is touched, and sets masterPassword, which reencodePassword does not use but
					// later encrypt calls do.
					createMasterPassword(newPassword);
					reencodePassword(oldPassword, newPassword);
				}
				FileWriter fw = new FileWriter(accountsFilename);
				try {
					toplevel.marshal(fw);
				} finally {
					fw.close();
				}
				// The previous version becomes the backup only once the new file is fully written.
				tmpFile.renameTo(bakFile);
				if (oldFile.exists()) {
					oldFile.delete();
				}
				// Listeners have already heard CREATE from createMasterPassword; UPDATE comes only
				// after the re-encrypted file is on disk.
				if (newPassword != null) {
					notifyListeners(UPDATE_MASTER_PASSWORD);
				}
			} catch (Exception e) {
				if (accountsFile.exists()) {
					accountsFile.delete();
				}
				tmpFile.renameTo(accountsFile);
				if (oldFile.exists()) {
					oldFile.renameTo(bakFile);
				}
				if (newPassword != null) {
					if (snapshot != null) {
						// Puts back the in-memory secrets encrypted with the old password.
						toplevel = Toplevel.unmarshal(new StringReader(snapshot));
					}
					createMasterPassword(oldPassword);
				}
				// The original exception is rethrown, unless a rollback step above throws first,
				// in which case that one reaches the caller.
				throw e;
			}
		}

		/**
		 * Existing secrets are decrypted with the current master password, so that password is
		 * expected to be set.
		 */
		public void changeMasterPassword(String newPassword) throws Exception {
			saveXML(newPassword);
		}

		protected String encrypt(String text) throws Exception {
			return PasswordSecurity.encrypt(masterPassword, text);
		}

		/**
		 * The cause is logged and replaced by a message for the user, so callers cannot tell a
		 * wrong key from bad data.
		 */
		protected String decrypt(String text) throws Exception {
			try {
				return PasswordSecurity.decrypt(masterPassword, text);
			} catch (Exception e) {
				Log.error(e);
				throw new Exception(Messages.msg_password_decrypt_error);
			}
		}

		/**
		 * Only checks that a password is set; setMasterPassword can set one without verifying it.
		 */
		public boolean isAuthenticated() {
			return masterPassword != null;
		}

		/**
		 * Verifies the password only against the signature and public key files, not by decrypting
		 * any data; on failure masterPassword keeps its old value.
		 */
		public void authenticate(String password) throws Exception {
			if (!PublicKeyVerification.verify(password, signatureFilename, publicKeyFilename)) {
				throw new Exception(MessageFormat.format(Messages.msg_generic_invalid, Messages.lbl_master_password));
			}
			masterPassword = password;
			notifyListeners(SET_MASTER_PASSWORD);
		}

		/**
		 * Runs synchronously in registration order; an exception from a listener ends the loop and
		 * reaches the caller.
		 */
		protected void notifyListeners(int event) {
			for (IAccountListener l : listeners) {
				l.onChange(event);
			}
		}

		public void addListener(IAccountListener listener) {
			listeners.add(listener);
		}

		/**
		 * Locks the manager; the tree keeps its encrypted data.
		 */
		public void clearMasterPassword() {
			setMasterPassword(null);
			notifyListeners(CLEAR_MASTER_PASSWORD);
		}

		/**
		 * Checks only that both files exist, not that they match any password.
		 */
		public boolean isMasterPasswordCreated() throws Exception {
			File pkey = new File(publicKeyFilename);
			File sign = new File(signatureFilename);
			return pkey.exists() && sign.exists();
		}

		public String getMasterPassword() {
			return masterPassword;
		}

		/**
		 * Sets the key without verification and fires no event.
		 */
		public void setMasterPassword(String masterPassword) {
			this.masterPassword = masterPassword;
		}

		/**
		 * The length check runs before any file is deleted, so an invalid password leaves the old
		 * key files in place. Afterwards only the new password passes authenticate; stored secrets
		 * are not re-encrypted here, which changeMasterPassword does.
		 */
		public void createMasterPassword(String password) throws Exception {
			if (!PasswordSecurity.isValidPasswordLength(password)) {
				throw new Exception(Messages.msg_password_invalid_length);
			}
			File pkey = new File(publicKeyFilename);
			if (pkey.exists()) {
				pkey.delete();
			}
			File sign = new File(signatureFilename);
			if (sign.exists()) {
				sign.delete();
			}
			PublicKeyVerification.sign(password, signatureFilename, publicKeyFilename);
			masterPassword = password;
			notifyListeners(CREATE_MASTER_PASSWORD);
		}

		/**
		 * Walks settings, accounts and companies and returns the first company whose UUID matches,
		 * or null when none does or companyUUID is null. The account password is decrypted only
		 * when a master password is set; developmentMode is true when the URL is neither a
		 * production URL nor one isFUrl accepts.
		 */
		public AccountDetails getAccountDetailsByUUID(String companyUUID, Long roleId) throws Exception {
			if (companyUUID != null && toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				for (MoleculeSetting moleculeSetting : toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting()) {
					for (Account account : moleculeSetting.getAccounts().getAccount()) {
						for (Company company : account.getCompanies().getCompany()) {
							if (companyUUID.equals(company.getUUID())) {
								Molecule molecule = getMoleculeByUUID(moleculeSetting.getMolecule().getUUID());

								String password = masterPassword == null ? null : decrypt(account.getPassword());
								boolean developmentMode = !UrlUtil.isProductionUrl(molecule.getUrl()) && !UrlUtil.isFUrl(molecule.getUrl());
								AccountDetails details = new AccountDetails(molecule.getUrl(), molecule.getDescription(), account.getEmail(), password,
										company.getId(), company.getName(), company.getRestDomain(), company.getSystemDomain(), company.getWebservicesDomain(), company.getUUID(), company.getAccountType(),
										developmentMode);
								for (Role role : company.getRoles().getRole()) {

									// Empty stored token fields become null in the Token.
									String tokenId = StringUtils.isEmpty(role.getTokenId()) ? null : decrypt(role.getTokenId());
									String tokenSecret = StringUtils.isEmpty(role.getTokenSecret()) ? null : decrypt(role.getTokenSecret());
									Token token = new Token(tokenId, tokenSecret);

									AccountRole accountRole = new AccountRole(role.getName(), role.getNkey(), token);
									details.getRoles().add(accountRole);
								}

								// A given roleId overrides the primary role; otherwise
								// AccountDetails keeps its own choice.
								if (roleId != null) {
									details.setPrimaryRoleId(roleId);
								}
								return details;
							}
						}
					}
				}
			}
			return null;
		}

		/**
		 * Finds the setting through the molecule UUID of the URL, the account by email, the
		 * company by id and the role by nkey, then stores the encrypted token or clears both
		 * fields when the token or its parts are empty. Only the tree changes.
		 */
		public void updateDomainAccountRoleToken(AccountDetails accountDetails, AccountRole accountRole) throws Exception {
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				MoleculeSetting moleculeSetting = findMoleculeSettingByUUID(toplevel.getSdkSettings().getMoleculeSettings(), getMoleculeUUIDByUrl(accountDetails.getUrl()));
				if (moleculeSetting != null) {
					Account account = findAccountByEmail(moleculeSetting.getAccounts(), accountDetails.getEmail());
					for (Company company : account.getCompanies().getCompany()) {
						if (company.getId().equals(accountDetails.getAccountId())) {
							for (Role role : company.getRoles().getRole()) {
								if (role.getNkey() == accountRole.getId()) {
									String tokenId = accountRole.getToken() != null && !StringUtils.isEmpty(accountRole.getToken().getTokenId()) ? encrypt(accountRole.getToken().getTokenId()) : null;
									String tokenSecret = accountRole.getToken() != null && !StringUtils.isEmpty(accountRole.getToken().getTokenSecret()) ? encrypt(accountRole.getToken().getTokenSecret()) : null;
									role.setTokenId(tokenId);
									role.setTokenSecret(tokenSecret);
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Matches case-insensitively; email must be non-null, and null accounts give null.
		 */
		protected Account findAccountByEmail(Accounts accounts, String email) {
			if (accounts != null) {
				for (Account a : accounts.getAccount()) {
					if (email.equalsIgnoreCase(a.getEmail())) {
						return a;
					}
				}
			}
			return null;
		}

		/**
		 * Maps the URL to its molecule UUID first, so an unknown URL gives a null UUID and
		 * therefore no setting.
		 */
		@Deprecated
		protected MoleculeSetting findMoleculeSettingByUrl(MoleculeSettings moleculesettings, String url) {
			return findMoleculeSettingByUUID(moleculesettings, getMoleculeUUIDByUrl(url));
		}

		/**
		 * Returns the first setting whose molecule UUID matches; an empty UUID gives null.
		 */
		protected MoleculeSetting findMoleculeSettingByUUID(MoleculeSettings moleculesettings, String UUID) {
			if (!StringUtils.isEmpty(UUID) && moleculesettings != null && moleculesettings.getMoleculeSetting() != null) {
				for (MoleculeSetting ms : moleculesettings.getMoleculeSetting()) {
					if (UUID.equals(ms.getMolecule().getUUID())) {
						return ms;
					}
				}
			}
			return null;
		}

		/**
		 * True as soon as any setting has at least one account.
		 */
		public boolean hasAccounts() throws Exception {
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				for (MoleculeSetting ms : toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting()) {
					if (ms.getAccounts().getAccountCount() > 0) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Returns the live molecule from the tree, not a copy; UUID must be non-null.
		 */
		public Molecule getMoleculeByUUID(String UUID) {
			if (toplevel != null && toplevel.getMolecules() != null) {
				for (Molecule m : toplevel.getMolecules().getMolecule()) {
					if (UUID.equals(m.getUUID())) {
						return m;

					}
				}
			}
			return null;
		}

		/**
		 * Exact, case-sensitive URL match; the first match wins and none gives null.
		 */
		public String getMoleculeUUIDByUrl(String url) {
			if (toplevel != null && toplevel.getMolecules() != null) {
				for (Molecule m : toplevel.getMolecules().getMolecule()) {
					if (url.equals(m.getUrl())) {
						return m.getUUID();

					}
				}
			}
			return null;
		}

		/**
		 * Builds one entry per company, so an account with two companies yields two entries
		 * sharing URL, email and password. The password is decrypted only when unlocked, and the
		 * list is sorted with AccountDetailsComparator.
		 */
		public List<AccountDetails> getAccountDetails() throws Exception {
			List<AccountDetails> list = new ArrayList<AccountDetails>();
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				for (MoleculeSetting ms : toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting()) {
					for (Account a : ms.getAccounts().getAccount()) {
						for (Company c : a.getCompanies().getCompany()) {
							Molecule m = getMoleculeByUUID(ms.getMolecule().getUUID());
							
							String password = masterPassword == null ? null : decrypt(a.getPassword());
							boolean developmentMode = !UrlUtil.isProductionUrl(m.getUrl()) && !UrlUtil.isFUrl(m.getUrl());
							AccountDetails details = new AccountDetails(m.getUrl(), m.getDescription(), a.getEmail(), password,
									c.getId(), c.getName(),
									c.getRestDomain(), c.getSystemDomain(), c.getWebservicesDomain(),
									c.getUUID(), c.getAccountType(), developmentMode);
							for (Role r : c.getRoles().getRole()) {
								
								String tokenId = StringUtils.isEmpty(r.getTokenId()) ? null : decrypt(r.getTokenId());
			                    String tokenSecret = StringUtils.isEmpty(r.getTokenSecret()) ? null : decrypt(r.getTokenSecret());
			                    Token token = new Token(tokenId, tokenSecret);
			                    
								details.getRoles().add(new AccountRole(r.getName(), r.getNkey(), token));
							}
							list.add(details);
						}
					}
				}
			}
			Collections.sort(list, new AccountDetailsComparator());
			return list;
		}

		/**
		 * Returns sorted copies, so edits to them reach the tree only through setMolecules.
		 */
		public List<Molecule> getMolecules() {
			List<Molecule> list = new ArrayList<Molecule>();
			if (toplevel != null && toplevel.getMolecules() != null && toplevel.getMolecules().getMolecule() != null) {
				for (Molecule m : toplevel.getMolecules().getMolecule()) {
					Molecule mc = new Molecule();
					mc.setUUID(m.getUUID());
					mc.setUrl(m.getUrl());
					mc.setDescription(m.getDescription());
					list.add(mc);
				}
			}
			Collections.sort(list, new MoleculeComparator());
			return list;
		}

		/**
		 * Replaces the molecule list with the given objects themselves; isMoleculeInUse tells
		 * whether a UUID is still referenced by a setting.
		 */
		public void setMolecules(List<Molecule> molecules) {
			toplevel.getMolecules().removeAllMolecule();
			for (Molecule m : molecules) {
				toplevel.getMolecules().addMolecule(m);
			}
		}

		/**
		 * True when any setting refers to the molecule with this UUID; uuid must be non-null.
		 */
		public boolean isMoleculeInUse(String uuid) {
			boolean inUse = false;
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null) {
				for (MoleculeSetting m : toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting()) {
					if (uuid.equals(m.getMolecule().getUUID())) {
						inUse = true;
						break;
					}
				}
			}
			return inUse;
		}

		/**
		 * Creates any missing SDK settings, molecule setting or account along the path; a new
		 * setting refers to its molecule by the UUID looked up from the URL. The password is
		 * always re-encrypted with the current master password, overwriting the stored one.
		 */
		protected Account createOrGetAccount(String moleculeUrl, String email, String password) throws Exception {
			SdkSettings sdk = toplevel.getSdkSettings();
			if (sdk == null) {
				toplevel.setSdkSettings(new SdkSettings());
			}
			MoleculeSettings mss = toplevel.getSdkSettings().getMoleculeSettings();
			MoleculeSetting ms = null;
			if (mss == null) {
				toplevel.getSdkSettings().setMoleculeSettings(new MoleculeSettings());
			} else {
				ms = findMoleculeSettingByUrl(mss, moleculeUrl);
			}
			if (ms == null) {
				ms = new MoleculeSetting();
				Molecule m = new Molecule();
				m.setUUID(getMoleculeUUIDByUrl(moleculeUrl));
				ms.setMolecule(m);
				ms.setAccounts(new Accounts());
				toplevel.getSdkSettings().getMoleculeSettings().addMoleculeSetting(ms);
			}
			Account a = findAccountByEmail(ms.getAccounts(), email);
			if (a == null) {
				a = new Account();
				a.setEmail(email);
				a.setCompanies(new Companies());
				ms.getAccounts().addAccount(a);
			}
			a.setPassword(encrypt(password));
			return a;
		}

		/**
		 * The incoming list replaces the stored companies: a stored company keeps its UUID but
		 * takes the incoming object with its roles, a new one is added only if selected, and
		 * stored companies absent from the input are dropped. Example: stored {A}, incoming {A, B,
		 * C}, selected {C} gives {A with old UUID, C with new UUID}.
		 */
		public void addAccounts(String moleculeUrl, String email, String password, Companies companies, List<String> selectedCompanies) throws Exception {
			Account a = createOrGetAccount(moleculeUrl, email, password);

			Companies targetCompanies = new Companies();
			for (Company newCompany : companies.getCompany()) {
				Company existingCompany = AccountHelper.findCompanyById(a.getCompanies(), newCompany.getId());
				if (existingCompany != null) {
					// update existing company
					newCompany.setUUID(existingCompany.getUUID());
					targetCompanies.addCompany(newCompany);
				} else if (selectedCompanies.contains(newCompany.getId())) {
					// insert new company
					newCompany.setUUID(UUID.randomUUID().toString());
					targetCompanies.addCompany(newCompany);
				}
			}
			a.setCompanies(targetCompanies);

			notifyListeners(ADD_ACCOUNT);
		}

		/**
		 * Also stores the password through createOrGetAccount. Domains are copied only when the
		 * web services domain differs, and the return value tells the caller whether anything
		 * changed and a save is needed.
		 */
		public boolean updateAccountDomainByUUID(String moleculeUrl, String email, String password, Companies companies) throws Exception {
			boolean changed = false;
			Account a = createOrGetAccount(moleculeUrl, email, password);

			// loop the existing companies
			if (companies != null && a.getCompanies() != null) {
				for (Company existingCompany : a.getCompanies().getCompany()) {
					Company updatedCompany = AccountHelper.findCompanyById(companies, existingCompany.getId());
					if (updatedCompany != null && !updatedCompany.getWebservicesDomain().equals(existingCompany.getWebservicesDomain())) {
						existingCompany.setRestDomain(updatedCompany.getRestDomain());
						existingCompany.setSystemDomain(updatedCompany.getSystemDomain());
						existingCompany.setWebservicesDomain(updatedCompany.getWebservicesDomain());
						changed = true;
					}
				}
			}
			return changed;
		}

		/**
		 * Inserts or updates a single company; its UUID comes from the details or is random, and
		 * roles are set, to the primary role only, just when the company has none.
		 */
		@Deprecated
		public void addAccount(AccountDetails account) throws Exception {
			Account a = createOrGetAccount(account.getUrl(), account.getEmail(), account.getPassword());
			Companies cs = a.getCompanies();
			if (cs == null) {
				cs = new Companies();
				a.setCompanies(cs);
			}
			Company c = AccountHelper.findCompanyById(a.getCompanies(), account.getAccountId());
			if (c == null) {
				c = new Company();
				cs.addCompany(c);
			}
			c.setId(account.getAccountId());
			c.setName(account.getCompanyName());
			if (account.getUUID() != null) {
				c.setUUID(account.getUUID());
			} else {
				c.setUUID(UUID.randomUUID().toString());
			}
			if (c.getRoles() == null) {
				Roles rs = new Roles();
				Role r = new Role();
				r.setName(account.getPrimaryRole().getName());
				r.setNkey(account.getPrimaryRole().getId());
				rs.addRole(r);
				c.setRoles(rs);
			}
			notifyListeners(ADD_ACCOUNT);
		}

		/**
		 * Re-encrypts and stores the new password; returns false when the URL or email matches
		 * nothing. Nothing is saved.
		 */
		public boolean changeAccountPassword(AccountDetails account, String newPassword) throws Exception {
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				MoleculeSetting ms = findMoleculeSettingByUrl(toplevel.getSdkSettings().getMoleculeSettings(), account.getUrl());
				if (ms != null) {
					Account a = findAccountByEmail(ms.getAccounts(), account.getEmail());
					if (a != null) {
						a.setPassword(encrypt(newPassword));
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Removes the company and then prunes upwards: an empty account, an empty molecule
		 * setting, and finally the SDK settings once no setting is left. REMOVE fires only when a
		 * company was found.
		 */
		public boolean removeAccount(AccountDetails account) throws Exception {
			if (toplevel != null && toplevel.getSdkSettings() != null && toplevel.getSdkSettings().getMoleculeSettings() != null && toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSetting() != null) {
				MoleculeSetting ms = findMoleculeSettingByUrl(toplevel.getSdkSettings().getMoleculeSettings(), account.getUrl());
				if (ms != null) {
					Account a = findAccountByEmail(ms.getAccounts(), account.getEmail());
					if (a != null) {
						Company c = AccountHelper.findCompanyById(a.getCompanies(), account.getAccountId());
						if (c != null) {
							a.getCompanies().removeCompany(c);
							if (a.getCompanies().getCompanyCount() == 0) {
								ms.getAccounts().removeAccount(a);
								if (ms.getAccounts().getAccountCount() == 0) {
									toplevel.getSdkSettings().getMoleculeSettings().removeMoleculeSetting(ms);
									if (toplevel.getSdkSettings().getMoleculeSettings().getMoleculeSettingCount() == 0) {
										toplevel.setSdkSettings(null);
									}
								}
							}
							notifyListeners(REMOVE_ACCOUNT);
							return true;
						}
					}
				}
			}
			return false;
		}

		/**
		 * Locks the manager and deletes all three files; the tree stays in memory, so a later save
		 * writes the accounts file again.
		 */
		public void remove() {
			clearMasterPassword();
			FileUtil.delete(accountsFilename);
			FileUtil.delete(publicKeyFilename);
			FileUtil.delete(signatureFilename);
		}
	}
}
