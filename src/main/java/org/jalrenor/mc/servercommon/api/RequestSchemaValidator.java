package org.jalrenor.mc.servercommon.api;

import jakarta.annotation.Priority;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Request;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.ReaderInterceptor;
import jakarta.ws.rs.ext.ReaderInterceptorContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;
import org.jalrenor.mc.common.util.StringUtils;
import org.jalrenor.mc.servercommon.api.json.DefaultJsonSchemaInputStreamProvider;
import org.jalrenor.mc.servercommon.api.json.JsonSchemaInputStreamProvider;
import org.jalrenor.mc.servercommon.api.json.JsonSchemaValidator;
import org.json.JSONException;

/**
 * An interceptor that validates a given JSON request payload against a JSON-schema,
 * if a {@code @{@link JsonSchema}}-annotated argument is present in the target JAX-RS method.
 * A JSON-schema is expected to be in the classpath as a {@code .json} file under {@code /~}, named
 * {@code [FULLY_QUALIFIED_CLASS_NAME].json}, or it can be specified explicitly by the annotation itself.
 */
@Slf4j
@Priority(RequestSchemaValidator.PRIORITY)
public class RequestSchemaValidator implements ReaderInterceptor {

    static final int PRIORITY = 5100;
    @Context
    private Request request;
    @Context
    private UriInfo uri;
    /**
     * getTestInstance replaces this provider; the container never does.
     */
    private JsonSchemaInputStreamProvider jsonSchemaInputStreamProvider = new DefaultJsonSchemaInputStreamProvider();

    @Override
    public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
        JsonSchema jsonSchemaAnnotation;
        // isCompatible accepts wildcards and ignores parameters, so application/json;charset=UTF-8
        // is validated. A null media type skips validation.
        if (MediaType.APPLICATION_JSON_TYPE.isCompatible(context.getMediaType()) &&
                (jsonSchemaAnnotation = detectJsonSchemaAnnotation(context)) != null) {
            String jsonSchemaPath = getJsonSchemaPath(context, jsonSchemaAnnotation);
            // request and uri are used only for this log line.
            log.debug("Checking JSON request payload of '{} {}' against JSON schema '{}'",
                    request.getMethod(), uri.getPath(), jsonSchemaPath);
            // Must run before proceed: the body is read fully into memory and the stream is
            // replaced, so the entity reader still gets the bytes.
            String jsonPayload = readWithoutConsuming(context);
            log.trace("JSON payload: {}", jsonPayload);
            JsonSchemaValidator validator =
                    new JsonSchemaValidator(jsonSchemaPath, jsonSchemaInputStreamProvider);
            try {
                // Only JSONException becomes a 400 here; any other exception from the validator
                // propagates unchanged.
                validator.matches(jsonPayload);
            } catch (JSONException e) {
                throw new BadRequestException("Input is not valid JSON: " + e.getMessage(), e);
            }
        }
        return context.proceed();
    }

    private String getJsonSchemaPath(ReaderInterceptorContext context, JsonSchema jsonSchemaAnnotation) {
        String jsonSchemaPath = jsonSchemaAnnotation.value();
        if (StringUtils.isBlank(jsonSchemaPath)) {
            // default scenario: a JSON-schema resides in the classpath in a path mapped to this POJO
            jsonSchemaPath = "/" + context.getGenericType().getTypeName().replace('.', '/') + ".json";
        }
        return jsonSchemaPath;
    }

    @Nullable
    private JsonSchema detectJsonSchemaAnnotation(ReaderInterceptorContext context) {
        // Only the first @JsonSchema on the parameter counts; null means no validation.
        return (JsonSchema) Arrays.stream(context.getAnnotations())
                .filter(annotation -> annotation instanceof JsonSchema)
                .findFirst().orElse(null);
    }

    private String readWithoutConsuming(ReaderInterceptorContext context) throws IOException {
        // The body is decoded as UTF-8 whatever charset the request declares, and it is re-encoded
        // as UTF-8 for the next reader.
        String jsonPayload = IOUtils.toString(context.getInputStream(), StandardCharsets.UTF_8);
        context.setInputStream(IOUtils.toInputStream(jsonPayload, StandardCharsets.UTF_8));
        return jsonPayload;
    }

    /**
     * @param jsonSchemaInputStreamProvider to use a custom one instead of the default implementation
     * @return a new instance of this class initialized with explicit dependencies for a unit test
     */
    static RequestSchemaValidator getTestInstance(UriInfo uriInfo, Request request,
                                                  JsonSchemaInputStreamProvider jsonSchemaInputStreamProvider) {
        // @Context injection does not happen outside the container, so the fields are set by hand.
        RequestSchemaValidator validator = new RequestSchemaValidator();
        validator.request = request;
        validator.uri = uriInfo;
        validator.jsonSchemaInputStreamProvider = jsonSchemaInputStreamProvider;
        return validator;
    }
}
