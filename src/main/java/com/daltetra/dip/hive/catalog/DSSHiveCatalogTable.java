/*
 * Describes one catalog table for Hive: its database and table names, its partition key columns,
 * and a nested storage descriptor with data columns, location, formats and serde settings.
 */
package com.daltetra.dip.hive.catalog;

import com.daltetra.dip.coremodel.SchemaColumn;

import java.util.List;
import java.util.Map;

public class DSSHiveCatalogTable {
    public String dbName;
    public String tableName;
    public DSSHiveCatalogTableStorageDescriptor sd;
    public List<SchemaColumn> partitionKeys;

    public static class DSSHiveCatalogTableStorageDescriptor {
        public List<SchemaColumn> columns;
        public String location;
        public String inputFormat;
        public String outputFormat;
        public String serdeName;
        public Map<String, String> serdeParams;
    }
}
