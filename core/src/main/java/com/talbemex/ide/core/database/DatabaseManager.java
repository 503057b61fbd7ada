/*
 * Owns the process-wide connection to the embedded H2 database. The static initialize methods
 * record the directory, URL and credentials, and getInstance builds one DatabaseManagerSingleton
 * from those values. The singleton's setup opens a connection pool and copies the database bundled
 * on the classpath into place when none is usable. It also brings an outdated file up to the
 * bundled version and registers a shutdown hook that cleans up, closes and optionally deletes the
 * files. Because these static fields feed the first build, setOpenExisting and initialize must
 * come before the first getInstance call.
 */
package com.talbemex.ide.core.database;

import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.database.data.Version;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.core.record.RemoveAccount;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import org.h2.jdbc.JdbcSQLException;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.DeleteDbFiles;

/**
 * Class operating on database
 *
 */
public class DatabaseManager {
    /**
     * Classpath folder holding the bundled database file and version.properties, both read with
     * getResourceAsStream.
     */
    public static final String PLUGIN_PATH = "/data/";
    public static final String NETSUITE_ORIGIN = "NS";
    public static final String NETSUITE_UUID = "_NETSUITE";
    public static final String ORG_H2_DRIVER = "org.h2.Driver";
    /**
     * Error codes compared with SQLException.getErrorCode in setup, to choose between copying the
     * bundled database and failing.
     */
    public static final int DATABASE_ALREADY_OPEN = 90020;
    public static final int DATABASE_NOT_FOUND = 90013;
    public static final int DATABASE_NOT_FOUND_WITH_IF_EXISTS = 90146;
    public static final int DATABASE_HEADER_INVALID = 90048;
    public static final int WRONG_USER_OR_PASSWORD = 28000;
    public static final String DATABASE_FILENAME = "netsuite";
    public static final String DATABASE_FILENAME_EXT = "netsuite.h2.db";
    public static final String TEMP_DATABASE_FILENAME = "temp";
    public static final String TEMP_DATABASE_FILENAME_EXT = "temp.h2.db";
    public static final String VERSION_PROPERTIES = "version.properties";

    /**
     * connectionString, user and password are copied into the singleton when it is built, so later
     * changes do not reach it. directory is read live by setup, updateIfNecessary and the shutdown
     * hook.
     */
    private static String directory;
    private static String connectionString;
    private static volatile DatabaseManagerSingleton instance = null;
    /**
     * Read each time a URL is built. While it is true the URL carries IFEXISTS=TRUE, so H2 refuses
     * to create a missing database and setup falls back to copying the bundled one.
     */
    private static boolean openExisting = true;
    private static String user;
    private static String password;

