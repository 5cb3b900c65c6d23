/*
 * Validates a JSON payload string against a draft 7 JSON Schema fetched through the provider,
 * which also resolves every $ref the schema contains. The schema is read and built again on each
 * call to matches, and a violation surfaces as an exception from Schema.validate.
 */
package org.jalrenor.mc.servercommon.api.json;

import java.io.IOException;
import java.io.InputStream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaLoader;
import org.jalrenor.mc.common.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@RequiredArgsConstructor
@Slf4j
public class JsonSchemaValidator {
    private final String jsonSchemaPath;
    private final JsonSchemaInputStreamProvider jsonSchemaInputStreamProvider;

    public void matches(String jsonPayload) throws IOException, JSONException {
        if (StringUtils.isNotEmpty(jsonPayload)) {
            try (InputStream inputStream = jsonSchemaInputStreamProvider.getJsonSchema(jsonSchemaPath)) {
                Schema jsonSchema = SchemaLoader.builder()
                        .draftV7Support()
                        .schemaJson(new JSONObject(new JSONTokener(inputStream)))
                        .schemaClient(ref -> {
                            log.trace("Resolving JSON Schema Ref: {}", ref);
                            return jsonSchemaInputStreamProvider.getJsonSchema(ref);
                        })
                        .build()
                        .load()
                        .build();
                // Parsing happens after the schema is built, so a missing schema is reported
                // before any malformed payload.
                Object payloadAsObject = fromJsonString(jsonPayload);
                jsonSchema.validate(payloadAsObject);
            }
        } else {
            log.debug("Payload is empty, JSON schema validation skipped.");
        }
    }

    /**
     * Any payload whose trimmed text does not start with '{' is parsed as an array, so a bare
     * scalar such as 42 fails with a JSONException from JSONArray.
     */
    private Object fromJsonString(String jsonPayload) {
        if (jsonPayload.trim().startsWith("{")) {
            return new JSONObject(jsonPayload);
        }
        return new JSONArray(jsonPayload);
    }
}
