/*
 * Calls the interceptor directly, with a dynamic proxy standing in as its
 * WriterInterceptorContext. getHeaders returns a real map, setMediaType records its argument, and
 * every other method returns null. The test checks that, when no Content-Type is present,
 * application/json is set both as the header and as the media type.
 */
package org.jalrenor.mc.servercommon.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.ext.WriterInterceptorContext;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * Jersey sets a Content-Type before the writer interceptors on every path the example reaches, so
 * the interceptor's own case is tried on a context without one.
 */
class GeneralWriteInterceptorTest {

    @Test
    void entityWithoutContentTypeIsWrittenAsJson() throws Exception {
        MultivaluedMap<String, Object> headers = new MultivaluedHashMap<>();
        AtomicReference<Object> mediaType = new AtomicReference<>();
        WriterInterceptorContext context = (WriterInterceptorContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WriterInterceptorContext.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getHeaders" -> headers;
                    case "setMediaType" -> {
                        mediaType.set(args[0]);
                        yield null;
                    }
                    default -> null;
                });

        new GeneralWriteInterceptor().aroundWriteTo(context);

        assertEquals(MediaType.APPLICATION_JSON, headers.getFirst(HttpHeaders.CONTENT_TYPE));
        assertEquals(MediaType.APPLICATION_JSON_TYPE, mediaType.get());
    }
}
