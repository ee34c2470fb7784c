package com.renritor.model.datasource.parameters.registry;

/**
 * A parameters provider offered by a plug-in: its id and what it does.
 */
public class DBPParametersProviderDescriptor {
    private final String id;
    private final String description;

    /**
     * Both values are stored as given; the registry builds one from an id it found in its file.
     */
    public DBPParametersProviderDescriptor(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
