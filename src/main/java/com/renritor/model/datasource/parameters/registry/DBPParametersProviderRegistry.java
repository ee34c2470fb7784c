/*
 * Looks up parameters providers by id in a properties file that is loaded once, when the first
 * caller asks for the single shared registry; each lookup returns a new descriptor holding the id
 * and its description.
 */
package com.renritor.model.datasource.parameters.registry;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.jkiss.dbeaver.DBException;

/**
 * The parameters providers offered, read from parameters-providers.properties beside this class,
 * one "id=description" line a provider.
 */
public final class DBPParametersProviderRegistry {
    private static DBPParametersProviderRegistry instance;

    private final Properties providers = new Properties();

    private DBPParametersProviderRegistry() {
        try (InputStream in = DBPParametersProviderRegistry.class.getResourceAsStream("parameters-providers.properties")) {
            providers.load(in);
        } catch (IOException e) {
            // A failed read leaves instance null, so the next getInstance call tries to load the
            // file again.
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized DBPParametersProviderRegistry getInstance() {
        if (instance == null) {
            instance = new DBPParametersProviderRegistry();
        }
        return instance;
    }

    /**
     * An id absent from the file gives a DBException naming it; for id x the message is Parameters
     * provider 'x' not found.
     */
    public DBPParametersProviderDescriptor getProviderDescriptor(String id) throws DBException {
        String description = providers.getProperty(id);
        if (description == null) {
            throw new DBException("Parameters provider '" + id + "' not found");
        }
        return new DBPParametersProviderDescriptor(id, description);
    }
}
