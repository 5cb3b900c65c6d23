/*
 * Builds the headers the server adds to API responses: a service ID and a Server value stamped
 * with the node's version, both read from environment properties, plus constant frame and
 * transport-security policies. The properties are looked up again on every call, with nothing
 * cached.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.inject.Inject;

import java.text.MessageFormat;
import java.util.Map;

import org.jalrenor.mc.environment.EnvironmentProvider;

/**
 * Collects Jfmc required headers and returns them.
 */
public class DefaultJfmcHeadersProvider implements JfmcHeadersProvider {

    public static final String SERVICE_ID_HEADER = "X-JFrog-Service-Id";
    public static final String SERVER_HEADER_VALUE = "mission-control/{0}";
    public static final String X_FRAME_OPTIONS_HEADER_VALUE = "DENY";
    public static final String STRICT_TRANSPORT_SECURITY_HEADER_VALUE = "max-age=31536000; includeSubDomains";

    @Inject
    public DefaultJfmcHeadersProvider() {
    }

    @Override
    public Map<String, String> getJfmcResponseHeaders() {
        // Map.of returns an immutable map and rejects null values, so a null from either property
        // lookup makes this throw NullPointerException instead of leaving that header out; a
        // version value of 2.1.0 gives the Server value mission-control/2.1.0.
        return Map.of(
                SERVICE_ID_HEADER, getMcServiceId(),
                "Server", MessageFormat.format(SERVER_HEADER_VALUE, getMcVersion()),
                "X-Frame-Options", X_FRAME_OPTIONS_HEADER_VALUE,
                "Strict-Transport-Security", STRICT_TRANSPORT_SECURITY_HEADER_VALUE
        );
    }

    private String getMcServiceId() {
        return EnvironmentProvider.getInstance().getClusterProperties().getValue("service.id");
    }

    private String getMcVersion() {
        return EnvironmentProvider.getInstance().getNodeProperties().getValue("mc.version");
    }
}
