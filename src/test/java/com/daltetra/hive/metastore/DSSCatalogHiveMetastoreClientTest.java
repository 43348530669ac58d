/*
 * Exercises the metastore client end to end against a backend started once for the class by
 * DSSBackendStub, with a ticket value and a catalog resource path. Each test runs a chain of read
 * assertions. Where an exception is declared, the test ends with the one call that must throw it.
 */
package com.daltetra.hive.metastore;

import com.daltetra.dip.stubs.DSSBackendStub;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.IMetaStoreClient;
import org.apache.hadoop.hive.metastore.api.MetaException;
import org.apache.hadoop.hive.metastore.api.NoSuchObjectException;
import org.apache.hadoop.hive.metastore.api.PrincipalType;
import org.apache.hadoop.hive.metastore.api.Table;
import org.junit.BeforeClass;
import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class DSSCatalogHiveMetastoreClientTest {
    private static String url;
    private static IMetaStoreClient client;

    @BeforeClass
    public static void start() throws Exception {
        // The URL uses the port read back from the started backend rather than a fixed number.
        url = "http://127.0.0.1:" + DSSBackendStub.start(0, "ticket", "stubs/catalog.json").getAddress().getPort();
        client = connect("ticket");
    }

    /**
     * Builds a client through the factory, with the URL and the given ticket stored under the same
     * two keys the client constructor reads.
     */
    private static IMetaStoreClient connect(String ticket) throws MetaException {
        HiveConf conf = new HiveConf();
        conf.set("dss.intercom.url", url);
        conf.set("dss.intercom.ticket", ticket);
        return new DSSCatalogHiveMetaStoreClientFactory().createMetaStoreClient(conf, null, false, new ConcurrentHashMap<String, Long>());
    }

    /**
     * A ticket the backend wasn't started with must surface as MetaException on the first remote
     * call; an IOException or any other type fails the test.
     */
    @Test(expected = MetaException.class)
    public void wrongTicketIsRefused() throws Exception {
        connect("wrong").getAllDatabases();
    }

    /**
     * JUnit passes this test only if the last call throws NoSuchObjectException. An earlier failed
     * assertion throws AssertionError and fails the test instead.
     */
    @Test(expected = NoSuchObjectException.class)
    public void databases() throws Exception {
        assertEquals(asList("sales", "default"), client.getAllDatabases());
        assertEquals(asList("default"), client.getDatabases("d*"));
        assertEquals("sales", client.getDatabase("sales").getName());
        client.getDatabase("salse");
    }

    /**
     * Checks listing, pattern matching, table metadata and type names. It then checks a missing
     * table: tableExists answers false while getTable throws.
     */
    @Test(expected = NoSuchObjectException.class)
    public void tables() throws Exception {
        assertEquals(asList("orders", "shops"), client.getAllTables("sales"));
        assertEquals(asList("shops"), client.getTables("sales", "s*"));
        Table table = client.getTable("sales", "orders");
        assertEquals("/data/orders", table.getSd().getLocation());
        assertEquals("country", table.getPartitionKeys().get(1).getName());
        assertEquals("timestamp", client.getFields("sales", "orders").get(1).getType());
        assertEquals("string", client.getSchema("sales", "shops").get(1).getType());
        assertFalse(client.tableExists("sales", "nope"));
        client.getTable("sales", "nope");
    }

    /**
     * Listing the full names must return three names in this exact order, and the call with a
     * partial value list must then throw UnsupportedOperationException.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void partitionNames() throws Exception {
        assertEquals(asList("day=2026-12-01,country=fr", "day=2026-12-01,country=de", "day=2026-12-02,country=fr"),
                client.listPartitionNames("sales", "orders", (short) -1));
        client.listPartitionNames("sales", "orders", asList("2026-12-01"), (short) -1);
    }

    /**
     * Covers the single-partition lookups by name list, by values with auth info, and by name; a
     * value list that matches nothing yields null, not an exception.
     */
    @Test
    public void partitions() throws Exception {
        String location = "/data/orders/2026-12-02/fr";
        assertEquals(location, client.getPartitionsByNames("sales", "orders", asList("day=2026-12-02,country=fr")).get(0).getSd().getLocation());
        assertEquals(location, client.getPartitionWithAuthInfo("sales", "orders", asList("2026-12-02", "fr"), "me", null).getSd().getLocation());
        assertEquals(asList("2026-12-01", "de"), client.getPartition("sales", "orders", "day=2026-12-01/country=de").getValues());
        assertNull(client.getPartition("sales", "orders", asList("2026-12-09", "fr")));
    }

    /**
     * The OR filter's first match must be the de partition, and the AND filter must narrow to one
     * partition. A greater-than comparison must then end in MetaException.
     */
    @Test(expected = MetaException.class)
    public void filterPartitions() throws Exception {
        assertEquals(3, client.listPartitions("sales", "orders", (short) -1).size());
        assertEquals(asList("2026-12-01", "de"),
                client.listPartitionsByFilter("sales", "orders", "country = \"de\" or day = \"2026-12-09\"", (short) -1).get(0).getValues());
        assertEquals(1, client.listPartitionsByFilter("sales", "orders", "day = \"2026-12-01\" and country = \"fr\"", (short) -1).size());
        client.listPartitionsByFilter("sales", "orders", "day > \"2026-12-01\"", (short) -1);
    }

    /**
     * Checks the role, privilege and function reads, then requires createTable with an empty Table
     * to throw UnsupportedOperationException.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void catalogRightsAndWrites() throws Exception {
        assertEquals("public", client.list_roles("me", PrincipalType.USER).get(0).getRoleName());
        assertEquals(asList("public"), client.listRoleNames());
        assertNull(client.get_privilege_set(null, "me", null));
        assertTrue(client.getFunctions("sales", ".*").isEmpty());
        client.createTable(new Table());
    }
}
