// Stand-in for the host tool's data source container: a connection configuration and its
// save-password flag.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;

/**
 * The host tool's type is an interface.
 */
public class DBPDataSourceContainer {
    private final DBPConnectionConfiguration connectionConfiguration;
    private boolean savePassword;

    public DBPDataSourceContainer(DBPConnectionConfiguration connectionConfiguration) {
        this.connectionConfiguration = connectionConfiguration;
    }

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }
}
