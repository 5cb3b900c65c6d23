/*
 * Answers Jackson mapping failures, such as JSON that does not fit the target type, with a 400
 * validation error. The message is the fixed reason phrase "Bad Request" instead of the exception
 * text. The exception itself is logged only at debug level.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import com.fasterxml.jackson.databind.JsonMappingException;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;

@Slf4j
@Provider
public class JsonMappingExceptionMapper extends BaseExceptionMapper<JsonMappingException> {

    @Override
    public Response toResponse(JsonMappingException exception) {
        if (log.isDebugEnabled()) {
            log.debug("Request {} {} failed: ", request.getMethod(), uri.getRequestUri(), exception);
        }
        ResponseWrapper responseWrapper = new ResponseWrapper(
                DetailedErrorDto.validationError(Response.Status.BAD_REQUEST.getReasonPhrase(), null)
        );
        return Response.status(Response.Status.BAD_REQUEST)
                .entity(responseWrapper).type(MediaType.APPLICATION_JSON).build();
    }
}
