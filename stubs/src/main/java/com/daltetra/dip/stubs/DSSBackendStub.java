// Stand-in for the DSS backend, which can't be had here: it answers the Hive catalog calls
// (/dip/api/tintercom/hive/catalog/<call>) from a catalog file, a JSON list of tables, each with its partitions.
package com.daltetra.dip.stubs;

import com.daltetra.dip.hive.catalog.DSSHiveCatalogPartition;
import com.daltetra.dip.hive.catalog.IntercomAPIModel;
import com.daltetra.dip.rpc.TicketBasedIntercomAPIClient;
import com.daltetra.dip.utils.JSON;
import com.daltetra.hive.metastore.DSSCatalogMetastoreClientDelegate;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class DSSBackendStub extends IntercomAPIModel {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
    }

    public static HttpServer start(int port, String ticket, String catalogFile) throws IOException {
        ListPartitionsResponse[] catalog = JSON.parse(new String(Files.readAllBytes(Paths.get(catalogFile)),
                StandardCharsets.UTF_8), ListPartitionsResponse[].class);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(DSSCatalogMetastoreClientDelegate.API_PREFIX + "hive/catalog/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean allowed = ticket.equals(exchange.getRequestHeaders().getFirst(TicketBasedIntercomAPIClient.TICKET_HEADER));
            Object answer = allowed ? answer(catalog, path.substring(path.lastIndexOf('/') + 1),
                    JSON.parse(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8), GetPartitionQuery.class)) : null;
            byte[] body = JSON.json(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(!allowed ? 403 : answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Object answer(ListPartitionsResponse[] catalog, String call, GetPartitionQuery query) {
        ListDatabasesResponse databases = new ListDatabasesResponse();
        ListTablesResponse tables = new ListTablesResponse();
        databases.databases = new ArrayList<>();
        tables.tables = new ArrayList<>();
        ListPartitionsResponse entry = null;
        for (ListPartitionsResponse e : catalog) {
            if (!databases.databases.contains(e.table.dbName)) {
                databases.databases.add(e.table.dbName);
            }
            if (e.table.dbName.equals(query.dbName)) {
                tables.tables.add(e.table);
                entry = e.table.tableName.equals(query.tableName) ? e : entry;
            }
        }
        if (call.equals("list-databases")) {
            return databases;
        } else if (call.equals("list-tables")) {
            return tables;
        } else if (call.equals("get-table")) {
            GetTableResponse table = new GetTableResponse();
            table.found = entry != null;
            table.table = table.found ? entry.table : null;
            return table;
        } else if (entry == null || !call.equals("get-partition")) {
            return call.equals("list-partitions") ? entry : null;
        }
        GetPartitionResponse partition = new GetPartitionResponse();
        partition.table = entry.table;
        for (DSSHiveCatalogPartition p : entry.partitions) {
            // "key=value,key=value" holds the values that the delegate joins with "/"
            if (p.hivePartitionName.replaceAll("[^,=]+=", "").replace(',', '/').equals(query.hivePartitionName)) {
                partition.found = true;
                partition.partition = p;
            }
        }
        return partition;
    }
}
