/*
 * Implements Hive's metastore client interface on top of a remote catalog reached over HTTP. The
 * constructor reads the service URL and ticket from the Hive configuration, builds a
 * JSON-over-POST client from them, and hands that client and a Warehouse to a delegate that serves
 * every forwarded call. Each method either forwards to the delegate, sometimes after filling in a
 * fixed pattern or a null filter, returns a constant, does nothing, or throws
 * UnsupportedOperationException. The only write calls forwarded are createTable, createDatabase,
 * alterDatabase and the four-argument dropDatabase.
 */
package com.daltetra.hive.metastore;

import com.daltetra.dip.rpc.TicketBasedIntercomAPIClient;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.hadoop.hive.common.ObjectPair;
import org.apache.hadoop.hive.common.ValidTxnList;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaHookLoader;
import org.apache.hadoop.hive.metastore.IMetaStoreClient;
import org.apache.hadoop.hive.metastore.PartFilterExprUtil;
import org.apache.hadoop.hive.metastore.PartitionDropOptions;
import org.apache.hadoop.hive.metastore.TableType;
import org.apache.hadoop.hive.metastore.Warehouse;
import org.apache.hadoop.hive.metastore.api.*;
import org.apache.hadoop.hive.metastore.partition.spec.PartitionSpecProxy;
import org.apache.thrift.TException;

/**
 * A forwarded method can have a sibling overload that still throws, as with getTables, tableExists
 * and dropDatabase, so callers must use the exact overloads that are forwarded.
 */
public class DSSCatalogHiveMetastoreClient implements IMetaStoreClient {

    /**
     * The only state in the class, set once in the constructor, so no call order is required after
     * construction.
     */
    private final DSSCatalogMetastoreClientDelegate delegate;

    /**
     * The two dss.intercom keys are read once here, and the HTTP client keeps them in final
     * fields, so later changes to conf don't reach it.
     */
    public DSSCatalogHiveMetastoreClient(HiveConf conf, HiveMetaHookLoader hookLoader) throws MetaException {
        TicketBasedIntercomAPIClient apiClient = new TicketBasedIntercomAPIClient(conf.get("dss.intercom.url"), conf.get("dss.intercom.ticket"));
        // The same conf feeds the Warehouse, whose constructor can throw MetaException, and this
        // constructor passes that exception on.
        this.delegate = new DSSCatalogMetastoreClientDelegate(conf, apiClient, new Warehouse(conf));
    }

    /**
     * Builds the exception rather than throwing it, so call sites write throw unsupported(name)
     * and the compiler accepts methods with return types that have no return statement. The
     * exception is unchecked, so it fits signatures without a throws clause; for example, the
     * message reads "dropTable is not supported".
     */
    private static UnsupportedOperationException unsupported(String method) {
        return new UnsupportedOperationException(method + " is not supported");
    }

    /**
     * Returns true for any conf, so a caller that checks compatibility before reusing a client
     * keeps this one.
     */
    public boolean isCompatibleWith(HiveConf conf) {
        return true;
    }

    /**
     * The value is dropped, and the client keeps no record of it.
     */
    public void setHiveAddedJars(String addedJars) {
    }

    /**
     * Returning false marks the metastore as remote rather than embedded in this process.
     */
    public boolean isLocalMetaStore() {
        return false;
    }

    /**
     * Does nothing, because the wrapper holds no connection of its own and the HTTP client opens a
     * fresh connection for each request.
     */
    public void reconnect() {
    }

    /**
     * Also does nothing, so with nothing held open here the client stays usable after close.
     */
    public void close() {
    }

    /**
     * Metastore-side configuration can be neither set nor read, so both meta-conf calls throw.
     */
    public void setMetaConf(String key, String value) {
        throw unsupported("setMetaConf");
    }

    public String getMetaConf(String key) {
        throw unsupported("getMetaConf");
    }

    /**
     * The pattern text is passed through untouched, and the delegate decides how it matches.
     */
    public List<String> getDatabases(String databasePattern) throws TException {
        return delegate.getDatabases(databasePattern);
    }

    /**
     * Asks for all databases with the pattern .* on the same path as getDatabases, so both share
     * one matching rule.
     */
    public List<String> getAllDatabases() throws TException {
        return delegate.getDatabases(".*");
    }

