/*
 * Keeps a store of accounts as an XML tree, read and written through Castor unmarshal and marshal,
 * with account passwords and role token keys and secrets encrypted under a master password. A
 * lazily created singleton holds the tree, the three file paths set by initialize, the master
 * password in memory and a listener list that receives the int event codes. initialize must run
 * first: it creates or upgrades the accounts file and loads it, and authenticate or
 * createMasterPassword must then set the master password before secrets are encrypted or
 * decrypted. The account-editing methods change only the in-memory tree, and save writes it out
 * while rotating .tmp, .bak and .old copies. changeMasterPassword re-encrypts every stored secret
 * as part of that same save.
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
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.PasswordSecurity;
import com.talbemex.ide.util.PublicKeyVerification;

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
 * Holds the shared constants and hands out the one AccountManagerSingleton that does the work.
 */
public class AccountManager {
    public static final String FILE_EXT_TMP = ".tmp"; // For xml file in temporary state used during serialization
    public static final String FILE_EXT_BAK = ".bak"; // For xml file when serialized
    public static final String FILE_EXT_OLD = ".old"; // For moved file when serialized
    public static final String ACCOUNTS_FILE = "netsuite.xml"; // File contains all encrypted stuff
    public static final String PUBLIC_KEY_FILE = "netsuite.pkey"; // Public key file
    public static final String SIGNATURE_FILE = "netsuite.sign"; // Signed public key file
    /**
     * Event codes passed to IAccountListener.onChange by notifyListeners: CREATE comes from
     * createMasterPassword, SET from authenticate, UPDATE from a save that changes the master
     * password, CLEAR from clearMasterPassword, and ADD and REMOVE from the account methods.
     */
    public static final int CREATE_MASTER_PASSWORD = 0;
    public static final int SET_MASTER_PASSWORD = 1; // This means that authentication happened successfully
    public static final int UPDATE_MASTER_PASSWORD = 2;
    public static final int CLEAR_MASTER_PASSWORD = 3;
    public static final int ADD_ACCOUNT = 4;
    public static final int REMOVE_ACCOUNT = 5;
    /**
     * volatile is required for the double-checked locking in getInstance, so a thread that reads a
     * non-null value also sees a fully constructed object.
     */
    protected static volatile AccountManagerSingleton instance = null;

    /**
     * Double-checked lazy creation: the unlocked check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static AccountManagerSingleton getInstance() {
        if (AccountManager.instance == null) {
            synchronized (AccountManagerSingleton.class) {
                if (AccountManager.instance == null) {
                    AccountManager.instance = new AccountManagerSingleton();
                }
            }
        }
        return AccountManager.instance;
    }

    /**
     * The single holder of the loaded tree, the master password and the listeners; its constructor
     * is protected so instances come from getInstance.
     */
    public static class AccountManagerSingleton {
        /**
         * Root of the unmarshalled XML; it stays null until createNewFile, convertFile or load
         * sets it, which is why most readers first check it for null.
         */
        protected Toplevel toplevel;
        protected String accountsFilename;
        protected String publicKeyFilename;
        protected String signatureFilename;
        /**
         * Plain-text master password held in memory; null means nothing is unlocked, and encrypt,
         * decrypt and saveXML all read it.
         */
        protected String masterPassword;
        /**
         * Plain ArrayList with no locking; listeners are called in the order they were added.
         */
        protected List<IAccountListener> listeners = new ArrayList<IAccountListener>();

        protected AccountManagerSingleton() {
            // Left empty
        }

        public String getAccountsFilename() {
            return this.accountsFilename;
        }

        public String getPublicKeyFilename() {
            return this.publicKeyFilename;
        }

        public String getSignatureFilename() {
            return this.signatureFilename;
        }

        /**
         * Returns the live list rather than a copy, so changes made by the caller change who gets
         * notified.
         */
        public List<IAccountListener> getListeners() {
            return this.listeners;
        }

