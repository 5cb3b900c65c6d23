/*
 * Supplies the header names and values that JfmcHeadersFilter copies onto qualifying responses.
 */
package org.jalrenor.mc.servercommon.api;

import java.util.Map;

public interface JfmcHeadersProvider {

    Map<String, String> getJfmcResponseHeaders();
}
