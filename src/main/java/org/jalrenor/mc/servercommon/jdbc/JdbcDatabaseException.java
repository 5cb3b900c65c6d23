/*
 * Unchecked exception for database access failures; the constructors that take no message use one
 * fixed generic message, with or without a cause.
 */
package org.jalrenor.mc.servercommon.jdbc;

public class JdbcDatabaseException extends RuntimeException {
    private static final String MESSAGE = "Error occurred while accessing the database.";

    public JdbcDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public JdbcDatabaseException(Throwable cause) {
        super(MESSAGE, cause);
    }

    public JdbcDatabaseException() {
        super(MESSAGE);
    }
}
