/*
 * Wraps legacy JSON responses under /api/ui in a ResponseWrapper before they are written. Running
 * at priority 200, after GeneralWriteInterceptor, it sees the JSON media type that interceptor may
 * have defaulted.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.annotation.Priority;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.Provider;
import jakarta.ws.rs.ext.WriterInterceptor;
import jakarta.ws.rs.ext.WriterInterceptorContext;

import java.io.IOException;

/**
 * Response:
 * All legacy JSON API responses under {@code /api/ui} are wrapped with `data` field.
 */
@Provider
@Priority(200)
public class WrappingWriteInterceptor implements WriterInterceptor {

    private static final String API_UI_PREFIX = "/api/ui";
    @Context
    private UriInfo uriInfo;

    @Override
    public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
        Object entity = context.getEntity();
        // MediaType.equals also compares parameters, so application/json;charset=UTF-8 does not
        // count as JSON here.
        boolean needWrapping = uriInfo.getRequestUri().getPath().startsWith(API_UI_PREFIX)
                && context.getMediaType().equals(MediaType.APPLICATION_JSON_TYPE)
                && LegacyApiDetector.isLegacy(context);

        if (needWrapping) {
            ResponseWrapper responseWrapper;
            // An entity that is already a ResponseWrapper is reused so it is not wrapped twice.
            if (entity instanceof ResponseWrapper) {
                responseWrapper = (ResponseWrapper) entity;
            } else {
                responseWrapper = new ResponseWrapper(entity);
            }
            context.setEntity(responseWrapper);
            // Both type fields are changed so the body writer serializes the wrapper and not the
            // original class.
            context.setType(ResponseWrapper.class);
            context.setGenericType(ResponseWrapper.class);
        }
        context.proceed();
    }
}
