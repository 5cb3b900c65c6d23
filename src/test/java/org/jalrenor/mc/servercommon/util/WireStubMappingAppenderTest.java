/*
 * Configures Logback from the inline XML so that the wire logger feeds WireStubMappingAppender. It
 * then logs two exchanges under one context id in the form a wire logger uses, with the context id
 * held in the MDC. It reads the stub mapping files written under <home>/var/log/wsm/<context id>,
 * then disables the appender and checks that a later context leaves no folder. The configuration
 * is applied to the shared LoggerContext, so it affects every logger in the JVM.
 */
package org.jalrenor.mc.servercommon.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.jalrenor.mc.environment.EnvironmentProvider;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

class WireStubMappingAppenderTest {

    /**
     * The pattern puts the MDC context id before each message, giving lines of the form "<context
     * id> <connection> >>|<< "<text>"". additivity="false" keeps these lines out of other
     * appenders, and the enabled element sets the appender's enabled property.
     */
    private static final String CONFIGURATION = """
            <configuration>
              <appender name="WSM" class="org.jalrenor.mc.servercommon.util.WireStubMappingAppender">
                <encoder class="ch.qos.logback.classic.encoder.PatternLayoutEncoder">
                  <pattern>%X{contextId} %msg%n</pattern>
                </encoder>
                <enabled>true</enabled>
              </appender>
              <logger name="org.apache.http.wire" level="DEBUG" additivity="false">
                <appender-ref ref="WSM"/>
              </logger>
            </configuration>
            """;

    /**
     * The home comes from EnvironmentProvider, so it is the mc.home property, or the working
     * directory when that is unset.
     */
    private final Path wsmDir = EnvironmentProvider.getInstance().getJfmcFileSystem().getLayout().var().logs("wsm");

    /**
     * Logs an HTTP message as the wire logger does: one line per line of the message.
     */
    private static void wire(Logger wire, String connection, String direction, String message) {
        // The lookbehind splits after each newline and keeps it, for example "a\r\nb" into "a\r\n"
        // and "b". The next line writes CR and LF as the visible markers [\r] and [\n].
        for (String line : message.split("(?<=\n)")) {
            wire.debug(connection + " " + direction + " \"" + line.replace("\r", "[\\r]").replace("\n", "[\\n]") + "\"");
        }
    }

    private static void exchange(Logger wire, String contextId, String connection, String request, String response) {
        // The pattern reads contextId while each line is logged; removing it in finally keeps
        // later lines free of it.
        MDC.put("contextId", contextId);
        try {
            wire(wire, connection, ">>", request);
            wire(wire, connection, "<<", response);
        } finally {
            MDC.remove("contextId");
        }
    }

    @Test
    void writesStubMappingsOfEachContextWhileEnabled() throws Exception {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(loggerContext);
        configurator.doConfigure(new ByteArrayInputStream(CONFIGURATION.getBytes(StandardCharsets.UTF_8)));
        Logger wire = loggerContext.getLogger("org.apache.http.wire");

        // The Content-Length values match the bodies: {"name":"bolt"} is 15 characters, and
        // {"id":1} plus its newline is 9.
        exchange(wire, "ctx1", "http-incoming-0",
                "POST /api/ui/items HTTP/1.1\r\nHost: localhost:8080\r\nContent-Length: 15\r\n\r\n{\"name\":\"bolt\"}",
                "HTTP/1.1 201 Created\r\nContent-Type: application/json\r\nContent-Length: 9\r\n\r\n{\"id\":1}\n");
        // The outgoing exchange has no Content-Length on its request, so that request has no body.
        exchange(wire, "ctx1", "http-outgoing-3",
                "GET /users/7 HTTP/1.1\r\nHost: users.local:9000\r\n\r\n",
                "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}");

        JsonNode incoming = new ObjectMapper().readTree(wsmDir.resolve("ctx1/ctx1.json").toFile());
        assertEquals("POST", incoming.at("/request/method").asText());
        assertEquals("/api/ui/items", incoming.at("/request/url").asText());
        assertEquals(201, incoming.at("/response/status").asInt());
        assertEquals("{\"id\":1}\n", incoming.at("/response/body").asText());
        try (Stream<Path> files = Files.list(wsmDir.resolve("ctx1"))) {
            // Expects a leading number, then _out_, then the host and port, then the path. The ':'
            // and each '/' appear as '_', as in users.local_9000__users_7.
            assertTrue(files.anyMatch(file -> file.getFileName().toString()
                    .matches("\\d+_out_users\\.local_9000__users_7\\.json")));
        }

        ((WireStubMappingAppender) wire.getAppender("WSM")).setEnabled(false);
        // Sent after disabling, so no ctx2 folder may appear.
        exchange(wire, "ctx2", "http-incoming-1",
                "GET /api/ui/items/1 HTTP/1.1\r\n\r\n", "HTTP/1.1 404 Not Found\r\n\r\n");
        assertFalse(Files.exists(wsmDir.resolve("ctx2")));
    }
}
