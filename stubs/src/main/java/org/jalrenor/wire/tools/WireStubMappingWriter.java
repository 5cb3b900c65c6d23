/*
 * Stand-in for the wire tools library of org.jalrenor.wire.tools, which no registry serves. It has
 * only what WireStubMappingAppender uses.
 */
package org.jalrenor.wire.tools;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.RequiredArgsConstructor;

/**
 * Writes each mapping's JSON, pretty-printed, to the resolved folder and file name.
 */
@RequiredArgsConstructor
public class WireStubMappingWriter {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String outputDir;
    private final String fileNameTemplate;
    private final OutputPathResolver dirResolver;
    private final OutputPathResolver fileResolver;

    void write(WireStubMapping mapping) {
        Path dir = dirResolver.resolve(outputDir, mapping);
        try {
            Files.createDirectories(dir);
            MAPPER.writerWithDefaultPrettyPrinter()
                    .writeValue(dir.resolve(fileResolver.resolve(fileNameTemplate, mapping)).toFile(), mapping.getJson());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write wire stub mapping " + mapping.getName(), e);
        }
    }
}