        /**
         * Must be called before any other instance method, because it sets the file paths and the
         * tree that everything else uses.
         */
        public void initialize(String directory) throws Exception {
            // Only the accounts path goes through FileUtil.addSeparator; the key and signature
            // paths are built by plain concatenation.
            this.accountsFilename = FileUtil.addSeparator(directory)
                    + AccountManager.ACCOUNTS_FILE;
            this.publicKeyFilename = directory
                    + AccountManager.PUBLIC_KEY_FILE;
            this.signatureFilename = directory + AccountManager.SIGNATURE_FILE;

            // Ensure that the file exists
            File file = new File(this.accountsFilename);
            // A missing file is filled with the default molecules and saved; an existing one is
            // first upgraded in place by convertFile.
            if (!file.exists()) {
                createNewFile();
            } else {
                convertFile();
            }
            // Try to read out the file content
            try {
                // Both branches leave a file on disk, so this re-reads it and the in-memory tree
                // matches exactly what was written.
                load();
            } catch (MarshalException e) {
                // Cover corrupted xml
                File broken = new File("netsuite.damaged");
                // Any earlier damaged copy is deleted so the rename below has a free target; the
                // relative name resolves against the process working directory.
                if (broken.exists()) {
                    broken.delete();
                }
                // The unreadable file is moved aside instead of deleted, so its content survives
                // while a fresh default file takes its place.
                file.renameTo(broken);
                // Now use a new file
                createNewFile();
                load(); // Throws exception if failed again
            }
        }

        /**
         * Compatibility function to avoid creating account reloading again for older versions
         * @throws Exception
         */
        @SuppressWarnings("deprecation")
        protected void convertFile() throws Exception {
            // Example: a molecule with URL u and no UUID gets a random UUID x, the map records u
            // to x, and any setting whose molecule still names u is switched to x with its URL
            // cleared.
            FileReader reader = new FileReader(this.accountsFilename);
            try {
                this.toplevel = Toplevel.unmarshal(reader);
                Map<String, String> map = new HashMap<String, String>();
                boolean modifyDesc = false;
                boolean modifyUUID = false;
                // Set UUID every Molecule that has none
                if (this.toplevel != null
                        && this.toplevel.getMolecules() != null) {
                    // One pass fixes descriptions and fills in UUIDs, and it records each new UUID
                    // by URL for the settings pass below.
                    for (Molecule m : this.toplevel.getMolecules().
                            getMolecule()) {
                        // An empty description falls back to the URL; otherwise trim removes
                        // whitespace at both ends, so " Main " becomes "Main".
                        if (StringUtils.isEmpty(m.getDescription())) {
                            // Cover older versions which does not have description field
                            m.setDescription(m.getUrl());
                            modifyDesc = true;
                        } else if (!m.getDescription().equals(m.getDescription().
                                trim())) {
                            // Cover older versions which has empty spaces at the end
                            m.setDescription(m.getDescription().trim());
                            modifyDesc = true;
                        }
                        // When two molecules share a URL, the map keeps the later one's UUID,
                        // since put overwrites the earlier entry.
                        if (StringUtils.isEmpty(m.getUUID())) {
                            // Cover older versions which has no UUID field
                            m.setUUID(UUID.randomUUID().toString());
                            // Store this to update AccountSettings element
                            map.put(m.getUrl(), m.getUUID());
                            modifyUUID = true;
                        }
                    }
                }
                // Update AccountSettings Molecules with the correct UUID
                if (modifyUUID && this.toplevel != null
                        && this.toplevel.getSdkSettings() != null
                        && this.toplevel.getSdkSettings().getMoleculeSettings()
                        != null
                        && this.toplevel.getSdkSettings().getMoleculeSettings().
                        getMoleculeSetting() != null) {
                    // Only runs when at least one UUID was assigned; settings whose molecule has
                    // no URL already use a UUID and are left alone.
                    for (MoleculeSetting ms : this.toplevel.getSdkSettings().
                            getMoleculeSettings().getMoleculeSetting()) {
                        if (!StringUtils.isEmpty(ms.getMolecule().
                                getUrl())) {
                            ms.getMolecule().setUUID(map.get(ms.getMolecule().
                                    getUrl()));
                            // Clearing the URL leaves the UUID as the setting's only link to its
                            // molecule, which is how findMoleculeSettingByUUID matches it.
                            ms.getMolecule().setUrl(null);
                        }
                    }
                }
                // Persist changes in this case
                if (modifyDesc || modifyUUID) {
                    // The file is rewritten only when something changed, and since save passes
                    // null, the master password and the secrets are not touched.
                    save();
                }
            } finally {
                reader.close();
            }
        }

        /**
         * Writes the current tree with the file rotation in saveXML while keeping the current
         * master password.
         */
        public void save() throws Exception {
            saveXML(null);
        }

        /**
         * Replaces the whole tree with the file content; a MarshalException for malformed XML
         * reaches the caller, and initialize relies on that to detect corruption.
         */
        public void load() throws Exception {
            FileReader reader = new FileReader(this.accountsFilename);
            try {
                this.toplevel = Toplevel.unmarshal(reader);
            } finally {
                reader.close();
            }
        }

