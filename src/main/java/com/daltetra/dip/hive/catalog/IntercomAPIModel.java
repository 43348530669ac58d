/*
 * Groups the request and response bodies for catalog lookups as nested classes, pairing each Query
 * with the Response that shares its prefix.
 */
package com.daltetra.dip.hive.catalog;

import java.util.List;

public class IntercomAPIModel {

    /**
     * Has no fields, so it serializes to an empty JSON object.
     */
    public static class ListDatabasesQuery {
    }

    public static class ListDatabasesResponse {
        public List<String> databases;
    }

    public static class ListTablesQuery {
        public String dbName;
    }

    public static class ListTablesResponse {
        public List<DSSHiveCatalogTable> tables;
    }

    public static class GetTableQuery {
        public String dbName;
        public String tableName;
    }

    public static class GetTableResponse {
        /**
         * The boolean found lets a reply mark the table as absent, beside the table field.
         */
        public boolean found;
        public DSSHiveCatalogTable table;
    }

    public static class ListPartitionsQuery {
        public String dbName;
        public String tableName;
    }

    public static class ListPartitionsResponse {
        /**
         * The table comes back along with its partition list, so its partition keys are at hand
         * for reading the partitions.
         */
        public DSSHiveCatalogTable table;
        public List<DSSHiveCatalogPartition> partitions;
    }

    /**
     * Names one partition by its Hive partition name rather than by a list of values.
     */
    public static class GetPartitionQuery {
        public String dbName;
        public String tableName;
        public String hivePartitionName;
    }

    public static class GetPartitionResponse {
        public boolean found;
        public DSSHiveCatalogTable table;
        public DSSHiveCatalogPartition partition;
    }
}
