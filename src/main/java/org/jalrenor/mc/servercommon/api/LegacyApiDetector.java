package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.ext.InterceptorContext;

import lombok.experimental.UtilityClass;

/**
 * Helper class to detect handlers of legacy JFMC API
 */
@UtilityClass
class LegacyApiDetector {

    /**
     * This is a substring test on the full generic type name, so type arguments count:
     * List<org.jalrenor.mc.api.X> is legacy. Similar names such as org.jalrenor.mc.apix also match.
     */
    static boolean isLegacy (InterceptorContext context) {
        return context.getGenericType().getTypeName().contains("org.jalrenor.mc.api")
                || context.getGenericType().getTypeName().contains("org.jalrenor.artifactory.client.model")
                || context.getGenericType().getTypeName().contains("org.jalrenor.mc.accessfed.api")
                || context.getGenericType().getTypeName().contains("org.jalrenor.support.rest")
                || context.getGenericType().getTypeName().contains("org.jalrenor.mc.service.model")
                || context.getGenericType().getTypeName().contains("org.jalrenor.mc.persistence.entity");
    }
}
