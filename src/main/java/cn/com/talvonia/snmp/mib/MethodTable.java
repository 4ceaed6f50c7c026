/*
 * Defines the SNMP table of per-method call statistics. createMethodTable builds an eleven-column
 * table indexed by one OCTET STRING and gives its model a MethodEntryRowFactory. Each row is
 * therefore a MethodEntryRow, whose setValue derives averages, maxima, failure counts and detail
 * records from the columns written to it. The col constants number the columns for SNMP, and the
 * idx constants give the matching array positions that MethodEntryRow compares against. The class
 * holds no state besides its shared instance.
 */
package cn.com.talvonia.snmp.mib;

import org.snmp4j.agent.mo.DefaultMOMutableTableModel;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.snmp.DisplayString;
import org.snmp4j.agent.mo.snmp.RowStatus;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;

public class MethodTable
{
	/** 方法的名称 */
	public static final int colMethodName = 1;
	
	/** 方法第一次启动时间  */
	public static final int colFirstStartTime = 2;
	
	/** 方法的执行总次数 */
	public static final int colExeCount = 3;
	
	/** 方法执行失败的次数 */
	public static final int colFailCount = 4;
	
	/** 方法执行平均时间 */
	public static final int colAvgConsumingTime = 5;
	
	/** 方法的执行最大时间 */
	public static final int colMaxConsumingTime = 6;
	
	/** 并发数 */
	public static final int colConcurrent = 7;
	
	/** 方法执行情况  */
	public static final int colExeDetail = 8;
	
	/** 最近一次的执行时间 */
	public static final int colCurConsumingTime = 9;
	
	/** 最近一次的执行情况 */
	public static final int colCurExeFlag = 10;
	
    /**
     * RowStatus column, the last of the eleven; it takes no default value.
     */
    public static final int colRowStatus = 11;

    /**
     * Zero-based positions in a row's value array, each equal to the column number minus one;
     * MethodEntryRow.setValue switches on these.
     */
    public static final int idxMethodName = 0;
	
	public static final int idxFirstStartTime = 1;
	
	public static final int idxExeCount = 2;
	
	public static final int idxFailCount = 3;
	
	public static final int idxAvgConsumingTime = 4;
	
	public static final int idxMaxConsumingTime = 5;
	
	public static final int idxConcurrent = 6;
	
	public static final int idxExeDetail = 7;
	
	public static final int idxCurConsumingTime = 8;
	
	public static final int idxCurExeFlag = 9;
	
    public static final int idxRowStatus = 10;
    
    private static MethodTable instance = null;
    
    private MethodTable(){};
    
    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static MethodTable getInstance(){
    	if(null == instance){
    		instance = new MethodTable();
    	}
    	return instance;
    }
    
    public MOTable createMethodTable(OID oid, MOFactory moFactory){
        // A single OCTET STRING sub-index whose length must be 1 to 100.
        MOTableSubIndex[] entryIndexes = {
            moFactory.createSubIndex(null,
            SMIConstants.SYNTAX_OCTET_STRING, 1, 100)
        };

        // The true flag makes the last sub-index implied, so its length is not encoded in row
        // OIDs.
        MOTableIndex entryIndex = moFactory.createIndex(entryIndexes, true);

        // All eleven slots are filled, though not in column order; each column is stored at
        // position col - 1.
        MOColumn[] entryColumns = new MOColumn[11];
        entryColumns[colMethodName - 1] = new DisplayString(
                colMethodName, MOAccessImpl.ACCESS_READ_CREATE, null);
        
        // The start time and detail columns default to an empty string, while the method name has
        // no default.
        entryColumns[colFirstStartTime - 1] = new DisplayString(
        		colFirstStartTime, MOAccessImpl.ACCESS_READ_CREATE, new OctetString(""));
        
        entryColumns[colCurConsumingTime - 1] = new MOMutableColumn(
        		colCurConsumingTime, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
        
        entryColumns[colAvgConsumingTime - 1] = new MOMutableColumn(
        		colAvgConsumingTime, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
        
        entryColumns[colMaxConsumingTime - 1] = new MOMutableColumn(
        		colMaxConsumingTime, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));

        // The execution count defaults to 0. In MethodEntryRow, a count of 0 on a name write is
        // reset to 1.
        entryColumns[colExeCount - 1] = new MOMutableColumn(
        		colExeCount, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
        
        entryColumns[colFailCount - 1] = new MOMutableColumn(
        		colFailCount, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));   
        
        // In MethodEntryRow, a flag value of -1 in this column raises the failure count.
        entryColumns[colCurExeFlag - 1] = new MOMutableColumn(
        		colCurExeFlag, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
        
        entryColumns[colConcurrent - 1] = new MOMutableColumn(
        		colConcurrent, SMIConstants.SYNTAX_INTEGER32,
                MOAccessImpl.ACCESS_READ_CREATE, new Integer32(0));
        
        entryColumns[colExeDetail - 1] = new DisplayString(
        		colExeDetail, MOAccessImpl.ACCESS_READ_CREATE, new OctetString(""));
        
        entryColumns[colRowStatus - 1] = new RowStatus(
            colRowStatus);

        MOMutableTableModel model = new DefaultMOMutableTableModel();
        // The factory makes the model build MethodEntryRow objects, which carry the column update
        // logic.
        model.setRowFactory(new MethodEntryRowFactory());
        return moFactory.createTable(oid, entryIndex, entryColumns, model);
   }

}