    /**
     * Only this two-argument form is forwarded, because the TableType overload below throws.
     */
    public List<String> getTables(String dbName, String tablePattern) throws TException {
        return delegate.getTables(dbName, tablePattern);
    }

    /**
     * Filtering by table type isn't offered, so this overload throws even though the untyped one
     * works.
     */
    public List<String> getTables(String dbName, String tablePattern, TableType tableType) {
        throw unsupported("getTables");
    }

    /**
     * Listing table metadata across databases is not offered.
     */
    public List<TableMeta> getTableMeta(String dbPatterns, String tablePatterns, List<String> tableTypes) {
        throw unsupported("getTableMeta");
    }

    /**
     * Lists every table in dbName by sending the .* pattern down the forwarded getTables path.
     */
    public List<String> getAllTables(String dbName) throws TException {
        return delegate.getTables(dbName, ".*");
    }

    /**
     * Listing table names by filter throws; listing by pattern above is the supported form.
     */
    public List<String> listTableNamesByFilter(String dbName, String filter, short maxTables) {
        throw unsupported("listTableNamesByFilter");
    }

    /**
     * Every dropTable overload throws, so a table made through createTable cannot be removed
     * through this client.
     */
    public void dropTable(String dbname, String tableName, boolean deleteData, boolean ignoreUnknownTab) {
        throw unsupported("dropTable");
    }

    public void dropTable(String dbname, String tableName, boolean deleteData, boolean ignoreUnknownTab, boolean ifPurge) {
        throw unsupported("dropTable");
    }

    public void dropTable(String tableName, boolean deleteData) {
        throw unsupported("dropTable");
    }

    public void dropTable(String dbname, String tableName) {
        throw unsupported("dropTable");
    }

    /**
     * In the test, a missing table gives false here while getTable on the same name throws
     * NoSuchObjectException.
     */
    public boolean tableExists(String databaseName, String tableName) throws TException {
        return delegate.tableExists(databaseName, tableName);
    }

    /**
     * The one-argument forms carry no database name, and both throw: this one and getTable below.
     */
    public boolean tableExists(String tableName) {
        throw unsupported("tableExists");
    }

    public Table getTable(String tableName) {
        throw unsupported("getTable");
    }

    /**
     * The test expects NoSuchObjectException from this call when the name is unknown.
     */
    public Database getDatabase(String databaseName) throws TException {
        return delegate.getDatabase(databaseName);
    }

    /**
     * Only the database-qualified getTable is forwarded, and the test reads the storage location
     * and partition keys back from the Table it returns.
     */
    public Table getTable(String dbName, String tableName) throws TException {
        return delegate.getTable(dbName, tableName);
    }

    /**
     * Fetching tables in bulk by a list of names throws; calling getTable once per name is the
     * forwarded alternative.
     */
    public List<Table> getTableObjectsByName(String dbName, List<String> tableNames) {
        throw unsupported("getTableObjectsByName");
    }

    /**
     * Adding partitions throws in every form, so partitions can only come from the remote catalog.
     */
    public Partition appendPartition(String tableName, String dbName, List<String> partVals) {
        throw unsupported("appendPartition");
    }

    public Partition appendPartition(String tableName, String dbName, String name) {
        throw unsupported("appendPartition");
    }

    public Partition add_partition(Partition partition) {
        throw unsupported("add_partition");
    }

    public int add_partitions(List<Partition> partitions) {
        throw unsupported("add_partitions");
    }

    public int add_partitions_pspec(PartitionSpecProxy partitionSpec) {
        throw unsupported("add_partitions_pspec");
    }

    public List<Partition> add_partitions(List<Partition> partitions, boolean ifNotExists, boolean needResults) {
        throw unsupported("add_partitions");
    }

    /**
     * Fetches one partition by its ordered values, and the test expects null rather than an
     * exception when no partition matches.
     */
    public Partition getPartition(String dbName, String tblName, List<String> partVals) throws TException {
        return delegate.getPartition(dbName, tblName, partVals);
    }

    /**
     * Moving partitions between tables throws, as do the other partition writes.
     */
    public Partition exchange_partition(Map<String, String> partitionSpecs, String sourceDb, String sourceTable, String destdb, String destTableName) {
        throw unsupported("exchange_partition");
    }

    public List<Partition> exchange_partitions(Map<String, String> partitionSpecs, String sourceDb, String sourceTable, String destdb, String destTableName) {
        throw unsupported("exchange_partitions");
    }

