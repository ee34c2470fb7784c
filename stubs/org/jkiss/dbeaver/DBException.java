// Stand-in for the host tool's checked exception.
package org.jkiss.dbeaver;

/**
 * The host tool's exception also takes a cause.
 */
public class DBException extends Exception {
    public DBException(String message) {
        super(message);
    }
}
