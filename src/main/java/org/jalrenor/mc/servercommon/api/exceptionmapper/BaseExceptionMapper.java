/*
 * Parent of the error mappers. The runtime injects the current request and URI info, which
 * subclasses use to log the method and URI.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Request;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@Provider
public abstract class BaseExceptionMapper<T extends Exception> implements ExceptionMapper<T> {
    @Context
    protected Request request;
    @Context
    protected UriInfo uri;
}
