/*
 * Stand-in for the wire tools library of org.jalrenor.wire.tools, which no registry serves. It has
 * only what WireStubMappingAppender uses.
 */
package org.jalrenor.wire.tools;

import com.fasterxml.jackson.databind.node.ObjectNode;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * One HTTP exchange as a stub mapping: its name, its JSON in WireMock's stub mapping form and the
 * time it was completed, in epoch milliseconds.
 */
@Getter
@RequiredArgsConstructor
public class WireStubMapping {

    private final String name;
    private final ObjectNode json;
    private final long time;
}
