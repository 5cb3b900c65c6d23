/*
 * Stand-in for the wire tools library of org.jalrenor.wire.tools, which no registry serves. It has
 * only what WireStubMappingAppender uses.
 */
package org.jalrenor.wire.tools;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gathers HTTP wire log lines, {@code [<context id>] <connection id> >>|<< "<text>"}, per name
 * and hands each completed exchange to the writer as a {@link WireStubMapping}. The name is the
 * connection id, or {@code <context id>/<connection id>} with context ids.
 */
public class WireLogParser {

    private static final String HEAD_END = "\r\n\r\n";

    private final Pattern linePattern;
    private final WireStubMappingWriter writer;
    private final Map<String, Exchange> exchanges = new HashMap<>();

    public WireLogParser(boolean withContextId, WireStubMappingWriter writer) {
        this.linePattern = Pattern.compile((withContextId ? "(\\S+) " : "()") + "(\\S+) (>>|<<) \"(.*)\"");
        this.writer = writer;
    }

    /**
     * A line of another shape is passed over.
     */
    public void parseHttpWireLogLine(String line) {
        Matcher matcher = linePattern.matcher(line);
        if (!matcher.matches()) {
            return;
        }
        String name = matcher.group(1).isEmpty() ? matcher.group(2) : matcher.group(1) + "/" + matcher.group(2);
        String text = matcher.group(4).replace("[\\r]", "\r").replace("[\\n]", "\n");
        Exchange exchange = exchanges.computeIfAbsent(name, key -> new Exchange());
        if (">>".equals(matcher.group(3))) {
            if (exchange.response.length() > 0) {
                exchange = new Exchange();
                exchanges.put(name, exchange);
            }
            exchange.request.append(text);
            return;
        }
        exchange.response.append(text);
        Message request = Message.parse(exchange.request.toString());
        Message response = Message.parse(exchange.response.toString());
        if (request != null && response != null) {
            exchanges.remove(name);
            writer.write(new WireStubMapping(name, toJson(request, response), System.currentTimeMillis()));
        }
    }

    private static ObjectNode toJson(Message request, Message response) {
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        String[] requestLine = request.startLine.split(" ");
        ObjectNode requestJson = json.putObject("request")
                .put("method", requestLine[0])
                .put("url", requestLine[1]);
        ObjectNode requestHeaders = requestJson.putObject("headers");
        request.headers.forEach((key, value) -> requestHeaders.putObject(key).put("equalTo", value));
        if (!request.body.isEmpty()) {
            requestJson.putArray("bodyPatterns").addObject().put("equalTo", request.body);
        }
        ObjectNode responseJson = json.putObject("response")
                .put("status", Integer.parseInt(response.startLine.split(" ")[1]));
        ObjectNode responseHeaders = responseJson.putObject("headers");
        response.headers.forEach(responseHeaders::put);
        if (!response.body.isEmpty()) {
            responseJson.put("body", response.body);
        }
        return json;
    }

    private static class Exchange {
        private final StringBuilder request = new StringBuilder();
        private final StringBuilder response = new StringBuilder();
    }

    private record Message(String startLine, Map<String, String> headers, String body) {

        /**
         * @return the message, or null until its head has ended and its body holds Content-Length
         * bytes (no Content-Length: no body)
         */
        static Message parse(String text) {
            int headEnd = text.indexOf(HEAD_END);
            if (headEnd < 0) {
                return null;
            }
            String[] lines = text.substring(0, headEnd).split("\r\n");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headers.getOrDefault("Content-Length", "0"));
            String body = text.substring(headEnd + HEAD_END.length());
            return body.length() < length ? null : new Message(lines[0], headers, body.substring(0, length));
        }
    }
}