    /**
     * The string-name form goes to its own delegate overload, separate from the value-list one
     * above.
     */
    public Partition getPartition(String dbName, String tblName, String name) throws TException {
        return delegate.getPartition(dbName, tblName, name);
    }

    /**
     * Behaves the same as getPartition with values, because userName and groupNames are not passed
     * on, so the caller's identity can't change the result.
     */
    public Partition getPartitionWithAuthInfo(String dbName, String tableName, List<String> pvals, String userName, List<String> groupNames) throws TException {
        return delegate.getPartition(dbName, tableName, pvals);
    }

    /**
     * Uses the same delegate getPartitions as listPartitionsByFilter, with null in the slot where
     * that method passes a parsed filter tree; max_parts is passed as given.
     */
    public List<Partition> listPartitions(String db_name, String tbl_name, short max_parts) throws TException {
        return delegate.getPartitions(db_name, tbl_name, null, max_parts);
    }

    /**
     * Listing partition specs throws; listPartitions returns plain Partition objects instead.
     */
    public PartitionSpecProxy listPartitionSpecs(String dbName, String tableName, int maxParts) {
        throw unsupported("listPartitionSpecs");
    }

    /**
     * Listing partitions by a partial list of values throws here, unlike listPartitionNames with
     * part_vals, which is forwarded.
     */
    public List<Partition> listPartitions(String db_name, String tbl_name, List<String> part_vals, short max_parts) {
        throw unsupported("listPartitions");
    }

    /**
     * Passes null for part_vals, the same slot the next overload fills, so both overloads reach
     * one delegate method.
     */
    public List<String> listPartitionNames(String db_name, String tbl_name, short max_parts) throws TException {
        return delegate.listPartitionNames(db_name, tbl_name, null, max_parts);
    }

    /**
     * Forwards part_vals as given, and the test expects an UnsupportedOperationException from this
     * call with a one-value list.
     */
    public List<String> listPartitionNames(String db_name, String tbl_name, List<String> part_vals, short max_parts) throws TException {
        return delegate.listPartitionNames(db_name, tbl_name, part_vals, max_parts);
    }

    /**
     * Queries for distinct partition values and counts by filter both throw.
     */
    public PartitionValuesResponse listPartitionValues(PartitionValuesRequest request) {
        throw unsupported("listPartitionValues");
    }

    public int getNumPartitionsByFilter(String dbName, String tableName, String filter) {
        throw unsupported("getNumPartitionsByFilter");
    }

    /**
     * Hive's partition filter parser turns the filter text into an expression tree here, and only
     * that tree goes to the delegate, so text the parser rejects never causes a remote call. For
     * example, country = "de" or country = "fr" becomes an OR node with two equality leaves.
     */
    public List<Partition> listPartitionsByFilter(String db_name, String tbl_name, String filter, short max_parts) throws TException {
        return delegate.getPartitions(db_name, tbl_name, PartFilterExprUtil.getFilterParser(filter).tree, max_parts);
    }

    /**
     * The spec and serialized-expression forms of filtering throw; only the string filter above is
     * forwarded.
     */
    public PartitionSpecProxy listPartitionSpecsByFilter(String db_name, String tbl_name, String filter, int max_parts) {
        throw unsupported("listPartitionSpecsByFilter");
    }

    public boolean listPartitionsByExpr(String db_name, String tbl_name, byte[] expr, String default_partition_name, short max_parts, List<Partition> result) {
        throw unsupported("listPartitionsByExpr");
    }

    /**
     * Listing with auth info throws here, though the single-partition getPartitionWithAuthInfo is
     * forwarded.
     */
    public List<Partition> listPartitionsWithAuthInfo(String dbName, String tableName, short s, String userName, List<String> groupNames) {
        throw unsupported("listPartitionsWithAuthInfo");
    }

    /**
     * Takes whole partition names, and in the test one name yields a one-element list.
     */
    public List<Partition> getPartitionsByNames(String db_name, String tbl_name, List<String> part_names) throws TException {
        return delegate.getPartitionsByNames(db_name, tbl_name, part_names);
    }

    public List<Partition> listPartitionsWithAuthInfo(String dbName, String tableName, List<String> partialPvals, short s, String userName, List<String> groupNames) {
        throw unsupported("listPartitionsWithAuthInfo");
    }

