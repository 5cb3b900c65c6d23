/*
 * Defines the JSON error shape: the message, details and type getters become properties, and null
 * ones are omitted.
 */
package org.jalrenor.mc.servercommon.api.dto.error;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public interface ErrorDto {
    @JsonProperty
    String getMessage();

    @JsonProperty
    Object[] getDetails();

    @JsonProperty
    String getType();
}
