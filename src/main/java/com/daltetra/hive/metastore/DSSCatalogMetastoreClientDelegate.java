/*
 * Answers Hive metastore calls by querying a remote catalog over an intercom API client, then
 * converting the replies into Hive Thrift objects. Each read passes an endpoint path under
 * API_PREFIX, a response class and a query object to the client, and IOExceptions are wrapped into
 * MetaException. Databases, tables and partitions can only be read; create, alter and drop throw
 * UnsupportedOperationException. Partition filtering fetches the table's full partition list and
 * tests each partition in memory against the Hive filter expression tree with a nested visitor
 * class. Roles, privileges and functions get fixed answers: a single implicit "public" role, null
 * privileges and no functions.
 */
package com.daltetra.hive.metastore;

import com.daltetra.dip.hive.catalog.DSSHiveCatalogPartition;
import com.daltetra.dip.hive.catalog.DSSHiveCatalogTable;
import com.daltetra.dip.hive.catalog.IntercomAPIModel;
import com.daltetra.dip.rpc.TicketBasedIntercomAPIClient;
import com.daltetra.dip.utils.JSON;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.Warehouse;
import org.apache.hadoop.hive.metastore.api.Database;
import org.apache.hadoop.hive.metastore.api.FieldSchema;
import org.apache.hadoop.hive.metastore.api.HiveObjectRef;
import org.apache.hadoop.hive.metastore.api.MetaException;
import org.apache.hadoop.hive.metastore.api.NoSuchObjectException;
import org.apache.hadoop.hive.metastore.api.Partition;
import org.apache.hadoop.hive.metastore.api.PrincipalPrivilegeSet;
import org.apache.hadoop.hive.metastore.api.PrincipalType;
import org.apache.hadoop.hive.metastore.api.Role;
import org.apache.hadoop.hive.metastore.api.Table;
import org.apache.hadoop.hive.metastore.api.UnknownDBException;
import org.apache.hadoop.hive.metastore.api.UnknownTableException;
import org.apache.hadoop.hive.metastore.parser.ExpressionTree;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class DSSCatalogMetastoreClientDelegate {
    /**
     * Every endpoint path is built by appending a catalog route such as "hive/catalog/get-table"
     * to this prefix.
     */
    public static final String API_PREFIX = "/dip/api/tintercom/";

    private static final Logger logger = Logger.getLogger("dku.hive.catalog");
    /**
     * A single shared list, with a creation time of 0 and "public" as the owner, which listRoles
     * hands out unchanged on every call.
     */
    private static final List<Role> implicitRoles = Lists.newArrayList(new Role("public", 0, "public"));
    private final TicketBasedIntercomAPIClient apiClient;
    private final HiveConf conf;

    public DSSCatalogMetastoreClientDelegate(HiveConf conf, TicketBasedIntercomAPIClient apiClient, Warehouse wh) throws MetaException{
        this.conf = conf;
        this.apiClient = apiClient;
    }

    /**
     * MetaException only takes a message, so initCause attaches the original exception to keep its
     * stack trace.
     */
    private MetaException wrap(String msg, Exception e) {
        MetaException me = new MetaException(msg);
        me.initCause(e);
        return me;
    }

    public void createDatabase(Database database) throws TException {
        throw new UnsupportedOperationException("createDatabase is not supported");
    }

    public Database getDatabase(String name) throws TException {
        try {
            IntercomAPIModel.ListDatabasesResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/list-databases", IntercomAPIModel.ListDatabasesResponse.class, new IntercomAPIModel.ListDatabasesQuery());
            // A database counts as present only if the catalog lists it by exact name.
            if (resp.databases.contains(name)) {
                return DSSHiveCatalogToHiveConverter.convertDatabase(name);
            }
            // "default" always resolves, even when the catalog does not list it.
            if ("default".equals(name)) {
                return DSSHiveCatalogToHiveConverter.convertDatabase(name);
            }
            // This is thrown inside the try but is not an IOException, so it reaches the caller
            // unwrapped; databaseExists depends on that.
            throw new NoSuchObjectException("Database not found in DSS catalog: "+name);
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to get database", e);
        }
    }

    public List<String> getDatabases(String pattern) throws TException {
        try {
            // Turns a Hive glob into a regex by replacing each "*" with ".*"; for example "sales*"
            // becomes "sales.*". Pattern.matches must match the whole name, so it matches
            // "sales_eu" but not "old_sales".
            if (pattern == null || pattern.equals("*")) {
                pattern = ".*";
            } else {
                pattern = pattern.replace("*", ".*");
            }
            IntercomAPIModel.ListDatabasesResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/list-databases", IntercomAPIModel.ListDatabasesResponse.class, new IntercomAPIModel.ListDatabasesQuery());
            List<String> ret = Lists.newArrayList();
            for (String db : resp.databases) {
                if (Pattern.matches(pattern, db)) {
                    ret.add(db);
                }
            }
            // Adds "default" at the end when the pattern allows it, so listing agrees with
            // getDatabase, which always accepts "default".
            if (!ret.contains("default") && Pattern.matches(pattern, "default")) {
                ret.add("default");
            }
            return ret;
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to get database", e);
        }
    }

    public void alterDatabase(String databaseName, Database database) throws TException {
        throw new UnsupportedOperationException("alterDatabase is not supported");
    }

    public void dropDatabase(String name, boolean deleteData, boolean ignoreUnknownDb, boolean cascade) throws TException {
        throw new UnsupportedOperationException("dropDatabase is not supported");
    }

    public boolean databaseExists(String dbName) throws TException {
        // Rejects a null or empty name before any remote call.
        Preconditions.checkArgument(StringUtils.isNotEmpty(dbName), "dbName cannot be null or empty");
        try {
            getDatabase(dbName);
        } catch (NoSuchObjectException e) {
            return false;
        } catch (Exception e) {
            throw new MetaException(e.getMessage());
        }
        return true;
    }

    /* Table methods */

    public void createTable(Table tbl) throws TException {
        throw new UnsupportedOperationException("createTable is not supported");
    }

    public boolean tableExists(String databaseName, String tableName) throws TException {
        try {
            IntercomAPIModel.GetTableQuery gtq = new IntercomAPIModel.GetTableQuery();
            gtq.dbName = databaseName;
            gtq.tableName = tableName;
            IntercomAPIModel.GetTableResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/get-table", IntercomAPIModel.GetTableResponse.class, gtq);
            // Existence comes straight from the found flag; the table body is not converted.
            return resp.found;
        } catch (Exception  e) {
            String msg = "Unable to check table exist: ";
            logger.error(msg, e);
            throw new MetaException(msg + e);
        }
    }

    public Table getTable(String dbName, String tableName) throws TException {
        try {
            IntercomAPIModel.GetTableQuery gtq = new IntercomAPIModel.GetTableQuery();
            gtq.dbName = dbName;
            gtq.tableName = tableName;
            IntercomAPIModel.GetTableResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/get-table", IntercomAPIModel.GetTableResponse.class, gtq);
            // A missing table raises NoSuchObjectException, which gets past the IOException
            // handler, so callers can tell a missing table from a call failure.
            if (!resp.found) {
                throw new NoSuchObjectException("Table not found db="+ dbName +" table="+tableName);
            }
            return DSSHiveCatalogToHiveConverter.convertTable(resp.table);
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to get table", e);
        }
    }

    public List<String> getTables(String dbname, String pattern) throws TException {
        try {
            IntercomAPIModel.ListTablesQuery ltq = new IntercomAPIModel.ListTablesQuery();
            ltq.dbName = dbname;
            // Uses the same glob-to-regex conversion as getDatabases, applied to each returned
            // table name.
            if (pattern == null || pattern.equals("*")) {
                pattern = ".*";
            } else {
                pattern = pattern.replace("*", ".*");
            }
            IntercomAPIModel.ListTablesResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/list-tables", IntercomAPIModel.ListTablesResponse.class, ltq);
            List<String> ret = Lists.newArrayList();
            for (DSSHiveCatalogTable table : resp.tables) {
                if (Pattern.matches(pattern, table.tableName)) {
                    ret.add(table.tableName);
                }
            }
            return ret;
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to list table", e);
        }
    }

    public List<String> listPartitionNames(String databaseName, String tableName, List<String> values, short max) throws TException {
        // Called only for its side effect: it throws NoSuchObjectException when the table is
        // missing, before any partition call is made.
        getTable(databaseName, tableName);
        // Only a null values list is accepted; any non-null list, even an empty one, is rejected.
        if (values != null) {
            throw new UnsupportedOperationException("Filtering partitions list is not supported");
        }
        IntercomAPIModel.ListPartitionsQuery ltq = new IntercomAPIModel.ListPartitionsQuery();
        ltq.dbName = databaseName;
        ltq.tableName = tableName;
        try {
            IntercomAPIModel.ListPartitionsResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/list-partitions", IntercomAPIModel.ListPartitionsResponse.class, ltq);
            List<String > ret = new ArrayList<String>();
            // Names are returned in the order the catalog sends them.
            for (DSSHiveCatalogPartition cp : resp.partitions) {
                ret.add(cp.hivePartitionName);
            }
            return ret;
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to list table", e);
        }
    }


    public List<Partition> getPartitionsByNames(String databaseName, String tableName, List<String> partitionNames) throws TException {
        Preconditions.checkArgument(StringUtils.isNotEmpty(databaseName), "databaseName cannot be null or empty");
        Preconditions.checkArgument(StringUtils.isNotEmpty(tableName), "tableName cannot be null or empty");
        Preconditions.checkNotNull(partitionNames, "partitionNames cannot be null");
        IntercomAPIModel.ListPartitionsQuery ltq = new IntercomAPIModel.ListPartitionsQuery();
        ltq.dbName = databaseName;
        ltq.tableName = tableName;
        try {
            // Fetches every partition of the table and keeps the ones whose hivePartitionName
            // appears in partitionNames. Requested names that do not exist are skipped without an
            // error, and the result follows catalog order, not request order.
            IntercomAPIModel.ListPartitionsResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/list-partitions", IntercomAPIModel.ListPartitionsResponse.class, ltq);
            List<Partition> ret = new ArrayList<Partition>();
            for (DSSHiveCatalogPartition p : resp.partitions) {
                if (partitionNames.contains(p.hivePartitionName)) {
                    ret.add(DSSHiveCatalogToHiveConverter.convertPartition(resp.table, p));
                }
            }
            return ret;
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to list table", e);
        }
    }

    public Partition getPartition(String dbName, String tblName, String partitionName) throws TException {
        // Splits a name such as "country=fr/city=lyon" into its values ["fr", "lyon"] and looks
        // the partition up by those values.
        return getPartition(dbName, tblName, partitionNameToVals(partitionName));
    }

    public Partition getPartition(String dbName, String tblName, List<String> values) throws TException {
        Preconditions.checkArgument(StringUtils.isNotEmpty(dbName), "dbName cannot be null or empty");
        Preconditions.checkArgument(StringUtils.isNotEmpty(tblName), "tblName cannot be null or empty");
        Preconditions.checkNotNull(values, "values cannot be null");
        // The lookup key is the values alone, joined with "/": ["fr", "lyon"] becomes "fr/lyon",
        // with no key names.
        String hivePartitionName = org.apache.commons.lang.StringUtils.join(values, "/");
        IntercomAPIModel.GetPartitionQuery gtq = new IntercomAPIModel.GetPartitionQuery();
        gtq.dbName = dbName;
        gtq.tableName = tblName;
        gtq.hivePartitionName = hivePartitionName;
        try {
            IntercomAPIModel.GetPartitionResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/get-partition", IntercomAPIModel.GetPartitionResponse.class, gtq);
            // Unlike getTable, a missing partition returns null instead of throwing, so callers
            // must check for null.
            if (!resp.found) {
                logger.info("No partition dbName = " + dbName + ", tblName = " + tblName+ ", values = " + values);
                return null;
            }
            return DSSHiveCatalogToHiveConverter.convertPartition(resp.table, resp.partition);
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to get partition", e);
        }
    }



    /**
     * Decides whether one partition satisfies a Hive filter expression tree. matchStack holds one
     * MatchState per open tree node, and each state collects the boolean results of that node's
     * children. pvalues maps each partition key name to this partition's value. A non-EQUALS leaf
     * is recorded in exception instead of being thrown, because traversal continues until
     * shouldStop is checked.
     */
    private static class PartitionFilterVerifier extends ExpressionTree.TreeVisitor {
        private Map<String,String> pvalues = new HashMap<>();

        private MetaException exception;

        static class MatchState {
            List<Boolean> matched = new ArrayList<>();
        }

        List<MatchState> matchStack = new ArrayList<>();

        /**
         * Parses hivePartitionName as comma-separated key=value pairs and keeps the value after
         * each "="; for example "country=fr,city=lyon" gives ["fr", "lyon"]. Values are paired
         * with partitionKeys by position, not by the key names in the string, so the name needs at
         * least one pair per key and each pair needs an "=".
         */
        private PartitionFilterVerifier(DSSHiveCatalogTable table, DSSHiveCatalogPartition partition) throws TException {
            List<String> values = new ArrayList<>();
            for (String v: partition.hivePartitionName.split(",")) {
                String[] chunks = v.split("=");
                values.add(chunks[1]);
            }
            if (logger.isTraceEnabled())  {
                logger.trace("VALUES= "+ JSON.json(values));
                logger.trace("PATITION KEYS= "+ JSON.json(table.partitionKeys));
            }
            for (int i=0; i<table.partitionKeys.size(); i++) {
                pvalues.put(table.partitionKeys.get(i).getName(), values.get(i));
            }
            // The root state receives the result of the top-level node, so matches can read
            // exactly one result after the visit.
            matchStack.add(new MatchState());
        }


        private static boolean matches(ExpressionTree tree, DSSHiveCatalogTable table, DSSHiveCatalogPartition partition) throws TException {
            PartitionFilterVerifier verifier = new PartitionFilterVerifier(table, partition);
            if (logger.isTraceEnabled()) logger.trace("Visiting");
            // Any error from a leaf is raised here after traversal instead of from inside the
            // visitor.
            tree.accept(verifier);
            if (verifier.exception != null) throw verifier.exception;
            if (logger.isTraceEnabled()) logger.trace("Visited");


            // Checks that every node pushed was also popped and that the root holds a single
            // result; otherwise Validate throws IllegalArgumentException.
            Validate.isTrue(verifier.matchStack.size() == 1);
            Validate.isTrue(verifier.matchStack.get(0).matched.size() == 1);
            return verifier.matchStack.get(0).matched.get(0);
        }


        @Override
        protected void beginTreeNode(ExpressionTree.TreeNode node) throws MetaException {
            if (logger.isTraceEnabled()) logger.trace("BEGIN tree node op="+node.getAndOr());
            // Opens a fresh state to collect this node's child results until endTreeNode combines
            // them.
            matchStack.add(new MatchState());
        }

        @Override
        protected void midTreeNode(ExpressionTree.TreeNode node) throws MetaException {
            if (logger.isTraceEnabled()) logger.trace("MID tree node op="+node.getAndOr());
        }

        @Override
        protected void endTreeNode(ExpressionTree.TreeNode node) throws MetaException {
            if (logger.isTraceEnabled()) logger.trace("END tree node op="+node.getAndOr());
            // Pops this node's state and folds its children with the node's operator. AND starts
            // true and OR starts false, so a node with no recorded children yields true for AND
            // and false for OR. For example, "country='fr' AND city='nice'" against country=fr,
            // city=lyon collects [true, false], and the AND gives false.
            MatchState treeMatchState = matchStack.get(matchStack.size()-1);
            matchStack.remove(matchStack.size()-1);
            boolean treeMatches = false;
            switch(node.getAndOr()) {
                case AND:
                    treeMatches = true;
                    for (Boolean ms : treeMatchState.matched) {
                        treeMatches &= ms;
                    }
                    break;
                case OR:
                    treeMatches = false;
                    for (Boolean ms : treeMatchState.matched) {
                        treeMatches |= ms;
                    }
                    break;
            }
            // The combined result becomes one child result of the enclosing node, or of the root
            // state.
            matchStack.get(matchStack.size()-1).matched.add(treeMatches);
        }

        @Override
        protected boolean shouldStop() {
            // Once a leaf has recorded an unsupported operator, this tells the tree traversal to
            // stop visiting further nodes.
            return exception != null;
        }

        @Override
        public void visit(ExpressionTree.LeafNode node) throws MetaException {
            if (logger.isTraceEnabled()) logger.trace("VISIT leaf "+node.keyName);
            switch(node.operator) {
                case EQUALS:
                    if (logger.isTraceEnabled()) logger.trace("Visiting node keyName="+ node.keyName+" val="+node.value+" op="+node.operator);
                    // A key the partition does not have yields null, and StringUtils.equals(null,
                    // x) is false, so such a leaf never matches.
                    String val = pvalues.get(node.keyName);
                    if (logger.isTraceEnabled()) logger.trace("value for p:"+ val);
                    // The filter value is compared as a string, so a numeric literal 5 matches the
                    // stored value "5".
                    boolean matches = org.apache.commons.lang.StringUtils.equals(val, String.valueOf(node.value));
                    if (logger.isTraceEnabled()) logger.trace("matched: "+matches);
                    matchStack.get(matchStack.size()-1).matched.add(matches);
                    break;
                default:
                    // The visit only records the error here; matches throws it after traversal
                    // ends.
                    exception = new MetaException("only EQUALS partition filter operator  is unsupported");
                    return;
            }
        }
    }

    public List<Partition> getPartitions(String databaseName, String tableName, ExpressionTree filter, long max) throws TException {
        Preconditions.checkArgument(StringUtils.isNotEmpty(databaseName), "databaseName cannot be null or empty");
        Preconditions.checkArgument(StringUtils.isNotEmpty(tableName), "tableName cannot be null or empty");
        IntercomAPIModel.ListPartitionsQuery ltq = new IntercomAPIModel.ListPartitionsQuery();
        ltq.dbName = databaseName;
        ltq.tableName = tableName;
        try {
            IntercomAPIModel.ListPartitionsResponse resp = apiClient.postObject(API_PREFIX +"hive/catalog/list-partitions", IntercomAPIModel.ListPartitionsResponse.class, ltq);
            List<Partition> ret = new ArrayList<>();
            for (DSSHiveCatalogPartition p : resp.partitions) {

                logger.info("Matching partion  " + JSON.json(p) + " against filter: " + JSON.json(filter));
                // A null filter keeps every partition; otherwise each partition is checked on its
                // own against the whole tree.
                if (filter != null && !PartitionFilterVerifier.matches(filter, resp.table, p)) {
                        logger.info("no  match");
                        continue;
                }
                ret.add(DSSHiveCatalogToHiveConverter.convertPartition(resp.table, p));
            }
            // The count is logged as kept over total, for example "3/10".
            logger.info("Returning a list of "+ret.size() + "/" + resp.partitions.size() +" after filtering");
            return ret;
        } catch (IOException e) {
            logger.warn("Call failed", e);
            throw wrap("Failed to list partitions", e);
        }
    }

    public static List<String> partitionNameToVals(String name) throws TException {
        Preconditions.checkNotNull(name, "name cannot be null");
        // An empty name means an unpartitioned spec and gives an empty list, without calling
        // Warehouse.
        if (name.isEmpty()) {
            return Lists.newArrayList();
        }
        // LinkedHashMap keeps the key order of the name, so the values come out in partition-key
        // order, for example "a=1/b=2" gives ["1", "2"].
        LinkedHashMap<String, String> map = Warehouse.makeSpecFromName(name);
        List<String> vals = Lists.newArrayList();
        vals.addAll(map.values());
        return vals;
    }


    /* User & Privileges */

    public List<Role> listRoles(String principalName, PrincipalType principalType) throws TException {
        // Every user gets the same implicit "public" role; any other principal type throws.
        if (principalType == PrincipalType.USER) {
            return implicitRoles;
        }
        throw new UnsupportedOperationException("listRoles is only supported for "+PrincipalType.USER + " Principal type");
    }


    public List<String> listRoleNames() throws TException {
        return Lists.newArrayList("public");
    }


    public PrincipalPrivilegeSet getPrivilegeSet(HiveObjectRef objectRef, String user, List<String> groups) throws TException {
        return null;
    }

    /* Functions */

    public List<String> getFunctions(String dbName, String pattern) throws TException {
        return new ArrayList<>();
    }


    public List<FieldSchema> getFields(String db, String tableName) throws MetaException, TException, UnknownTableException, UnknownDBException {
        // Gives the storage descriptor columns of the converted table; Hive Table objects keep
        // partition keys separately, and they are not added here.
        return getTable(db, tableName).getSd().getCols();
    }


    public List<FieldSchema> getSchema(String db, String tableName) throws TException, UnknownTableException, UnknownDBException {
        // Same lookup as getFields, so a missing table raises NoSuchObjectException through
        // getTable.
        return getTable(db, tableName).getSd().getCols();
    }
}