    /**
     * Marking partitions for events, and checking those marks, both throw.
     */
    public void markPartitionForEvent(String db_name, String tbl_name, Map<String,String> partKVs, PartitionEventType eventType) {
        throw unsupported("markPartitionForEvent");
    }

    public boolean isPartitionMarkedForEvent(String db_name, String tbl_name, Map<String,String> partKVs, PartitionEventType eventType) {
        throw unsupported("isPartitionMarkedForEvent");
    }

    public void validatePartitionNameCharacters(List<String> partVals) {
        throw unsupported("validatePartitionNameCharacters");
    }

    /**
     * One of the few forwarded writes; the test expects an empty Table to be refused with
     * UnsupportedOperationException.
     */
    public void createTable(Table tbl) throws TException {
        delegate.createTable(tbl);
    }

    /**
     * Altering a table throws in every form, so a table's metadata can't be changed through this
     * client once it exists.
     */
    public void alter_table(String defaultDatabaseName, String tblName, Table table) {
        throw unsupported("alter_table");
    }

    public void alter_table(String defaultDatabaseName, String tblName, Table table, boolean cascade) {
        throw unsupported("alter_table");
    }

    public void alter_table_with_environmentContext(String defaultDatabaseName, String tblName, Table table, EnvironmentContext environmentContext) {
        throw unsupported("alter_table_with_environmentContext");
    }

    /**
     * Forwarded, like alterDatabase and the four-argument dropDatabase.
     */
    public void createDatabase(Database db) throws TException {
        delegate.createDatabase(db);
    }

    /**
     * The shorter dropDatabase overloads throw instead of filling in defaults, so callers must
     * pass all three flags.
     */
    public void dropDatabase(String name) {
        throw unsupported("dropDatabase");
    }

    public void dropDatabase(String name, boolean deleteData, boolean ignoreUnknownDb) {
        throw unsupported("dropDatabase");
    }

    /**
     * The only forwarded drop; deleteData, ignoreUnknownDb and cascade all reach the delegate
     * unchanged.
     */
    public void dropDatabase(String name, boolean deleteData, boolean ignoreUnknownDb, boolean cascade) throws TException {
        delegate.dropDatabase(name, deleteData, ignoreUnknownDb, cascade);
    }

    public void alterDatabase(String name, Database db) throws TException {
        delegate.alterDatabase(name, db);
    }

    /**
     * Dropping partitions throws in every overload, whether by values, by name or by expression.
     */
    public boolean dropPartition(String db_name, String tbl_name, List<String> part_vals, boolean deleteData) {
        throw unsupported("dropPartition");
    }

    public boolean dropPartition(String db_name, String tbl_name, List<String> part_vals, PartitionDropOptions options) {
        throw unsupported("dropPartition");
    }

    public List<Partition> dropPartitions(String dbName, String tblName, List<ObjectPair<Integer, byte[]>> partExprs, boolean deleteData, boolean ifExists) {
        throw unsupported("dropPartitions");
    }

    public List<Partition> dropPartitions(String dbName, String tblName, List<ObjectPair<Integer, byte[]>> partExprs, boolean deleteData, boolean ifExists, boolean needResults) {
        throw unsupported("dropPartitions");
    }

    public List<Partition> dropPartitions(String dbName, String tblName, List<ObjectPair<Integer, byte[]>> partExprs, PartitionDropOptions options) {
        throw unsupported("dropPartitions");
    }

    public boolean dropPartition(String db_name, String tbl_name, String name, boolean deleteData) {
        throw unsupported("dropPartition");
    }

    /**
     * Altering and renaming partitions throw.
     */
    public void alter_partition(String dbName, String tblName, Partition newPart) {
        throw unsupported("alter_partition");
    }

    public void alter_partition(String dbName, String tblName, Partition newPart, EnvironmentContext environmentContext) {
        throw unsupported("alter_partition");
    }

    public void alter_partitions(String dbName, String tblName, List<Partition> newParts) {
        throw unsupported("alter_partitions");
    }

    public void alter_partitions(String dbName, String tblName, List<Partition> newParts, EnvironmentContext environmentContext) {
        throw unsupported("alter_partitions");
    }

    public void renamePartition(String dbname, String name, List<String> part_vals, Partition newPart) {
        throw unsupported("renamePartition");
    }