        /**
         * A fresh tree has one molecule per DefaultMolecules constant, each with a new random
         * UUID, and no SdkSettings, so hasAccounts returns false on it.
         */
        protected void createNewFile() throws Exception {
            // We create a new file here
            this.toplevel = new Toplevel();
            this.toplevel.setMolecules(new Molecules());
            for (DefaultMolecules dm : DefaultMolecules.values()) {
                Molecule m = new Molecule();
                m.setUUID(UUID.randomUUID().toString());
                m.setUrl(dm.url);
                m.setDescription(dm.description);
                this.toplevel.getMolecules().addMolecule(m);
            }
            // When the file does not exist yet, the rename steps in saveXML find nothing to move,
            // and this writes the first copy.
            save();
        }

        /**
         * Used only when master password is changed
         *
         * @param oldPassword
         * @param newPassword
         * @throws Exception
         */
        protected void reencodePassword(String oldPassword, String newPassword)
                throws Exception {
            // Reencrypt all passwords with new password
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                // The old and new passwords come from the parameters, not the field, because
                // saveXML has already switched the field to the new password before this runs; any
                // decryption failure throws and is undone by saveXML.
                for (MoleculeSetting ms : this.toplevel.getSdkSettings().
                        getMoleculeSettings().getMoleculeSetting()) {
                    for (Account a : ms.getAccounts().getAccount()) {
                        // Decrypt account password
                        String pwd = PasswordSecurity.decrypt(oldPassword,
                                a.getPassword());
                        // Each account password is decrypted with the old key and encrypted again
                        // with the new one, so stored ciphertexts change even though the plain
                        // passwords stay the same.
                        a.setPassword(PasswordSecurity.encrypt(newPassword,
                                pwd));
                        // Decrypt all account keys
                        for (Company c : a.getCompanies().getCompany()) {
                            for (Role r : c.getRoles().getRole()) {
                                // The token key and secret are handled as a pair: both are
                                // re-encrypted only when the role has a non-empty token key.
                                if (!StringUtils.isEmpty(r.getTokenKey())) {
                                    String tokenKey = PasswordSecurity.
                                            decrypt(oldPassword,
                                            r.getTokenKey());
                                    String tokenSecret = PasswordSecurity.
                                            decrypt(oldPassword,
                                            r.getTokenSecret());
                                    r.setTokenKey(PasswordSecurity.encrypt(
                                            newPassword, tokenKey));
                                    r.setTokenSecret(PasswordSecurity.encrypt(
                                            newPassword, tokenSecret));
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * On success the accounts file holds the new tree, .bak holds the previous file and no
         * .old is left. On failure the partly written file is dropped, .tmp becomes the accounts
         * file again and .old becomes .bak again.
         */
        protected void saveXML(String newPassword) throws Exception {
            // Captured before createMasterPassword replaces the field, because both re-encryption
            // and the failure path need the previous password.
            String oldPassword = this.masterPassword;
            // Rename current file to .tmp
            File tmpFile = new File(FileUtil.changeFileExtension(
                    this.accountsFilename, AccountManager.FILE_EXT_TMP));
            // A leftover .tmp from an earlier run is removed so the rename below can take its
            // name.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            File accountsFile = new File(this.accountsFilename);
            // The rename's boolean result is not checked; when the file does not exist, as in
            // createNewFile, nothing moves.
            accountsFile.renameTo(tmpFile);
            // Rename old .bak to .old if existent
            File oldFile = new File(FileUtil.changeFileExtension(
                    this.accountsFilename, AccountManager.FILE_EXT_OLD));
            if (oldFile.exists()) {
                oldFile.delete();
            }
            File bakFile = new File(FileUtil.changeFileExtension(
                    this.accountsFilename, AccountManager.FILE_EXT_BAK));
            // The previous backup is moved to .old rather than deleted, so the catch block can put
            // it back if writing fails.
            if (bakFile.exists()) {
                bakFile.renameTo(oldFile);
            }
            String snapshot = null;
            try {
                // Switch to the new master password and re-encrypt stored secrets
                if (newPassword != null) {
                    // Keeps the tree as it was so a failed re-encryption can be undone in memory.
                    StringWriter snapshotWriter = new StringWriter();
                    this.toplevel.marshal(snapshotWriter);
                    snapshot = snapshotWriter.toString();
                    // The length check in createMasterPassword throws before anything changes;
                    // once it passes, the key files and the field already hold the new password
                    // when re-encryption starts.
                    createMasterPassword(newPassword);
                    reencodePassword(oldPassword, newPassword);
                }
                // Save xml
                FileWriter writer = new FileWriter(this.accountsFilename);
                try {
                    this.toplevel.marshal(writer);
                } finally {
                    // Close file descriptor
                    writer.close();
                }
                // Rename .tmp to .bak
                tmpFile.renameTo(bakFile);
                // Delete .old file if existent
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                if (newPassword != null) {
                    // Listeners are told only after the file is written, so they see the password
                    // change already persisted.
                    notifyListeners(AccountManager.UPDATE_MASTER_PASSWORD);
                }
    
            } catch (Exception e) {
                // Restore filesystem
                if (accountsFile.exists()) {
                    // The partly written file must go before .tmp can be renamed back over the
                    // same name.
                    accountsFile.delete();
                }
                tmpFile.renameTo(accountsFile);
                if (oldFile.exists()) {
                    oldFile.renameTo(bakFile);
                }
                // Restore old password if needed
                if (newPassword != null) {
                    // The snapshot is null when the failure happened while it was being taken, and
                    // then the tree is left as it is.
                    if (snapshot != null) {
                        // Puts back the in-memory secrets encrypted with the old password.
                        this.toplevel = Toplevel.unmarshal(new StringReader(snapshot));
                    }
                    // Rewrites the key files and the field for the previous password, which also
                    // sends another CREATE_MASTER_PASSWORD event to the listeners.
                    createMasterPassword(oldPassword);
                }
                // The original exception is rethrown after restoring, so callers still learn why
                // the save failed.
                throw e;
            }
        }

        /**
         * The old password is taken from the field, so a master password must already be set for
         * the stored secrets to be re-encrypted correctly.
         */
        public void changeMasterPassword(String newPassword) throws Exception {
            saveXML(newPassword);
        }

        /**
         * Encrypts with whatever master password is currently held, so the result can be decrypted
         * only after unlocking with that same password.
         */
        protected String encrypt(String text) throws Exception {
            return PasswordSecurity.encrypt(this.masterPassword, text);
        }

        /**
         * The underlying error is logged, and callers get a new exception carrying only the
         * generic decrypt message, without the cause attached.
         */
        protected String decrypt(String text) throws Exception {
            try {
                return PasswordSecurity.decrypt(this.masterPassword, text);
            } catch (Exception e) {
                Log.error(e);
                throw new Exception(Messages.msg_password_decrypt_error);
            }
        }

        /**
         * True whenever a password is held in memory; setMasterPassword and createMasterPassword
         * also set it without calling authenticate.
         */
        public boolean isAuthenticated() {
            if (this.masterPassword != null) {
                return true;
            }
            return false;
        }

        /**
         * On success the password is stored and SET_MASTER_PASSWORD is sent; on failure the
         * exception carries the formatted invalid-password message and the previous master
         * password stays unchanged.
         */
        public void authenticate(String password) throws Exception {
            if (PublicKeyVerification.verify(password, this.signatureFilename,
                    this.publicKeyFilename)) {
                // Store master password
                this.masterPassword = password;
                notifyListeners(AccountManager.SET_MASTER_PASSWORD);
            } else {
                throw new Exception(MessageFormat.format(Messages.
                        msg_generic_invalid, Messages.lbl_master_password));
            }
        }

        /**
         * Runs on the calling thread in registration order; an exception from one listener stops
         * the rest and reaches the caller.
         */
        protected void notifyListeners(int event) {
            for (IAccountListener l : this.listeners) {
                l.onChange(event);
            }
        }

        /**
         * Duplicates are not checked, so a listener added twice receives each event twice.
         */
        public void addListener(IAccountListener listener) {
            this.listeners.add(listener);
        }

        /**
         * Only forgets the password in memory; the key files stay, so isMasterPasswordCreated
         * still returns true afterwards.
         */
        public void clearMasterPassword() {
            setMasterPassword(null);
            notifyListeners(AccountManager.CLEAR_MASTER_PASSWORD);
        }

        /**
         * Checks only that both files exist; their content is verified only by authenticate.
         */
        public boolean isMasterPasswordCreated() throws Exception {
            // Check both public key files
            File pkey = new File(this.publicKeyFilename);
            File sign = new File(this.signatureFilename);
            if (pkey.exists() && sign.exists()) {
                return true;
            }
            return false;
        }

        public String getMasterPassword() {
            return this.masterPassword;
        }

        /**
         * Sets the password without verification and without notifying listeners.
         */
        public void setMasterPassword(String masterPassword) {
            this.masterPassword = masterPassword;
        }

        /**
         * Replaces the pair that authenticate checks against but does not re-encrypt anything;
         * changing a password that already protects data should go through changeMasterPassword so
         * stored secrets stay readable.
         */
        public void createMasterPassword(String password) throws Exception {
            if (!PasswordSecurity.isValidPasswordLength(password)) {
                throw new Exception(Messages.msg_password_invalid_length);
            }
            // Delete old files
            File pkey = new File(this.publicKeyFilename);
            if (pkey.exists()) {
                pkey.delete();
            }
            File sign = new File(this.signatureFilename);
            if (sign.exists()) {
                sign.delete();
            }
            // Save new files
            PublicKeyVerification.sign(password, this.signatureFilename,
                    this.publicKeyFilename);
            this.masterPassword = password;
            notifyListeners(AccountManager.CREATE_MASTER_PASSWORD);
        }

        /**
         * 
         * @param companyUUID
         * @param roleId
         *            primary role to set on the result, if not null
         * @throws Exception
         */
        public AccountDetails getAccountDetailsByUUID(String companyUUID,
                Long roleId) throws Exception {
            // A null UUID returns null at once instead of searching.
            if (companyUUID == null) {
                return null;
            }
            // The first company anywhere in the tree with this UUID wins; its molecule is found by
            // the setting's UUID, and each role comes with its token key and secret decrypted when
            // they are non-empty.
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                for (MoleculeSetting ms : this.toplevel.getSdkSettings().
                        getMoleculeSettings().getMoleculeSetting()) {
                    for (Account a : ms.getAccounts().getAccount()) {
                        for (Company c : a.getCompanies().getCompany()) {
                            if (companyUUID.equals(c.getUUID())) {
                                Molecule m = getMoleculeByUUID(ms.getMolecule().
                                        getUUID());
                                // Without a master password the account password is returned as
                                // null instead of failing the lookup.
                                String password = (this.masterPassword == null ?
                                        null : decrypt(a.getPassword()));
                                AccountDetails details = new AccountDetails(
                                        m.getUrl(), m.getDescription(),
                                        a.getEmail(), password,
                                        c.getId(), c.getName(), c.getRestDomain(),
                                        c.getSystemDomain(),
                                        c.getWebservicesDomain(), c.getUUID(),
                                        c.getAccountType());
                                for (Role r : c.getRoles().getRole()) {
                                    details.getRoles().add(new AccountRole(
                                            r.getName(), r.getNkey(),
                                            StringUtils.isEmpty(r.getTokenKey())
                                                    ? null
                                                    : decrypt(r.getTokenKey()),
                                            StringUtils.isEmpty(r.
                                                    getTokenSecret()) ? null :
                                                    decrypt(r.getTokenSecret())));
                                }
                                // Override primary Role if custom one passed
                                if (roleId != null) {
                                    details.setPrimaryRoleId(roleId);
                                }
                                return details;
                            }
                        }
                    }
                }
            }
            // Reached when there is no settings tree or no company has this UUID.
            return null;
        }

        /**
         * This does not rebuild the xml file
         */
        public void updateMoleculeAccountCompanyRoleToken(
                AccountDetails accountDetails, AccountRole accountRole)
                throws Exception {
            // The setting is found through the first molecule with the details' URL, and the
            // account by email, ignoring case. Every role in every company of that account whose
            // nkey matches the role's id is updated, and empty values are stored as null.
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                MoleculeSetting moleculeSetting = findMoleculeSettingByUUID(this.
                        toplevel.getSdkSettings().getMoleculeSettings(),
                        getMoleculeUUIDByUrl(accountDetails.getUrl()));
                if (moleculeSetting != null) {
                    Account account = findAccountByEmail(moleculeSetting.
                            getAccounts(), accountDetails.getEmail());
                    for (Company column : account.getCompanies().getCompany()) {
                        for (Role role : column.getRoles().getRole()) {
                            if (role.getNkey() == accountRole.getId()) {
                                // Update token fields
                                role.setTokenKey(StringUtils.isEmpty(
                                        accountRole.getTokenKey()) ? null : encrypt(
                                        accountRole.getTokenKey()));
                                role.setTokenSecret(StringUtils.
                                        isEmpty(accountRole.getTokenKey()) ? null :
                                        encrypt(accountRole.getTokenSecret()));
                            }
                        }
                    }
                }
            }
        }

        /**
         * Emails are compared ignoring case, so "A@x" finds "a@x"; a null Accounts gives null.
         */
        protected Account findAccountByEmail(Accounts accounts, String email) {
            if (accounts != null) {
                for (Account a : accounts.getAccount()) {
                    if (email.equalsIgnoreCase(a.getEmail())) {
                        return a;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        /**
         * Looks up the setting through the UUID of the first Molecule with the given URL
         *
         * @deprecated Use {@link #findMoleculeSettingByUUID(MoleculeSettings, String)}
         */
        @Deprecated
        protected MoleculeSetting findMoleculeSettingByUrl(MoleculeSettings moleculesettings,
                String url) {
            // Resolves URL to the first matching molecule's UUID, then looks up the setting by
            // that UUID; an unknown URL yields a null UUID and so a null result.
            return findMoleculeSettingByUUID(moleculesettings, getMoleculeUUIDByUrl(url));
        }

        /**
         * Empty UUID or a missing settings list gives null; otherwise it returns the first setting
         * whose molecule UUID matches.
         */
        protected MoleculeSetting findMoleculeSettingByUUID(
                MoleculeSettings moleculesettings, String UUID) {
            if (StringUtils.isEmpty(UUID) || moleculesettings == null
                    || moleculesettings.getMoleculeSetting() == null) {
                return null;
            }
            for (MoleculeSetting m : moleculesettings.getMoleculeSetting()) {
                // Here UUID is the String parameter, which hides java.util.UUID inside this
                // method, so this is a plain string comparison.
                if (UUID.equals(m.getMolecule().getUUID())) {
                    return m;
                }
            }
            return null;
        }

        /**
         * True as soon as any setting holds at least one account.
         */
        public boolean hasAccounts() throws Exception {
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                for (MoleculeSetting ms : this.toplevel.getSdkSettings().
                        getMoleculeSettings().getMoleculeSetting()) {
                    if (ms.getAccounts().getAccountCount() > 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        public Molecule getMoleculeByUUID(String UUID) {
            if (this.toplevel != null && this.toplevel.getMolecules() != null) {
                for (Molecule m : this.toplevel.getMolecules().getMolecule()) {
                    // Inside this method UUID names the parameter, so the comparison is between
                    // strings.
                    if (UUID.equals(m.getUUID())) {
                        return m;
                    }
                }
                return null;
            }
            return null;
        }

        /**
         * Returns the UUID of the first Molecule with the given URL
         */
        public String getMoleculeUUIDByUrl(String url) {
            if (this.toplevel != null && this.toplevel.getMolecules() != null) {
                for (Molecule m : this.toplevel.getMolecules().getMolecule()) {
                    if (url.equals(m.getUrl())) {
                        return m.getUUID();
                    }
                }
            }
            return null;
        }

        /**
         * Produces one entry per company, so an account with three companies gives three entries,
         * each with its roles, then sorts them with AccountDetailsComparator.
         */
        public List<AccountDetails> getAccountDetails() throws Exception {
            List<AccountDetails> list = new ArrayList<AccountDetails>();
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                for (MoleculeSetting ms : this.toplevel.getSdkSettings().
                        getMoleculeSettings().getMoleculeSetting()) {
                    for (Account a : ms.getAccounts().getAccount()) {
                        for (Company c : a.getCompanies().getCompany()) {
                            Molecule m = getMoleculeByUUID(ms.getMolecule().
                                    getUUID());
                            // As in the single lookup, the password is null while no master
                            // password is held.
                            String password = (this.masterPassword == null ?
                                    null : decrypt(a.getPassword()));
                            AccountDetails details = new AccountDetails(
                                    m.getUrl(), m.getDescription(),
                                    a.getEmail(), password,
                                    c.getId(), c.getName(), c.getRestDomain(),
                                    c.getSystemDomain(),
                                    c.getWebservicesDomain(), c.getUUID(),
                                    c.getAccountType());
                            for (Role r : c.getRoles().getRole()) {
                                details.getRoles().add(new AccountRole(
                                        r.getName(), r.getNkey(),
                                        StringUtils.isEmpty(r.getTokenKey()) ? null :
                                                decrypt(r.getTokenKey()),
                                        StringUtils.isEmpty(r.getTokenSecret()) ?
                                        null : decrypt(r.getTokenSecret())));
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
         * New Molecule objects with the three fields copied, so edits to the returned list do not
         * reach the tree until setMolecules is called.
         */
        public List<Molecule> getMolecules() {
            List<Molecule> list = new ArrayList<Molecule>();
            if (this.toplevel != null && this.toplevel.getMolecules() != null
                    && this.toplevel.getMolecules().getMolecule() != null) {
                for (Molecule m : this.toplevel.getMolecules().getMolecule()) {
                    Molecule mc = new Molecule();
                    mc.setUUID(m.getUUID());
                    mc.setUrl(m.getUrl());
                    mc.setDescription(m.getDescription());
                    list.add(mc);
                }
            }
            // Sort molecules
            Collections.sort(list, new MoleculeComparator());
            return list;
        }

        /**
         * Stores the given objects themselves, replacing all current molecules; isMoleculeInUse is
         * not consulted.
         */
        public void setMolecules(List<Molecule> molecules) {
            this.toplevel.getMolecules().removeAllMolecule();
            for (Molecule m : molecules) {
                this.toplevel.getMolecules().addMolecule(m);
            }
        }

        /**
         * True when any setting refers to the molecule with this UUID.
         */
        public boolean isMoleculeInUse(String uuid) {
            boolean inUse = false;
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null) {
                for (MoleculeSetting m : this.toplevel.getSdkSettings().
                        getMoleculeSettings().getMoleculeSetting()) {
                    if (uuid.equals(m.getMolecule().getUUID())) {
                        inUse = true;
                        break;
                    }
                }
            }
            return inUse;
        }

        /**
         * Finds the Account for the given molecule and email, creating the
         * missing nodes, and stores the encrypted password on it
         *
         * @param moleculeUrl
         * @param email
         * @param password
         * @throws Exception
         */
        protected Account createOrGetAccount(String moleculeUrl, String email,
                String password) throws Exception {
            // Ensure initialization
            SdkSettings sdk = this.toplevel.getSdkSettings();
            if (sdk == null) {
                this.toplevel.setSdkSettings(new SdkSettings());
            }
            MoleculeSettings mss = this.toplevel.getSdkSettings().
                    getMoleculeSettings();
            MoleculeSetting ms = null;
            // When the settings node was just created, ms stays null and a new setting is added
            // below.
            if (mss == null) {
                this.toplevel.getSdkSettings().setMoleculeSettings(
                        new MoleculeSettings());
            } else {
                ms = findMoleculeSettingByUrl(mss, moleculeUrl);
            }
            // Create new MoleculeSetting
            if (ms == null) {
                ms = new MoleculeSetting();
                // Fill in molecule UUID
                Molecule m = new Molecule();
                m.setUUID(getMoleculeUUIDByUrl(moleculeUrl));
                ms.setMolecule(m);
                ms.setAccounts(new Accounts());
                this.toplevel.getSdkSettings().getMoleculeSettings().
                        addMoleculeSetting(ms);
            }
            // Create new Account if does not exists
            Account a = findAccountByEmail(ms.getAccounts(), email);
            if (a == null) {
                a = new Account();
                a.setEmail(email);
                a.setCompanies(new Companies());
                ms.getAccounts().addAccount(a);
            }
            // The password is re-encrypted on every call, so an existing account's password is
            // replaced by the one passed in.
            a.setPassword(encrypt(password));
            return a;
        }

        public void addAccounts(String moleculeUrl, String email,
                String password, Companies companies,
                List<String> selectedCompanies) throws Exception {
            // The company list is rebuilt: companies already stored keep their UUID and take the
            // incoming data, new ones are kept only if selected and get a fresh UUID, and stored
            // ones missing from the input are dropped. Example: stored {A}, incoming {A,B,C},
            // selected {C} gives A with its old UUID and C with a new one.
            Account a = createOrGetAccount(moleculeUrl, email, password);
            // Extract main Company info and update if changed
            Companies targetCompanies = new Companies();
            for (Company newCompany : companies.getCompany()) {
                Company existingCompany = AccountHelper.findCompanyById(a
                        .getCompanies(), newCompany.getId());
                if (existingCompany != null) {
                    newCompany.setUUID(existingCompany.getUUID());
                    targetCompanies.addCompany(newCompany);
                } else {
                    if (selectedCompanies.contains(newCompany.getId())) {
                        newCompany.setUUID(UUID.randomUUID().toString());
                        targetCompanies.addCompany(newCompany);
                    }
                }
            }
            a.setCompanies(targetCompanies);
            notifyListeners(AccountManager.ADD_ACCOUNT);
        }

        /**
         *
         * @param moleculeUrl
         * @param email
         * @param password
         * @param companies
         * @return true if any of the account domains were updated, false otherwise
         * @throws Exception
         */
        public boolean updateAccountDomainByUUID(String moleculeUrl, String email,
                String password, Companies companies) throws Exception {
            boolean changed = false;
            // Also creates the account or updates its password, because it goes through
            // createOrGetAccount.
            Account a = createOrGetAccount(moleculeUrl, email, password);
            if (companies != null && a.getCompanies() != null) {
                // Iterate over existing Company
                for (Company existingCompany : a.getCompanies().getCompany()) {
                    Company updatedCompany = AccountHelper.findCompanyById(
                            companies, existingCompany.getId());
                    // The three domains are copied together, but only when the webservices domain
                    // differs, so a change to the REST or system domain alone is not picked up.
                    if (updatedCompany != null
                            && !updatedCompany.getWebservicesDomain().equals(
                                    existingCompany.getWebservicesDomain())) {
                        existingCompany.setRestDomain(updatedCompany
                                .getRestDomain());
                        existingCompany.setSystemDomain(updatedCompany
                                .getSystemDomain());
                        existingCompany
                                .setWebservicesDomain(updatedCompany
                                        .getWebservicesDomain());
                        changed = true;
                    }
                }
            }
            return changed;
        }

        /**
         * @deprecated Use {@link #addAccounts(String, String, String,
         *             Companies, List)} instead
         */
        @Deprecated
        public void addAccount(AccountDetails account) throws Exception {
            // The company is found by id or created; id and name are overwritten, and the UUID
            // comes from the details or is freshly generated.
            Account a = createOrGetAccount(account.getUrl(), account.getEmail(),
                    account.getPassword());
            Companies companies = a.getCompanies();
            if (companies == null) {
                companies = new Companies();
                a.setCompanies(companies);
            }
            Company c = AccountHelper.findCompanyById(a.getCompanies(),
                    account.getAccountId());
            if (c == null) {
                c = new Company();
                companies.addCompany(c);
            }
            c.setId(account.getAccountId());
            c.setName(account.getCompanyName());
            if (account.getUUID() != null) {
                c.setUUID(account.getUUID());
            } else {
                // Cover case when adding a new account
                c.setUUID(UUID.randomUUID().toString());
            }
            // Roles are set only when the company has none, so a company that already has roles
            // keeps them and the primary role is not added.
            if (c.getRoles() == null) {
                Roles roles = new Roles();
                Role r = new Role();
                r.setName(account.getPrimaryRole().getName());
                r.setNkey(account.getPrimaryRole().getId());
                roles.addRole(r);
                c.setRoles(roles);
            }
            notifyListeners(AccountManager.ADD_ACCOUNT);
        }

        /**
         * Returns true when an account exists for this URL and email; the new password is
         * encrypted with the current master password and changed only in memory.
         */
        public boolean changeAccountPassword(AccountDetails account,
                String newPassword) throws Exception {
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                MoleculeSetting ms = findMoleculeSettingByUrl(this.toplevel.
                        getSdkSettings().getMoleculeSettings(), account.
                        getUrl());
                if (ms != null) {
                    Account a = findAccountByEmail(ms.getAccounts(), account
                            .getEmail());
                    if (a != null) {
                        a.setPassword(encrypt(newPassword));
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Removes one company from the account, then cleans up upward: an empty account, then an
         * empty setting, then an empty SdkSettings node. Example: removing the last company of the
         * last account drops the whole SdkSettings node.
         */
        public boolean removeAccount(AccountDetails account) throws Exception {
            if (this.toplevel != null && this.toplevel.getSdkSettings() != null
                    && this.toplevel.getSdkSettings().getMoleculeSettings() !=
                    null
                    && this.toplevel.getSdkSettings().getMoleculeSettings().
                    getMoleculeSetting() != null) {
                MoleculeSetting ms = findMoleculeSettingByUrl(this.toplevel.
                        getSdkSettings().getMoleculeSettings(), account.
                        getUrl());
                if (ms != null) {
                    Account a = findAccountByEmail(ms.getAccounts(), account.
                            getEmail());
                    if (a != null) {
                        Company c = AccountHelper.findCompanyById(a.
                                getCompanies(), account.getAccountId());
                        if (c != null) {
                            a.getCompanies().removeCompany(c);
                            // Remove Account and clean if empty
                            if (a.getCompanies().getCompanyCount() == 0) {
                                ms.getAccounts().removeAccount(a);
                                if (ms.getAccounts().getAccountCount() == 0) {
                                    // Remove MoleculeSetting if no Accounts attached
                                    this.toplevel.getSdkSettings().
                                            getMoleculeSettings().
                                            removeMoleculeSetting(ms);
                                    if (this.toplevel.getSdkSettings().
                                            getMoleculeSettings().
                                            getMoleculeSettingCount() == 0) {
                                        // Remove SKDSettings node if no MoleculeSettings attached
                                        this.toplevel.setSdkSettings(null);
                                    }
                                }
                            }
                            // Listeners are told only when a company was actually removed; every
                            // other path returns false without an event.
                            notifyListeners(AccountManager.REMOVE_ACCOUNT);
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Clears the password first, which notifies CLEAR_MASTER_PASSWORD, then deletes all three
         * files; the tree loaded in memory is left as it is.
         */
        public void remove() {
            clearMasterPassword();
            FileUtil.delete(this.accountsFilename);
            FileUtil.delete(this.publicKeyFilename);
            FileUtil.delete(this.signatureFilename);
        }
    }
}
