/*
 * Answers the remaining Jackson processing failures, such as malformed JSON, with the same 400
 * validation error. JsonMappingException is a subclass and goes to its own mapper, because JAX-RS
 * selects the closest type.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;

@Slf4j
@Provider
public class JsonProcessingExceptionMapper extends BaseExceptionMapper<JsonProcessingException> {

    @Override
    public Response toResponse(JsonProcessingException exception) {
        if (log.isDebugEnabled()) {
            log.debug("Request {} {} failed: ", request.getMethod(), uri.getRequestUri(), exception);
        }
        // The BAD_REQUEST reason phrase, "Bad Request", is sent in place of the parser's text.
        ResponseWrapper responseWrapper = new ResponseWrapper(
                DetailedErrorDto.validationError(Response.Status.BAD_REQUEST.getReasonPhrase(), null)
        );
        return Response.status(Response.Status.BAD_REQUEST)
                .entity(responseWrapper).type(MediaType.APPLICATION_JSON).build();
    }
}
