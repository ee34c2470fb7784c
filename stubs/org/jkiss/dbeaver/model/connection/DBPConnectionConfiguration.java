// Stand-in for the host tool's connection configuration: auth model, auth properties, user name
// and password.
package org.jkiss.dbeaver.model.connection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jkiss.dbeaver.model.access.DBAAuthModel;

public class DBPConnectionConfiguration {
    private DBAAuthModel<?> authModel;
    private Map<String, String> authProperties = new LinkedHashMap<>();
    private String userName;
    private String userPassword;

    public DBAAuthModel<?> getAuthModel() {
        return authModel;
    }

    public void setAuthModel(DBAAuthModel<?> authModel) {
        this.authModel = authModel;
    }

    public Map<String, String> getAuthProperties() {
        return authProperties;
    }

    public void setAuthProperties(Map<String, String> authProperties) {
        this.authProperties = new LinkedHashMap<>(authProperties);
    }

    public String getAuthProperty(String name) {
        return authProperties.get(name);
    }

    public void setAuthProperty(String name, String value) {
        authProperties.put(name, value);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
