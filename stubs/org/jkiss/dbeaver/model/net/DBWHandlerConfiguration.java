// Stand-in for the host tool's network handler configuration: plain and secure properties of a
// handler that belongs to a data source.
package org.jkiss.dbeaver.model.net;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public class DBWHandlerConfiguration {
    private final DBPDataSourceContainer dataSource;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final Map<String, String> secureProperties = new LinkedHashMap<>();

    public DBWHandlerConfiguration(DBPDataSourceContainer dataSource) {
        this.dataSource = dataSource;
    }

    public DBPDataSourceContainer getDataSource() {
        return dataSource;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getStringProperty(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Map<String, String> getSecureProperties() {
        return secureProperties;
    }
}