    /**
     * For directory d and name n, the result is jdbc:h2: followed by FileUtil.addSeparator(d) and
     * n, then ;IFEXISTS=TRUE when openExisting is set, then
     * ;TRACE_LEVEL_FILE=0;DB_CLOSE_ON_EXIT=FALSE. DB_CLOSE_ON_EXIT=FALSE stops H2 from closing the
     * database in its own shutdown hook, leaving that to the hook registered in setup. Trace level
     * 0 turns off H2's trace file.
     */
    public static String createH2ConnectionString(String directory, String dbName) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("jdbc:h2:").append(FileUtil.addSeparator(directory)).append(dbName);
        if (openExisting) {
            sb.append(";IFEXISTS=TRUE");
        }
        sb.append(";TRACE_LEVEL_FILE=0;DB_CLOSE_ON_EXIT=FALSE");
        return sb.toString();
    }

    /**
     * Only stores the values and opens nothing. Calling it after getInstance has built the
     * singleton does not change that instance's URL or credentials.
     */
    public static void initialize(String directory, String connectionString, String user, String password) {
        DatabaseManager.connectionString = connectionString;
        DatabaseManager.user = user;
        DatabaseManager.password = password;
        DatabaseManager.directory = directory;
    }

    public static void initialize(String directory, String user, String password) {
        initialize(directory, createH2ConnectionString(directory, DatabaseManager.DATABASE_FILENAME), user, password);
    }

    /**
     * With null credentials, the pool later connects with an empty user name and password, and the
     * ORMLite source connects without credentials.
     */
    public static void initialize(String directory) {
        initialize(directory, createH2ConnectionString(directory, DatabaseManager.DATABASE_FILENAME), null, null);
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static DatabaseManagerSingleton getInstance() {
        if (instance == null) {
            synchronized (DatabaseManagerSingleton.class) {
                if (instance == null) {
                    instance = new DatabaseManagerSingleton(connectionString, user, password);
                }
            }
        }
        return instance;
    }

    /**
     * Holds the pool and one primary connection kept open for the life of the application. After
     * setup, getJdbcConnectionFromPool and createOrmLiteJdbcConnectionSource hand out further
     * connections to the same URL.
     */
    public static class DatabaseManagerSingleton {
        protected String connectionString;
        protected Connection primaryJdbcConnection;
        protected JdbcConnectionPool jdbcConnectionPool;
        protected String user;
        protected String password;
        protected boolean removeOnShutdown;
        protected boolean cleanupOnShutdown = true;
        protected String updateMessage;

        public DatabaseManagerSingleton(String connectionString, String user, String password) {
            this.connectionString = connectionString;
            this.user = user;
            this.password = password;
        }

        /**
         * Returns the first column of the first generated-key row, or null when the statement
         * produced no keys. The statement must have been prepared to return generated keys.
         */
        public Long getIdentity(PreparedStatement ps) throws SQLException {
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                return rs.getLong(1);
            } else {
                return null;
            }
        }

        /**
         * Loops until open and update succeed. When the database is missing or rejects the
         * credentials, the bundled database is copied over it and the open is retried. The copy
         * is made only once; if the error comes back after it, the error is thrown.
         */
        public void setup() throws Exception {
            boolean retry;
            boolean copied = false;
            do {
                try {
                    open();
                    updateIfNecessary();
                    // The hook is added only after open and updateIfNecessary have both succeeded.
                    // It runs cleanup only when the files are not about to be deleted, then closes
                    // the pool. It deletes the database files last, once nothing holds them open.
                    Runtime.getRuntime().addShutdownHook(new Thread() {
                        @Override
                        public void run() {
                            if ((removeOnShutdown == false) && (cleanupOnShutdown)) {
                                cleanupOnShutdown();
                            }
                            getInstance().close();
                            if (removeOnShutdown) {
                                DeleteDbFiles.execute(directory, DatabaseManager.DATABASE_FILENAME, true);
                            }
                        }
                    });
                    retry = false;
                } catch (SQLException e) {
                    int errorCode = e.getErrorCode();
                    switch (errorCode) {
                    case DatabaseManager.DATABASE_NOT_FOUND:
                    case DatabaseManager.DATABASE_NOT_FOUND_WITH_IF_EXISTS:
                    case DatabaseManager.WRONG_USER_OR_PASSWORD:
                        if (copied) {
                            throw e;
                        }
                        copyDatabase(FileUtil.addSeparator(directory) + DatabaseManager.DATABASE_FILENAME_EXT);
                        copied = true;
                        retry = true;
                        break;
                    // These two cases end setup with a user-facing message instead of the H2
                    // exception.
                    case DatabaseManager.DATABASE_ALREADY_OPEN:
                        throw new Exception(Messages.msg_database_already_open);
                    case DatabaseManager.DATABASE_HEADER_INVALID:
                        throw new Exception(Messages.msg_database_header_invalid);
                    default:
                        retry = false;
                        throw e;
                    }
                }
            } while (retry);
        }

        /**
         * Compares the Version row in the open database with SCHEMA_VERSION and UPDATE_DATE from
         * the bundled version.properties. A different schema number replaces the main file with
         * the bundled copy. With the same schema and a newer bundled UPDATE_DATE, DatabaseUpdate
         * runs against a fresh bundled copy in the temp file. Only a JdbcSQLException from that
         * update escalates to a full replacement, and an equal or older date changes nothing.
         * Example: stored schema 4 against bundled 5 sets overwrite at once and skips the date
         * check.
         */
        public void updateIfNecessary() throws Exception {
            Version version;
            Properties props;
            InputStream in;
            String schema;
            SimpleDateFormat formatter;
            String dt;
            boolean overwrite;

            version = DataManager.getInstance().getVersion();
            props = new Properties();
            in = DatabaseManager.class.getResourceAsStream(PLUGIN_PATH + DatabaseManager.VERSION_PROPERTIES);
            try {
                props.load(in);
            } finally {
                in.close();
            }
            schema = props.getProperty("SCHEMA_VERSION");
            dt = props.getProperty("UPDATE_DATE");
            // Long.valueOf throws NumberFormatException when SCHEMA_VERSION is missing or not
            // numeric. setup does not handle that, since it only catches SQLException.
            overwrite = !Long.valueOf(schema).equals(version.getSchemaVersion());
            if (overwrite == false) {
                // Locale.US makes the month abbreviation in dd-MMM-yyyy parse the same way
                // whatever the default locale is.
                formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                if (formatter.parse(dt).after(formatter.parse(version.getUpdateDate())) == true) {
                    Log.info("Updating database schema {0}, {1} to {2}, {3}...", version.getSchemaVersion(), version
                            .getUpdateDate(), schema, dt);
                    copyDatabase(directory + DatabaseManager.TEMP_DATABASE_FILENAME_EXT);
                    DatabaseUpdate update = new DatabaseUpdate(directory + DatabaseManager.TEMP_DATABASE_FILENAME, user,
                            password);
                    try {
                        update.update();
                    } catch (JdbcSQLException je) {
                        Log.error(je);
                        overwrite = true;
                    }
                }
            }

            // The pool is closed before the main file is overwritten and reopened afterwards.
            // Everything stored in the old file is replaced, and updateMessage records this so the
            // caller can show it.
            if (overwrite) {
                Log.info("Updating database schema {0}, {1} to schema {2}, {3}...", version.getSchemaVersion(), version
                        .getUpdateDate(), schema, dt);
                close();
                copyDatabase(FileUtil.addSeparator(directory) + DatabaseManager.DATABASE_FILENAME_EXT);
                open();

                updateMessage = Messages.msg_database_recreated;
            }
        }

        /**
         * Failures are logged and swallowed so the hook still goes on to close the database.
         */
        protected void cleanupOnShutdown() {
            try {
                RemoveAccount ra = new RemoveAccount();
                ra.execute();
            } catch (Exception e) {
                Log.error(e);
            }
        }

        /**
         * Replaces any existing pool reference, and with no user the pool is created with empty
         * credentials. The primary connection taken here keeps the database open, since by default
         * H2 closes a database when its last connection closes.
         */
        public void open() throws SQLException {
            jdbcConnectionPool =
                    user == null ? JdbcConnectionPool.create(connectionString, "", "") : JdbcConnectionPool.create(
                            connectionString, user, password);
            primaryJdbcConnection = jdbcConnectionPool.getConnection();
        }

        /**
         * Must follow open. An error while closing the primary connection is logged, and the pool
         * is still disposed.
         */
        public void close() {
            try {
                primaryJdbcConnection.close();
            } catch (Exception e) {
                Log.error(e);
            }
            jdbcConnectionPool.dispose();
        }

        /**
         * Writes the bundled database resource to filename, replacing any file already at that
         * path.
         */
        protected void copyDatabase(String filename) throws Exception, IOException {

            File dst = new File(filename);
            FileUtil.writeFile(dst, DatabaseManager.class.getResourceAsStream(PLUGIN_PATH + DATABASE_FILENAME_EXT));
        }

        /**
         * Each call builds a new ORMLite source with its own connections, separate from the pool.
         * This class neither keeps nor closes it.
         */
        public JdbcConnectionSource createOrmLiteJdbcConnectionSource() throws Exception {
            return user == null ? new JdbcConnectionSource(connectionString) : new JdbcConnectionSource(connectionString,
                    user, password);
        }

        /**
         * Each call takes a connection from the pool. Closing that connection returns it to the
         * pool rather than closing the database.
         */
        public Connection getJdbcConnectionFromPool() throws Exception {
            return jdbcConnectionPool.getConnection();
        }

        public Connection getPrimaryJdbcConnection() {
            return primaryJdbcConnection;
        }

        public boolean isRemoveOnShutdown() {
            return removeOnShutdown;
        }

        public void setRemoveOnShutdown(boolean removeOnShutdown) {
            this.removeOnShutdown = removeOnShutdown;
        }

        public boolean isCleanupOnShutdown() {
            return cleanupOnShutdown;
        }

        public void setCleanupOnShutdown(boolean cleanupOnShutdown) {
            this.cleanupOnShutdown = cleanupOnShutdown;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public void setUpdateMessage(String updateMessage) {
            this.updateMessage = updateMessage;
        }
    }

    public static String getConnectionString() {
        return connectionString;
    }

    /**
     * Changes only the URL used by an instance created after this call.
     */
    public static void setConnectionString(String connectionString) {
        DatabaseManager.connectionString = connectionString;
    }

    public static boolean isOpenExisting() {
        return openExisting;
    }

    /**
     * Affects only URLs built after the call, so it must come before initialize to change the
     * stored connection string.
     */
    public static void setOpenExisting(boolean openExisting) {
        DatabaseManager.openExisting = openExisting;
    }
}
