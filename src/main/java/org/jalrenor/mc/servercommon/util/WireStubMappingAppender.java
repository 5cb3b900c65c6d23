/*
 * Logback appender that, once enabled, encodes each appended event to text and passes it to a wire
 * log parser. The parser writes the resulting stub mappings under a wsm directory in the log area.
 * That directory is deleted on construction, so each appender instance starts from an empty output
 * tree. Output paths come from two resolvers that read the mapping name: one picks a directory per
 * context id, the other picks a file name by whether the name marks incoming or outgoing HTTP.
 */
package org.jalrenor.mc.servercommon.util;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.encoder.Encoder;

import java.io.IOException;
import java.nio.file.Path;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.io.FileUtils;
import org.jalrenor.mc.environment.EnvironmentProvider;
import org.jalrenor.wire.tools.OutputPathResolver;
import org.jalrenor.wire.tools.WireLogParser;
import org.jalrenor.wire.tools.WireStubMapping;
import org.jalrenor.wire.tools.WireStubMappingWriter;

/**
 * An appender for wire stub mapping library
 *
 */
public class WireStubMappingAppender extends AppenderBase<ILoggingEvent> {

    private static final String WSM_DIR = "wsm";
    private static final String WSM_OUTGOING_FILE = "%t_out_@{/request/headers/Host/equalTo}_@{/request/url}.json";

    private final WireLogParser parser;

    @Setter
    @Getter
    private Encoder<ILoggingEvent> encoder;

    @Setter
    @Getter
    private boolean enabled;

    /**
     * Throws IOException if an existing directory cannot be deleted; FileUtils.deleteDirectory
     * treats a missing directory as nothing to do.
     */
    public WireStubMappingAppender() throws IOException {
        Path wsmDir = EnvironmentProvider.getInstance().getJfmcFileSystem().getLayout().var().logs(WSM_DIR);
        FileUtils.deleteDirectory(wsmDir.toFile());
        WireStubMappingWriter writer = new WireStubMappingWriter(wsmDir.toString(), null,
                new ContextBasedOutputDirResolver(), new ContextBasedOutputFileResolver());
        parser = new WireLogParser(true, writer);
        // Events are dropped until setEnabled(true) is called, for example through the logback
        // configuration's property setters.
        enabled = false;
    }

    @Override
    protected void append(ILoggingEvent event) {
        if (!enabled) {
            return;
        }
        // The encoder must be set before enabled events arrive, or this throws
        // NullPointerException; the bytes are decoded with the platform default charset.
        String encodedLine = new String(encoder.encode(event));
        parser.parseHttpWireLogLine(encodedLine.trim());
    }

    /**
     * Assuming {@link WireStubMapping#getName()} returns the wire log context id and the batch id separated by a '/'.
     */
    private static class ContextBasedOutputDirResolver extends OutputPathResolver {
        @Override
        protected Path resolve(String path, WireStubMapping mapping) {
            // A name such as ctx1/batch2 places the mapping in a ctx1 subdirectory of the given
            // path; a name without '/' uses the whole name.
            String[] contextIdAndBatchId = mapping.getName().split("/");
            return super.resolve(path + "/" + contextIdAndBatchId[0], mapping);
        }
    }

    /**
     * @see ContextBasedOutputDirResolver
     */
    private static class ContextBasedOutputFileResolver extends OutputPathResolver {
        @Override
        protected Path resolve(String path, WireStubMapping mapping) {
            // The incoming check runs first, so a name containing both markers counts as incoming.
            // For such names, ctx1/batch2 gives ctx1.json, so every incoming stub of one context
            // gets the same file name.
            if (mapping.getName().contains("http-incoming")) {
                String[] contextIdAndBatchId = mapping.getName().split("/");
                return super.resolve(contextIdAndBatchId[0] + ".json", mapping);
            } else if (mapping.getName().contains("http-outgoing")) {
                // Outgoing mappings pass the fixed template to the base resolver, which fills in
                // its placeholders.
                return super.resolve(WSM_OUTGOING_FILE, mapping);
            } else {
                throw new IllegalArgumentException(String.format("Cannot map output file for wire stub mapping with name %s", mapping.getName()));
            }
        }
    }
}