    /**
     * getFields and getSchema go to separate delegate methods, and the test reads Hive type names
     * such as timestamp and string from both.
     */
    public List<FieldSchema> getFields(String db, String tableName) throws TException {
        return delegate.getFields(db, tableName);
    }

    public List<FieldSchema> getSchema(String db, String tableName) throws TException {
        return delegate.getSchema(db, tableName);
    }

    /**
     * Looking up server-side config throws rather than returning defaultValue.
     */
    public String getConfigValue(String name, String defaultValue) {
        throw unsupported("getConfigValue");
    }

    /**
     * A static method on the delegate class, so it doesn't go through this client's delegate
     * instance or its connection settings.
     */
    public List<String> partitionNameToVals(String name) throws TException {
        return DSSCatalogMetastoreClientDelegate.partitionNameToVals(name);
    }

    /**
     * Turning a name into a spec throws, though turning a name into values above works.
     */
    public Map<String, String> partitionNameToSpec(String name) {
        throw unsupported("partitionNameToSpec");
    }

    /**
     * Index operations of every kind throw.
     */
    public void createIndex(Index index, Table indexTable) {
        throw unsupported("createIndex");
    }

    public void alter_index(String dbName, String tblName, String indexName, Index index) {
        throw unsupported("alter_index");
    }

    public Index getIndex(String dbName, String tblName, String indexName) {
        throw unsupported("getIndex");
    }

    public List<Index> listIndexes(String db_name, String tbl_name, short max) {
        throw unsupported("listIndexes");
    }

    public List<String> listIndexNames(String db_name, String tbl_name, short max) {
        throw unsupported("listIndexNames");
    }

    public boolean dropIndex(String db_name, String tbl_name, String name, boolean deleteData) {
        throw unsupported("dropIndex");
    }

    /**
     * Column statistics can be neither written, read nor deleted.
     */
    public boolean updateTableColumnStatistics(ColumnStatistics statsObj) {
        throw unsupported("updateTableColumnStatistics");
    }

    public boolean updatePartitionColumnStatistics(ColumnStatistics statsObj) {
        throw unsupported("updatePartitionColumnStatistics");
    }

    public List<ColumnStatisticsObj> getTableColumnStatistics(String dbName, String tableName, List<String> colNames) {
        throw unsupported("getTableColumnStatistics");
    }

    public Map<String, List<ColumnStatisticsObj>> getPartitionColumnStatistics(String dbName, String tableName, List<String> partNames, List<String> colNames) {
        throw unsupported("getPartitionColumnStatistics");
    }

    public boolean deletePartitionColumnStatistics(String dbName, String tableName, String partName, String colName) {
        throw unsupported("deletePartitionColumnStatistics");
    }

    public boolean deleteTableColumnStatistics(String dbName, String tableName, String colName) {
        throw unsupported("deleteTableColumnStatistics");
    }

    /**
     * Creating and removing roles throw; only role listing is forwarded.
     */
    public boolean create_role(Role role) {
        throw unsupported("create_role");
    }

    public boolean drop_role(String role_name) {
        throw unsupported("drop_role");
    }

    /**
     * The test expects public in the returned role names.
     */
    public List<String> listRoleNames() throws TException {
        return delegate.listRoleNames();
    }

    /**
     * Granting and revoking roles throw.
     */
    public boolean grant_role(String role_name, String user_name, PrincipalType principalType, String grantor, PrincipalType grantorType, boolean grantOption) {
        throw unsupported("grant_role");
    }

    public boolean revoke_role(String role_name, String user_name, PrincipalType principalType, boolean grantOption) {
        throw unsupported("revoke_role");
    }

    /**
     * principalName and principalType reach the delegate, and in the test the first role returned
     * for a user is public.
     */
    public List<Role> list_roles(String principalName, PrincipalType principalType) throws TException {
        return delegate.listRoles(principalName, principalType);
    }

    /**
     * Forwarded with all three arguments; the test passes null for hiveObject and the group list
     * and expects a null privilege set back.
     */
    public PrincipalPrivilegeSet get_privilege_set(HiveObjectRef hiveObject, String user_name, List<String> group_names) throws TException {
        return delegate.getPrivilegeSet(hiveObject, user_name, group_names);
    }

    /**
     * Listing, granting and revoking privileges throw.
     */
    public List<HiveObjectPrivilege> list_privileges(String principal_name, PrincipalType principal_type, HiveObjectRef hiveObject) {
        throw unsupported("list_privileges");
    }

