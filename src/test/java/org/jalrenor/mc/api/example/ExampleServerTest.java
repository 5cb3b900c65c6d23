/*
 * Starts the example application, with TestResource added, once for all tests on a port the OS
 * picks, and checks it with real HTTP requests. The tests cover response headers, the data wrapper
 * under /api/ui, annotated statuses, schema and bean validation, and how each kind of exception
 * maps to a status and an error body. The private helpers build the requests and read the bodies
 * as JSON trees. All tests share one in-memory database, so item ids keep growing from test to
 * test.
 */
package org.jalrenor.mc.api.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotAuthorizedException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.SQLException;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.jalrenor.mc.servercommon.api.JsonSchema;
import org.jalrenor.mc.servercommon.api.ResponseStatus;
import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.jdbc.JdbcDatabaseException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.security.access.AccessDeniedException;

/**
 * Runs the example's application on a free loopback port, beside a resource of the tests' own for
 * the cases the example does not reach, and sends it real HTTP requests.
 */
class ExampleServerTest {

    /**
     * HttpClient defaults to HTTP/2 and tries an h2c upgrade on plain http; pinning HTTP/1.1 sends
     * ordinary requests.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * This text goes into the SQL exception raised by the database endpoint; a test checks that it
     * never appears in the response body.
     */
    private static final String SECRET = "secret_table";

    private static HttpServer server;
    private static String base;

    /**
     * Sits under the same /api root as ItemResource and raises the exceptions and return types the
     * example never reaches.
     */
    @Path("/api")
    public static class TestResource {

        @GET
        @Path("ui/test/denied")
        public String denied() {
            // The tests expect Spring Security's exception as 403 with the error type
            // Authorization.
            throw new AccessDeniedException("Denied by rule 7");
        }

        @GET
        @Path("ui/test/unauthorized")
        public String unauthorized() {
            // Gives a 401, which the header test uses to show that the service-id header is left
            // off.
            throw new NotAuthorizedException("Bearer");
        }

        @GET
        @Path("ui/test/database")
        public String database() {
            throw new JdbcDatabaseException(new SQLException("Table " + SECRET + " not found"));
        }

        /**
         * The annotation asks for 201, but the method returns its own 202; the test expects 202,
         * so the annotation only replaces a plain 200.
         */
        @GET
        @Path("ui/test/accepted")
        @ResponseStatus(Response.Status.CREATED)
        public Response accepted() {
            return Response.accepted().build();
        }

        @GET
        @Path("ui/test/wrapped")
        public LegacyWrapper wrapped() {
            // The entity is already a ResponseWrapper, so the test finds name at /data/name,
            // wrapped once and not nested.
            return new LegacyWrapper(new ItemDto(1L, "bolt", 5));
        }

        @POST
        @Path("ui/test/missing-schema")
        @Consumes(MediaType.APPLICATION_JSON)
        public ItemDto missingSchema(@JsonSchema("/org/jalrenor/mc/api/example/Missing.json") ItemDto item) {
            return item;
        }

        /**
         * test/items lies outside /api/ui and has neither schema nor bean validation. Its entities
         * come back unwrapped, and bad JSON only fails when Jackson reads it.
         */
        @POST
        @Path("test/items")
        @Consumes(MediaType.APPLICATION_JSON)
        public ItemDto echo(ItemDto item) {
            return item;
        }
    }

