/*
 * Sends a query object as a JSON HTTP POST to the base URL plus a path, with the ticket in a
 * header, and parses a 200 reply body into the requested class. Each call opens and closes its own
 * connection, so an instance keeps only its two final strings and no per-call state.
 */
package com.daltetra.dip.rpc;

import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class TicketBasedIntercomAPIClient {
    public static final String TICKET_HEADER = "X-DKU-APITicket";

    private final String baseURL;
    private final String ticket;

    public TicketBasedIntercomAPIClient(String baseURL, String ticket) {
        this.baseURL = baseURL;
        this.ticket = ticket;
    }

    public <T> T postObject(String path, Class<T> responseClass, Object query) throws IOException {
        // The URL is built by plain concatenation, so path must supply any slash the base lacks.
        HttpURLConnection conn = (HttpURLConnection) new URL(baseURL + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty(TICKET_HEADER, ticket);
            try (OutputStream os = conn.getOutputStream()) {
                // The body is encoded as UTF-8, the same charset used to decode the reply.
                os.write(JSON.json(query).getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any status other than 200, other 2xx codes included, becomes an IOException naming
            // the path, and the reply body is not read.
            if (status != 200) {
                throw new IOException("Call to " + path + " failed with HTTP status " + status);
            }
            try (InputStream is = conn.getInputStream()) {
                return JSON.parse(IOUtils.toString(is, StandardCharsets.UTF_8), responseClass);
            }
        } finally {
            // This runs on success and on failure, so the connection is released even when the
            // status check or the parsing throws.
            conn.disconnect();
        }
    }
}
