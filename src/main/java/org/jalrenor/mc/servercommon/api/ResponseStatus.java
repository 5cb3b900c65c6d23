/*
 * Names the status that ResponseStatusFilter puts in place of a 200; runtime retention lets the
 * filter find it among the entity annotations.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.NameBinding;
import jakarta.ws.rs.core.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description available in {@link ResponseStatusFilter}
 */
@NameBinding
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseStatus {

    Response.Status value();
}
