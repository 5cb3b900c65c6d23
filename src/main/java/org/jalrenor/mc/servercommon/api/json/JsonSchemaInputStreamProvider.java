/*
 * Supplies a JSON Schema document as a stream for a path or reference.
 */
package org.jalrenor.mc.servercommon.api.json;

import java.io.InputStream;

public interface JsonSchemaInputStreamProvider {

    InputStream getJsonSchema(String jsonSchemaPath);

}
