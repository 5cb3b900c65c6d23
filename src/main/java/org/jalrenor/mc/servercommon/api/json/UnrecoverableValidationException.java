/*
 * Unchecked exception whose message reports that the given JSON Schema path cannot be found.
 */
package org.jalrenor.mc.servercommon.api.json;

public class UnrecoverableValidationException extends RuntimeException {
    public UnrecoverableValidationException(final String jsonSchemaPath) {
        super(String.format("JSON Schema '%s' cannot be found", jsonSchemaPath));
    }
}
