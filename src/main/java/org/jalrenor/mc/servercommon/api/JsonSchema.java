package org.jalrenor.mc.servercommon.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates a JSON schema against which a JSON object bound to the method parameter is validated.
 * By default, a JSON schema resource resides in the classpath at {@code JSON_OBJECT_FULLY_QUALIFIED_CLASS_NAME.json}
 * Alternatively, an explicit path can be specified by the annotation's {@code value} member.
 * It is an instance of {@link RequestSchemaValidator} that takes care of
 * the JSON-schema validation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JsonSchema {

    /**
     * If blank, the parameter type a.b.FooDto maps to /a/b/FooDto.json. Validation runs only for
     * JSON-compatible request bodies.
     */
    String value() default "";
}
