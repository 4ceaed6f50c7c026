/*
 * Builds and fills the SNMP table that reports database connection pools. createTable defines a
 * six-column table whose model makes rows through DBConPoolEntryRowFactory. init then walks the
 * pools held by PoolManager and adds one row per pool with its name and its total, concurrent and
 * idle counts. init writes into the MOTable that createTable returns, so createTable must be
 * called first.
 */
package cn.com.talvonia.snmp.mib;

import cn.com.jdls.foundation.pool.PoolManager;
import cn.com.jdls.foundation.pool.connectionpool.ConnectionPool;

import java.util.HashMap;
import java.util.Iterator;

import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.DefaultMOMutableTableModel;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.snmp.DisplayString;
import org.snmp4j.agent.mo.snmp.RowStatus;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

public class DBConPoolTable
{
	/**
	 * Column sub-identifiers, numbered from 1; createTable stores each column object at position
	 * col - 1.
	 */
	public static final int colPoolName = 1;
	
	public static final int colMaxSize = 2;
	
	public static final int colOnlines = 3;
	
	public static final int colIdles = 4;
	
	public static final int colExeDetail = 5;
	
    public static final int colRowStatus = 6;

    /**
     * Zero-based positions in a row's value array, each one less than the matching column number;
     * init uses them to fill the values.
     */
    public static final int idxPoolName = 0;
	
	public static final int idxMaxSize = 1;
	
	public static final int idxOnlines = 2;
	
	public static final int idxIdles = 3;
	
	public static final int idxExeDetail = 4;
	
    public static final int idxRowStatus = 5;
    
    private static DBConPoolTable instance = null;
    
    private DBConPoolTable(){};
    
    /**
     * The instance is created on the first call and returned on every later call; the class keeps
     * no other state.
     */
    public static DBConPoolTable getInstance(){
    	if(instance == null){
    		instance = new DBConPoolTable();
    	}
    	return instance;
    }
    
    public MOTable createTable(OID oid, MOFactory moFactory){
         // A single OCTET STRING sub-index whose length must be 1 to 100.
         MOTableSubIndex[] entryIndexes = {
             moFactory.createSubIndex(null,
             SMIConstants.SYNTAX_OCTET_STRING, 1, 100)
         };

         // The true flag makes the last sub-index implied, so its length is not encoded in row
         // OIDs.
         MOTableIndex entryIndex = moFactory.createIndex(entryIndexes, true);

         // Six slots, one per column constant, with RowStatus last at slot 5.
         MOColumn[] entryColumns = new MOColumn[6];
         entryColumns[colPoolName - 1] = new DisplayString(
                 colPoolName, MOAccessImpl.ACCESS_READ_CREATE, null);
         
         entryColumns[colMaxSize - 1] = new MOMutableColumn(
                 colMaxSize, SMIConstants.SYNTAX_INTEGER32,
                 MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
         
         entryColumns[colOnlines - 1] = new MOMutableColumn(
        		 colOnlines, SMIConstants.SYNTAX_INTEGER32,
                 MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
         
         entryColumns[colIdles - 1] = new MOMutableColumn(
        		 colIdles, SMIConstants.SYNTAX_INTEGER32,
                 MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));

         entryColumns[colExeDetail - 1] = new MOMutableColumn(
        		 colExeDetail, SMIConstants.SYNTAX_OCTET_STRING,
                 MOAccessImpl.ACCESS_READ_CREATE, null);

         
         entryColumns[colRowStatus - 1] = new RowStatus(
             colRowStatus);

         MOMutableTableModel model = new DefaultMOMutableTableModel();
         model.setRowFactory(new DBConPoolEntryRowFactory());
         return moFactory.createTable(oid, entryIndex, entryColumns, model);
    }
    
    /**
     * 增加监控池
     * @param table
     */
    public void init(MOTable table){
    	// Map keys are pool names and values are ConnectionPool objects, read through raw-type
    	// casts; an empty map adds no rows.
    	HashMap poolMap = PoolManager.getPoolManagerInstance().getConnectionPoolMap();
    	Iterator poolNameIt = poolMap.keySet().iterator();
    	while(poolNameIt.hasNext()){
	        // Each index is the current row count plus one, so with two rows present the next pool
	        // gets index 3; rows follow the map's iteration order.
	        OID index = new OID(new int[] { table.getModel().getRowCount() + 1 });
	         
    		String poolName = (String)poolNameIt.next();
    		ConnectionPool conPool = (ConnectionPool)poolMap.get(poolName);
	        // The array is sized from the table's column count, but only the first four slots are
	        // filled, so the exeDetail and row-status slots stay null.
	        Variable[] values = new Variable[table.getColumnCount()];
	        values[idxPoolName] = new OctetString(poolName);
	        values[idxMaxSize] = new Integer32(conPool.getTotal());
	        values[idxOnlines] = new Integer32(conPool.getConcurrent());
	        values[idxIdles] = new Integer32(conPool.getIdle());
	         
	        // The row is built directly as DefaultMOMutableRow2PC, not through the model's row
	        // factory.
	        MOTableRow row = new DefaultMOMutableRow2PC(index, values);
	        table.addRow(row);
    	}
    }
}