    /**
     * A legacy type that is already a wrapper.
     */
    public static class LegacyWrapper extends ResponseWrapper {
        LegacyWrapper(Object data) {
            super(data);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS pick a free port. register returns the same ResourceConfig, so
        // TestResource is served beside ItemResource.
        server = GrizzlyHttpServerFactory.createHttpServer(URI.create("http://localhost:0/"),
                ExampleServer.createConfig().register(TestResource.class));
        // "grizzly" is the listener name the factory gives its listener; reading its port gives
        // the port actually bound.
        base = "http://localhost:" + server.getListener("grizzly").getPort();
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    private static HttpResponse<String> send(String method, String path, String body, String... headers)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            request.header("Content-Type", MediaType.APPLICATION_JSON);
        }
        // Extra headers come as alternating name and value, for example "Authorization", "Bearer
        // token".
        if (headers.length > 0) {
            request.headers(headers);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> get(String path, String... headers) throws Exception {
        return send("GET", path, null, headers);
    }

    private static HttpResponse<String> createItem(String body) throws Exception {
        return send("POST", "/api/ui/items", body);
    }

    private static JsonNode json(HttpResponse<String> response) throws Exception {
        return JSON.readTree(response.body());
    }

    private static JsonNode firstError(HttpResponse<String> response) throws Exception {
        // at takes a JSON pointer; when there is no error the result is a missing node, whose text
        // is empty, so the assertions fail on a mismatch and not on a null.
        return json(response).at("/errors/0");
    }

    @Test
    void servesTheCallersResourceThroughItsDataSourceAndObjectMapper() throws Exception {
        // Responses under /api/ui carry the entity in data, so the new id is read from /data/id.
        long id = json(createItem("{\"name\":\"bolt\",\"stock_count\":5}")).at("/data/id").asLong();

        HttpResponse<String> response = get("/api/ui/items/" + id);

        assertEquals(200, response.statusCode());
        assertEquals("bolt", json(response).at("/data/name").asText());
        assertEquals(5, json(response).at("/data/stock_count").asInt());
    }

    @Test
    void applicationHeadersGoOutOnAuthorizedResponses() throws Exception {
        HttpResponse<String> response = get("/api/v1/system/health_check/node", "Authorization", "Bearer token");

        assertEquals("example-service", response.headers().firstValue("X-JFrog-Service-Id").orElse(null));
        assertEquals("mission-control/1.0.0", response.headers().firstValue("Server").orElse(null));
        assertEquals("DENY", response.headers().firstValue("X-Frame-Options").orElse(null));
        assertEquals("max-age=31536000; includeSubDomains",
                response.headers().firstValue("Strict-Transport-Security").orElse(null));
    }

    @Test
    void applicationHeadersOnlyWithAuthorizationBelow500AndNot401() throws Exception {
        // A 404 with Authorization gets the header, since it is below 500 and not 401; the next
        // three lack it: no Authorization, a 401, and a 500.
        assertTrue(get("/api/ui/items/999", "Authorization", "Bearer token").headers()
                .firstValue("X-JFrog-Service-Id").isPresent());
        assertFalse(get("/api/v1/system/health_check/node").headers().firstValue("X-JFrog-Service-Id").isPresent());
        assertFalse(get("/api/ui/test/unauthorized", "Authorization", "Bearer token").headers()
                .firstValue("X-JFrog-Service-Id").isPresent());
        assertFalse(get("/api/ui/test/database", "Authorization", "Bearer token").headers()
                .firstValue("X-JFrog-Service-Id").isPresent());
    }

    @Test
    void deprecatedPathGetsWarning() throws Exception {
        // No Authorization is sent, so only the warning header is checked.
        HttpResponse<String> response = get("/api/v1/system/health_check/node");

        assertEquals("Deprecated API", response.headers().firstValue("warning").orElse(null));
        assertEquals("OK", json(response).at("/status").asText());
    }

    @Test
    void annotatedStatusReplaces200() throws Exception {
        // 201 replaces the 200 that create would give; 202 stays because the method set it itself.
        assertEquals(201, createItem("{\"name\":\"nut\",\"stock_count\":1}").statusCode());
        assertEquals(202, get("/api/ui/test/accepted").statusCode());
    }

    @Test
    void legacyEntitiesUnderApiUiAreWrappedOnceInData() throws Exception {
        HttpResponse<String> wrapped = createItem("{\"name\":\"washer\",\"stock_count\":3}");
        assertEquals("washer", json(wrapped).at("/data/name").asText());

        // Outside /api/ui the entity comes back as sent, so name is at the top level.
        HttpResponse<String> unwrapped = send("POST", "/api/test/items", "{\"name\":\"bolt\",\"stock_count\":5}");
        assertEquals("bolt", json(unwrapped).at("/name").asText());

        HttpResponse<String> wrapper = get("/api/ui/test/wrapped");
        assertEquals("bolt", json(wrapper).at("/data/name").asText());
    }

    @Test
    void schemaViolationsAnswer400WithOneErrorEach() throws Exception {
        // Both the empty name and the negative count break the schema, and the test expects
        // exactly one error for each.
        HttpResponse<String> response = createItem("{\"name\":\"\",\"stock_count\":-1}");

        assertEquals(400, response.statusCode());
        JsonNode errors = json(response).at("/errors");
        assertEquals(2, errors.size());
        // name is checked by ItemName.json, which ItemDto.json names by $ref
        assertTrue(errors.toString().contains("#/name"), errors.toString());
        assertTrue(errors.toString().contains("#/stock_count"), errors.toString());
    }

    @Test
    void schemaValidationRejectsNonJsonAndFailsOnMissingSchema() throws Exception {
        // A body that is not JSON, sent as JSON, fails schema validation and gives a 400 of type
        // Validation.
        HttpResponse<String> notJson = createItem("name=bolt");
        assertEquals(400, notJson.statusCode());
        assertEquals("Validation", firstError(notJson).at("/type").asText());

        HttpResponse<String> missing = send("POST", "/api/ui/test/missing-schema", "{\"name\":\"bolt\"}");
        assertEquals(500, missing.statusCode());
    }

    @Test
    void webApplicationExceptionKeepsStatusAndMessage() throws Exception {
        HttpResponse<String> response = get("/api/ui/items/999");

        assertEquals(404, response.statusCode());
        assertEquals("Exception", firstError(response).at("/type").asText());
        assertEquals("No item 999", firstError(response).at("/message").asText());
    }

    @Test
    void otherErrorsAnswerWithTheirOwnStatusAndType() throws Exception {
        HttpResponse<String> denied = get("/api/ui/test/denied");
        assertEquals(403, denied.statusCode());
        assertEquals("Authorization", firstError(denied).at("/type").asText());

        HttpResponse<String> database = get("/api/ui/test/database");
        assertEquals(500, database.statusCode());
        assertEquals("Unexpected error has occurred", firstError(database).at("/message").asText());
        assertFalse(database.body().contains(SECRET));

        // A string for an Integer field and a truncated body both fail in Jackson and give the
        // same 400 message.
        HttpResponse<String> wrongType = send("POST", "/api/test/items", "{\"stock_count\":\"many\"}");
        assertEquals(400, wrongType.statusCode());
        assertEquals("Bad Request", firstError(wrongType).at("/message").asText());

        HttpResponse<String> malformed = send("POST", "/api/test/items", "{\"name\":");
        assertEquals(400, malformed.statusCode());
        assertEquals("Bad Request", firstError(malformed).at("/message").asText());
    }

    @Test
    void beanValidationFailureAnswersInvalidInput() throws Exception {
        // 5000 passes the schema, which does not check the maximum, but fails @Max(1000). The
        // detail names the Java property stockCount, not the snake-case JSON name.
        HttpResponse<String> response = createItem("{\"name\":\"bolt\",\"stock_count\":5000}");

        assertEquals(400, response.statusCode());
        assertEquals("Invalid input", firstError(response).at("/message").asText());
        assertTrue(firstError(response).at("/details/0").asText()
                .startsWith("'stockCount' property must be less than or equal to 1000."), response.body());
    }
}