    public boolean grant_privileges(PrivilegeBag privileges) {
        throw unsupported("grant_privileges");
    }

    public boolean revoke_privileges(PrivilegeBag privileges, boolean grantOption) {
        throw unsupported("revoke_privileges");
    }

    /**
     * Delegation tokens, token storage and master keys throw in every form.
     */
    public String getDelegationToken(String owner, String renewerKerberosPrincipalName) {
        throw unsupported("getDelegationToken");
    }

    public long renewDelegationToken(String tokenStrForm) {
        throw unsupported("renewDelegationToken");
    }

    public void cancelDelegationToken(String tokenStrForm) {
        throw unsupported("cancelDelegationToken");
    }

    public String getTokenStrForm() {
        throw unsupported("getTokenStrForm");
    }

    public boolean addToken(String tokenIdentifier, String delegationToken) {
        throw unsupported("addToken");
    }

    public boolean removeToken(String tokenIdentifier) {
        throw unsupported("removeToken");
    }

    public String getToken(String tokenIdentifier) {
        throw unsupported("getToken");
    }

    public List<String> getAllTokenIdentifiers() {
        throw unsupported("getAllTokenIdentifiers");
    }

    public int addMasterKey(String key) {
        throw unsupported("addMasterKey");
    }

    public void updateMasterKey(Integer seqNo, String key) {
        throw unsupported("updateMasterKey");
    }

    public boolean removeMasterKey(Integer keySeq) {
        throw unsupported("removeMasterKey");
    }

    public String[] getMasterKeys() {
        throw unsupported("getMasterKeys");
    }

    /**
     * Functions can't be created, changed, dropped or fetched one by one.
     */
    public void createFunction(Function func) {
        throw unsupported("createFunction");
    }

    public void alterFunction(String dbName, String funcName, Function newFunction) {
        throw unsupported("alterFunction");
    }

    public void dropFunction(String dbName, String funcName) {
        throw unsupported("dropFunction");
    }

    public Function getFunction(String dbName, String funcName) {
        throw unsupported("getFunction");
    }

    /**
     * Only listing function names by pattern is forwarded, and the test expects an empty list for
     * .* on its database.
     */
    public List<String> getFunctions(String dbName, String pattern) throws TException {
        return delegate.getFunctions(dbName, pattern);
    }

    /**
     * Listing all functions throws, even though the pattern form works.
     */
    public GetAllFunctionsResponse getAllFunctions() {
        throw unsupported("getAllFunctions");
    }

    /**
     * Transactions, locks and heartbeats throw, so ACID operations can't run through this client.
     */
    public ValidTxnList getValidTxns() {
        throw unsupported("getValidTxns");
    }

    public ValidTxnList getValidTxns(long currentTxn) {
        throw unsupported("getValidTxns");
    }

    public long openTxn(String user) {
        throw unsupported("openTxn");
    }

    public OpenTxnsResponse openTxns(String user, int numTxns) {
        throw unsupported("openTxns");
    }

    public void rollbackTxn(long txnid) {
        throw unsupported("rollbackTxn");
    }

    public void commitTxn(long txnid) {
        throw unsupported("commitTxn");
    }

    public void abortTxns(List<Long> txnids) {
        throw unsupported("abortTxns");
    }

    public GetOpenTxnsInfoResponse showTxns() {
        throw unsupported("showTxns");
    }

    public LockResponse lock(LockRequest request) {
        throw unsupported("lock");
    }

    public LockResponse checkLock(long lockid) {
        throw unsupported("checkLock");
    }

    public void unlock(long lockid) {
        throw unsupported("unlock");
    }

    public ShowLocksResponse showLocks() {
        throw unsupported("showLocks");
    }

    public ShowLocksResponse showLocks(ShowLocksRequest showLocksRequest) {
        throw unsupported("showLocks");
    }

    public void heartbeat(long txnid, long lockid) {
        throw unsupported("heartbeat");
    }

    public HeartbeatTxnRangeResponse heartbeatTxnRange(long min, long max) {
        throw unsupported("heartbeatTxnRange");
    }

    /**
     * Compaction requests and the compaction listing throw.
     */
    public void compact(String dbname, String tableName, String partitionName, CompactionType type) {
        throw unsupported("compact");
    }

    public void compact(String dbname, String tableName, String partitionName, CompactionType type, Map<String, String> tblproperties) {
        throw unsupported("compact");
    }

