/*
 * Defaults the response to JSON before the body is written whenever no Content-Type header is
 * present. Its priority of 100 runs it ahead of WrappingWriteInterceptor at 200, whose exact
 * media-type test relies on the JSON type set here.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.annotation.Priority;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.ext.Provider;
import jakarta.ws.rs.ext.WriterInterceptor;
import jakarta.ws.rs.ext.WriterInterceptorContext;

import java.io.IOException;

/**
 * Set JSON content type header in case it is not set
 */
@Provider
@Priority(100)
public class GeneralWriteInterceptor implements WriterInterceptor {

    @Override
    public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
        if (isContentTypeEmpty(context.getHeaders())) {
            context.getHeaders().add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON);
            // Setting the media type as well as the header keeps the writer that proceed selects
            // in line with the header.
            context.setMediaType(MediaType.APPLICATION_JSON_TYPE);
        }
        context.proceed();
    }

    boolean isContentTypeEmpty(MultivaluedMap<String, Object> headers) {
        return headers.keySet().stream().noneMatch((headerName) -> HttpHeaders.CONTENT_TYPE.equals(headerName));
    }
}
