/*
 * Configures and opens an embedded H2 database, replacing it with a copy bundled on the classpath
 * when it is missing, refuses the credentials, or differs from the bundled version. Static
 * initialize calls store the connection settings, and the first getInstance builds the single
 * DatabaseManagerSingleton from them. setup on that instance opens a connection pool plus one
 * primary connection, then compares the stored version with version.properties. It finally
 * registers a shutdown hook that optionally runs account cleanup, closes the pool and optionally
 * deletes the database files. Other code takes pooled connections or new ORMLite connection
 * sources from the instance.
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

public class DatabaseManager {

    // ----------------------------------------------------------------------------------- Constants

    public static final String PLUGIN_PATH = "/data/";
    public static final String NETSUITE_ORIGIN = "NS";
    public static final String NETSUITE_UUID = "_NETSUITE";

    public static final String ORG_H2_DRIVER = "org.h2.Driver";

    /**
     * These are H2 error codes that setup compares with SQLException.getErrorCode().
     * DATABASE_NOT_FOUND and WRONG_USER_OR_PASSWORD trigger a copy of the bundled database; the
     * other two end setup with a message.
     */
    public static final int DATABASE_ALREADY_OPEN = 90020;
    public static final int DATABASE_NOT_FOUND = 90013;
    public static final int DATABASE_HEADER_INVALID = 90048;
    public static final int WRONG_USER_OR_PASSWORD = 28000;

    public static final String DATABASE_FILENAME = "netsuite";
    /**
     * This name is used both for the file that copyDatabase writes into the database directory and
     * for the bundled resource read from PLUGIN_PATH.
     */
    public static final String DATABASE_FILENAME_EXT = DATABASE_FILENAME + ".h2.db";
    public static final String TEMP_DATABASE_FILENAME = "temp";
    public static final String TEMP_DATABASE_FILENAME_EXT = TEMP_DATABASE_FILENAME + ".h2.db";
    public static final String VERSION_PROPERTIES = "version.properties";

    // ----------------------------------------------------------------------------------- Static Methods

    public static String createH2ConnectionString(String directory, String dbName) {
        // Reads openExisting at call time, so changing the flag later does not alter a string
        // already built and stored by initialize. For dbName "netsuite" with openExisting true,
        // the result is "jdbc:h2:", then the directory as FileUtil.addSeparator returns it, then
        // "netsuite;IFEXISTS=TRUE", then the trace and close options.
        StringBuilder sb = new StringBuilder(100);
        sb.append("jdbc:h2:").append(FileUtil.addSeparator(directory)).append(dbName);
        if (openExisting) {
            // only open a database that already exists
            sb.append(";IFEXISTS=TRUE");
        }
        // TRACE_LEVEL_FILE=0 turns off H2's trace file. DB_CLOSE_ON_EXIT=FALSE stops H2 from
        // closing the database on its own at JVM exit, so the shutdown hook registered in setup
        // can still use the database and then close it itself.
        sb.append(";TRACE_LEVEL_FILE=0;DB_CLOSE_ON_EXIT=FALSE");

        return sb.toString();
    }

    /**
     * Only stores settings. The singleton copies connectionString, user and password when
     * getInstance first builds it, so later calls do not change those. The instance does read the
     * static directory each time, so a later call still changes where files are copied and
     * deleted.
     */
    public static void initialize(String directory, String connectionString, String user, String password) {
        DatabaseManager.connectionString = connectionString;
        DatabaseManager.user = user;
        DatabaseManager.password = password;
        DatabaseManager.directory = directory;
    }

    public static void initialize(String directory, String user, String password) {
        DatabaseManager.initialize(directory, createH2ConnectionString(directory, DATABASE_FILENAME), user, password);
    }

    public static void initialize(String directory) {
        // A null user and password make open use empty credentials, and make
        // createOrmLiteJdbcConnectionSource pass the URL alone.
        initialize(directory, createH2ConnectionString(directory, DATABASE_FILENAME), null, null);
    }

    // ----------------------------------------------------------------------------------- Singleton

    private static volatile DatabaseManagerSingleton instance = null;

    private static String connectionString;

    /**
     * Defaults to true, so built URLs will not create a new database. A missing file then raises
     * DATABASE_NOT_FOUND, which setup answers by copying the bundled file.
     */
    private static boolean openExisting = true;

    private static String user;
    private static String password;

    static String directory;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each building
     * one.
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

    public static class DatabaseManagerSingleton {

        protected String connectionString;

        /**
         * Taken from the pool by open and held until close, so one pooled connection stays checked
         * out while the database is open.
         */
        protected Connection primaryJdbcConnection;

        protected JdbcConnectionPool jdbcConnectionPool;

        protected String user;

        protected String password;

        /**
         * When true, the shutdown hook skips account cleanup and deletes the database files after
         * closing.
         */
        protected boolean removeOnShutdown;

        protected boolean cleanupOnShutdown = true;

        protected String updateMessage;

        public DatabaseManagerSingleton(String connectionString, String user, String password) {
            this.connectionString = connectionString;
            this.user = user;
            this.password = password;
        }

        public Long getIdentity(PreparedStatement ps) throws SQLException {
            // ps must have been executed with generated keys requested. The method returns the
            // first column of the first key row, or null when no key was generated.
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                return rs.getLong(1);
            } else {
                return null;
            }
        }

        /**
         * Retries only after copying the bundled database over a missing or unreadable file; any
         * other failure ends the loop. The copy is made only once; if the error comes back after
         * it, the error is thrown. A shutdown hook is added on each successful pass.
         */
        public void setup() throws Exception {
            boolean retry = false;
            boolean copied = false;
            do {
                try {
                    open();

                    updateIfNecessary();

                    // Registered only after open and updateIfNecessary succeed, so a failed pass
                    // adds no hook. Cleanup runs first because it needs the open database, and the
                    // files are deleted last, after close has released them; passing true to
                    // DeleteDbFiles keeps it quiet.
                    Runtime.getRuntime().addShutdownHook(new Thread() {
                        @Override
                        public void run() {
                            if (!removeOnShutdown && cleanupOnShutdown) {
                                cleanupOnShutdown();
                            }
                            DatabaseManager.getInstance().close();
                            if (removeOnShutdown) {
                                DeleteDbFiles.execute(directory, DATABASE_FILENAME, true);
                            }
                        }
                    });
                    retry = false;
                } catch (SQLException e) {
                    int errorCode = e.getErrorCode();
                    switch (errorCode) {
                    case DATABASE_NOT_FOUND:
                    case WRONG_USER_OR_PASSWORD:
                        if (copied) {
                            throw e;
                        }
                        // Writes the bundled file over the expected database path, and the loop
                        // then opens again. Because the URL carries IFEXISTS=TRUE, this copy is
                        // what lets a missing database open at all.
                        copyDatabase(FileUtil.addSeparator(directory) + DATABASE_FILENAME_EXT);
                        copied = true;
                        retry = true;
                        break;
                    // These two end setup at once, replacing the SQLException with a message from
                    // Messages and making no copy.
                    case DATABASE_ALREADY_OPEN:
                        throw new Exception(Messages.msg_database_already_open);
                    case DATABASE_HEADER_INVALID:
                        throw new Exception(Messages.msg_database_header_invalid);
                    default:
                        retry = false;
                        throw e;
                    }
                }
            } while (retry);
        }

        /**
         * Replaces the open database with the bundled one when the schema numbers differ. Example:
         * stored schema 3 and SCHEMA_VERSION "4" give overwrite true and skip the date check. With
         * equal schemas, a bundled UPDATE_DATE strictly later than the stored date copies the
         * bundled file to the temp name and runs DatabaseUpdate on that copy. Only a
         * JdbcSQLException from that update turns into a full overwrite; equal dates do nothing.
         */
        public void updateIfNecessary() throws Exception {
            // version stored in the current database
            Version version = DataManager.getInstance().getVersion();

            // load version.properties
            Properties props = new Properties();
            // The resource must exist on the classpath; the stream is closed whether or not load
            // succeeds.
            InputStream in = DatabaseManager.class.getResourceAsStream(PLUGIN_PATH + VERSION_PROPERTIES);
            try {
                props.load(in);
            } finally {
                in.close();
            }
            // get schema and date in the properties
            String schema = props.getProperty("SCHEMA_VERSION");
            String dt = props.getProperty("UPDATE_DATE");

            // SCHEMA_VERSION must be a decimal number; a missing or non-numeric value makes
            // Long.valueOf throw and aborts setup.
            boolean overwrite = !Long.valueOf(schema).equals(version.getSchemaVersion());
            if (!overwrite) {
                // Locale.US fixes the MMM month abbreviations to English names, whatever the
                // default locale is.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                if (formatter.parse(dt).after(formatter.parse(version.getUpdateDate()))) {
                    Log.info("Updating database schema {0}, {1} to {2}, {3}...", version.getSchemaVersion(), version.getUpdateDate(), schema, dt);
                    copyDatabase(directory + TEMP_DATABASE_FILENAME_EXT);
                    DatabaseUpdate update = new DatabaseUpdate(directory + TEMP_DATABASE_FILENAME, user, password);
                    try {
                        update.update();
                    } catch (JdbcSQLException je) {
                        Log.error(je);
                        // fall back to replacing the whole database
                        overwrite = true;
                    }
                }
            }
            if (overwrite) {
                Log.info("Updating database schema {0}, {1} to schema {2}, {3}...", version.getSchemaVersion(), version.getUpdateDate(), schema, dt);
                // copy the bundled netsuite.h2.db to the database directory
                close();

                copyDatabase(FileUtil.addSeparator(directory) + DATABASE_FILENAME_EXT);

                open();

                // The caller reads this through getUpdateMessage after setup; it stays null when
                // nothing was replaced and the setter was never called.
                updateMessage = Messages.msg_database_recreated;

            }
        }

        /**
         * Errors are logged and swallowed, so the shutdown hook still goes on to close the
         * database.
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
         * A null user means empty credentials. Both fields are overwritten on every call, which
         * updateIfNecessary relies on when it reopens after close.
         */
        public void open() throws SQLException {
            jdbcConnectionPool = user == null ? JdbcConnectionPool.create(connectionString, "", "") : JdbcConnectionPool.create(connectionString, user,
                    password);
            primaryJdbcConnection = jdbcConnectionPool.getConnection();
        }

        /**
         * Must follow open, since both fields are dereferenced. The pool is disposed even if
         * closing the primary connection fails.
         */
        public void close() {
            try {
                primaryJdbcConnection.close();
            } catch (Exception e) {
                Log.error(e);
            }
            jdbcConnectionPool.dispose();
        }

        protected void copyDatabase(String filename) throws Exception, IOException {
            // Replaces whatever is at filename with the bundled database resource from
            // PLUGIN_PATH.
            File dst = new File(filename);
            FileUtil.writeFile(dst, DatabaseManager.class.getResourceAsStream(PLUGIN_PATH + DATABASE_FILENAME_EXT));
        }

        public JdbcConnectionSource createOrmLiteJdbcConnectionSource() throws Exception {
            // Builds a new ORMLite source on every call, separate from the pool, from the URL and
            // credentials captured at construction. The caller owns the source and must close it.
            return user == null ? new JdbcConnectionSource(connectionString) : new JdbcConnectionSource(connectionString, user, password);
        }

        public Connection getJdbcConnectionFromPool() throws Exception {
            // Each call checks out another pooled connection, and closing that connection returns
            // it to the pool.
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

    public static void setConnectionString(String connectionString) {
        DatabaseManager.connectionString = connectionString;
    }

    public static boolean isOpenExisting() {
        return openExisting;
    }

    /**
     * Affects only connection strings built afterwards, so it must be set before initialize to
     * change whether the database file has to exist already.
     */
    public static void setOpenExisting(boolean openExisting) {
        DatabaseManager.openExisting = openExisting;
    }

}