    public CompactionResponse compact2(String dbname, String tableName, String partitionName, CompactionType type, Map<String, String> tblproperties) {
        throw unsupported("compact2");
    }

    public ShowCompactResponse showCompactions() {
        throw unsupported("showCompactions");
    }

    /**
     * Registering dynamic partitions and insert events throw.
     */
    public void addDynamicPartitions(long txnId, String dbName, String tableName, List<String> partNames) {
        throw unsupported("addDynamicPartitions");
    }

    public void addDynamicPartitions(long txnId, String dbName, String tableName, List<String> partNames, DataOperationType operationType) {
        throw unsupported("addDynamicPartitions");
    }

    public void insertTable(Table table, boolean overwrite) {
        throw unsupported("insertTable");
    }

    /**
     * Notification and event listener calls throw.
     */
    public NotificationEventResponse getNextNotification(long lastEventId, int maxEvents, NotificationFilter filter) {
        throw unsupported("getNextNotification");
    }

    public CurrentNotificationEventId getCurrentNotificationEventId() {
        throw unsupported("getCurrentNotificationEventId");
    }

    public FireEventResponse fireListenerEvent(FireEventRequest request) {
        throw unsupported("fireListenerEvent");
    }

    /**
     * Role and principal lookups throw, as do aggregate column stats and setting stats.
     */
    public GetPrincipalsInRoleResponse get_principals_in_role(GetPrincipalsInRoleRequest getPrincRoleReq) {
        throw unsupported("get_principals_in_role");
    }

    public GetRoleGrantsForPrincipalResponse get_role_grants_for_principal(GetRoleGrantsForPrincipalRequest getRolePrincReq) {
        throw unsupported("get_role_grants_for_principal");
    }

    public AggrStats getAggrColStatsFor(String dbName, String tblName, List<String> colNames, List<String> partName) {
        throw unsupported("getAggrColStatsFor");
    }

    public boolean setPartitionColumnStatistics(SetPartitionsStatsRequest request) {
        throw unsupported("setPartitionColumnStatistics");
    }

    /**
     * Flushing the cache throws rather than doing nothing, unlike reconnect and close.
     */
    public void flushCache() {
        throw unsupported("flushCache");
    }

    /**
     * Caching and looking up file metadata throw in all four of these forms.
     */
    public Iterable<Entry<Long, ByteBuffer>> getFileMetadata(List<Long> fileIds) {
        throw unsupported("getFileMetadata");
    }

    public Iterable<Entry<Long, MetadataPpdResult>> getFileMetadataBySarg(List<Long> fileIds, ByteBuffer sarg, boolean doGetFooters) {
        throw unsupported("getFileMetadataBySarg");
    }

    public void clearFileMetadata(List<Long> fileIds) {
        throw unsupported("clearFileMetadata");
    }

    public void putFileMetadata(List<Long> fileIds, List<ByteBuffer> metadata) {
        throw unsupported("putFileMetadata");
    }

    /**
     * isSameConfObj throws rather than answering, unlike isCompatibleWith.
     */
    public boolean isSameConfObj(HiveConf c) {
        throw unsupported("isSameConfObj");
    }

    public boolean cacheFileMetadata(String dbName, String tableName, String partName, boolean allParts) {
        throw unsupported("cacheFileMetadata");
    }

    /**
     * Key constraints can be neither read, created nor dropped.
     */
    public List<SQLPrimaryKey> getPrimaryKeys(PrimaryKeysRequest request) {
        throw unsupported("getPrimaryKeys");
    }

    public List<SQLForeignKey> getForeignKeys(ForeignKeysRequest request) {
        throw unsupported("getForeignKeys");
    }

    /**
     * Creating a table with constraints throws, even though plain createTable is forwarded.
     */
    public void createTableWithConstraints(Table tTbl, List<SQLPrimaryKey> primaryKeys, List<SQLForeignKey> foreignKeys) {
        throw unsupported("createTableWithConstraints");
    }

    public void dropConstraint(String dbName, String tableName, String constraintName) {
        throw unsupported("dropConstraint");
    }

    public void addPrimaryKey(List<SQLPrimaryKey> primaryKeyCols) {
        throw unsupported("addPrimaryKey");
    }

    public void addForeignKey(List<SQLForeignKey> foreignKeyCols) {
        throw unsupported("addForeignKey");
    }
}
