/*
 * Serves JSON Schema documents as streams read from classpath resources. It caches each resource's
 * bytes in a static map shared by all instances, so a path is read once and every call gets a
 * fresh stream over the cached bytes.
 */
package org.jalrenor.mc.servercommon.api.json;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;

@Slf4j
public class DefaultJsonSchemaInputStreamProvider implements JsonSchemaInputStreamProvider {

    /**
     * If loading throws, computeIfAbsent records no entry, so a missing schema is retried on the
     * next request.
     */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    @Override
    public InputStream getJsonSchema(String ref) {
        return new ByteArrayInputStream(CACHE.computeIfAbsent(ref, this::load));
    }

    private byte[] load(String jsonSchemaResourcePath) {
        // The path is resolved relative to this class's package unless it starts with '/'.
        try (InputStream inputStream = getClass().getResourceAsStream(jsonSchemaResourcePath)) {
            if (inputStream == null) {
                throw new UnrecoverableValidationException(jsonSchemaResourcePath);
            }
            return IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load JSON Schema " + jsonSchemaResourcePath, e);
        }
    }
}
