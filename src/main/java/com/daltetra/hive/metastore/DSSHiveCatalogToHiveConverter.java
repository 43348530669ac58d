/*
 * Converts DSS catalog objects for databases, tables, storage descriptors and partitions into Hive
 * metastore API objects. Tables are always built as external tables with a placeholder owner and
 * zero times, with their storage descriptor and partition keys produced by the column and
 * descriptor converters. Each partition gets a newly built copy of its parent table's storage
 * descriptor, with only the location replaced by the partition's own. Partition values are parsed
 * out of the Hive partition name string.
 */
package com.daltetra.hive.metastore;

import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.hive.HiveSchemaHandler;
import com.daltetra.dip.hive.catalog.DSSHiveCatalogPartition;
import com.daltetra.dip.hive.catalog.DSSHiveCatalogTable;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.hadoop.hive.metastore.api.Database;
import org.apache.hadoop.hive.metastore.api.FieldSchema;
import org.apache.hadoop.hive.metastore.api.Partition;
import org.apache.hadoop.hive.metastore.api.SerDeInfo;
import org.apache.hadoop.hive.metastore.api.StorageDescriptor;
import org.apache.hadoop.hive.metastore.api.Table;
import org.apache.log4j.Logger;

public class DSSHiveCatalogToHiveConverter {

    private static final Logger logger = Logger.getLogger("dku.hive.catalog");


    public static Database convertDatabase(String databaseName) {
        Database ret = new Database();
        ret.setName(databaseName);
        ret.setDescription("DSS database " + databaseName);
        // The location and parameters are set to an empty string and an empty map rather than left
        // unset.
        ret.setLocationUri("");
        ret.setParameters(new HashMap<>());
        return ret;
    }

    public static FieldSchema convertFieldSchema(final SchemaColumn column) {
        FieldSchema ret = new FieldSchema();
        // The Hive type is derived by HiveSchemaHandler from the whole column, not only from its
        // type name.
        ret.setType(HiveSchemaHandler.hiveTypeFromSchemaType(column));
        ret.setName(column.getName());
        ret.setComment(column.comment);
        return ret;
    }

    public static List<FieldSchema> convertFieldSchemaList(final List<SchemaColumn> columns) {
        List<FieldSchema> retList = new ArrayList<>();
        // A null column list yields an empty list, so a table or descriptor without columns still
        // converts.
        if (columns == null) {
            return retList;
        }
        for (SchemaColumn column : columns) {
            retList.add(convertFieldSchema(column));
        }
        return retList;
    }

    public static Table convertTable(DSSHiveCatalogTable table) {
        // Logs the whole table as JSON at info level on every conversion.
        logger.info("Converting table to hive: " + JSON.json(table));
        Table ret = new Table();
        ret.setTableType("EXTERNAL_TABLE");
        ret.setDbName(table.dbName);
        ret.setTableName(table.tableName);
        ret.setCreateTime(0);
        ret.setOwner("nobody");
        ret.setLastAccessTime(0);
        ret.setRetention(0);
        // table.sd must not be null, because convertStorageDescriptor reads its fields directly.
        ret.setSd(convertStorageDescriptor(table.sd));
        ret.setPartitionKeys(convertFieldSchemaList(table.partitionKeys));
        ret.setParameters(new HashMap<>());
        return ret;
    }

    public static StorageDescriptor convertStorageDescriptor(DSSHiveCatalogTable.DSSHiveCatalogTableStorageDescriptor sd) {
        StorageDescriptor ret = new StorageDescriptor();
        ret.setCols(convertFieldSchemaList(sd.columns));
        ret.setLocation(sd.location);
        ret.setInputFormat(sd.inputFormat);
        ret.setOutputFormat(sd.outputFormat);
        ret.setParameters(new HashMap<>());

        SerDeInfo sdi = new SerDeInfo();
        sdi.setSerializationLib(sd.serdeName);
        // The serde name becomes the serialization library, and the serde parameters are passed on
        // as the catalog holds them.
        sdi.setParameters(sd.serdeParams);
        ret.setSerdeInfo(sdi);
        ret.setSerdeInfoIsSet(true);
        return ret;
    }

    public static Partition convertPartition(DSSHiveCatalogTable catalogTable, DSSHiveCatalogPartition partition) {
        Partition tgt = new Partition();
        tgt.setDbName(catalogTable.dbName);
        tgt.setParameters(new HashMap<>());
        tgt.setTableName(catalogTable.tableName);

        logger.info("Converting " + partition.hivePartitionName + " to values");
        List<String> vals = new ArrayList<>();
        // For "country=fr,city=lyon" this gives the values ["fr", "lyon"] in name order, and the
        // keys are dropped. A piece with no '=' makes chunks[1] throw, and a value that itself
        // contains '=' keeps only the text before its second '='.
        for (String v: partition.hivePartitionName.split(",")) {
            String[] chunks = v.split("=");
            vals.add(chunks[1]);
        }
        tgt.setValues(vals);
        tgt.setValuesIsSet(true);

        // A new descriptor is built on each call, so setting this partition's location leaves the
        // table and other partitions untouched.
        StorageDescriptor sd = DSSHiveCatalogToHiveConverter.convertStorageDescriptor(catalogTable.sd);
        sd.setLocation(partition.location);
        tgt.setSd(sd);
        return tgt;
    }

    public static List<Partition> convertPartitions(DSSHiveCatalogTable dbPartitionedTable,
                                                        List<DSSHiveCatalogPartition> catalogPartitions) {
        // Keeps the input order. catalogPartitions must not be null.
        final List<Partition> target = Lists.newArrayList();
        for (DSSHiveCatalogPartition catalogPartition: catalogPartitions) {
            target.add(convertPartition(dbPartitionedTable,  catalogPartition));
        }
        return target;
    }
}
