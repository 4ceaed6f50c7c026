/*
 * Maintains an SNMP agent table with one row per monitored method, merging each new report into
 * the row already held for that method. addMethodRow maps the method name to a row index, builds
 * five column bindings and passes them to setTable. setTable finds the table through the agent's
 * server, then either builds the row with genNewTableRow or merges into it with updateColumnValue.
 * The static maps countMap and methodRowIndexMap are shared by every caller.
 * queryMethodMonitoredSnmpInfo reads the rows back into value objects, and main sends sample rows
 * to a remote agent through an SNMP client.
 */
package cn.com.talvonia.snmp.mib.logic.impl;

import cn.com.jdls.foundation.util.StringUtil;
import cn.com.talvonia.snmp.BusinessAgent;
import cn.com.talvonia.snmp.client.ISnmpClient;
import cn.com.talvonia.snmp.client.impl.RemoteSnmpClient;
import cn.com.talvonia.snmp.mib.MethodTable;
import cn.com.talvonia.snmp.model.MethodMonitoredInfo;
import cn.com.talvonia.snmp.model.MethodMonitoredSnmpInfo;
import cn.com.talvonia.snmp.util.MethodTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.agent.DefaultMOContextScope;
import org.snmp4j.agent.DefaultMOQuery;
import org.snmp4j.agent.MOContextScope;
import org.snmp4j.agent.MOQuery;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.ManagedObject;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Keeps one SNMP table row per monitored method and folds each report into running totals: call
 * count, fail count, concurrent count, and average, maximum and last consuming time.
 */
public class MethodMonitoredManager {
	private static MethodMonitoredManager instance;
	/**
	 * Monitor held by setTable, so that finding a row and then creating or updating it happen as
	 * one step for all callers; methodRowIndexMap is guarded separately in addMethodRow.
	 */
	private static byte[] lock = new byte[0];
	//用于记录 methodTable 中 method 统计总次数的信息
	private static HashMap countMap = new HashMap();
	public static HashMap methodTrapPointMap = new HashMap();
	//用于记录 methodTable 中分配的 index
	public static HashMap methodRowIndexMap = new HashMap();
	protected Log log = LogFactory.getLog(this.getClass());
	
	private MethodMonitoredManager(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static MethodMonitoredManager getInstance(){
		if (instance == null) {
			instance = new MethodMonitoredManager();
		}
		return instance;
	}
	
	/**
	 * 为 method 分配 index，并添加到 Method Table表中
	 * @param tableOID
	 * @param monitoredInfo
	 */
	public void addMethodRow(OID tableOID, MethodMonitoredInfo monitoredInfo){
		String methodName = monitoredInfo.getMethodName();
		OID rowIdxOID = null;

		    // Row indexes are the map size plus one, so names get 1, 2, 3 in the order they are
		    // first seen, and a name seen again reuses its index. The lookup and the insert are
		    // done under one lock on the map, so concurrent calls here do not read the same size.
		    synchronized (methodRowIndexMap){
				if (methodRowIndexMap.containsKey(methodName)) {
					rowIdxOID = (OID)methodRowIndexMap.get(methodName);
				}
				else{
					rowIdxOID = new OID(new int[]{methodRowIndexMap.size() + 1});
					methodRowIndexMap.put(methodName, rowIdxOID);
				}
			}
	
		addOrUpdateMethodRow(tableOID, monitoredInfo, rowIdxOID);
	}
	
	/**
	 * 在提前知道index的情况下修改 Method Table 表
	 * @param tableOID
	 * @param monitoredInfo
	 * @param rowIdxOID
	 * @return
	 */
	private boolean addOrUpdateMethodRow(OID tableOID, MethodMonitoredInfo monitoredInfo, OID rowIdxOID){
		
		// Each binding is tableOID plus a column number, so its last arc names the column. The
		// name cell carries the method name and guid joined by "##". Reports with different guids
		// therefore share the method's row index, while canPlusCount keys on the joined string.
		// The name binding goes first because updateColumnValue reads the call count from it
		// before handling the consuming-time binding.
		BusinessAgent agent = BusinessAgent.getInstance();
		
		VariableBinding[] vbs = new VariableBinding[5];
		vbs[0] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colMethodName),
				new OctetString(monitoredInfo.getMethodName()+"##"+monitoredInfo.getGuid()));
		vbs[1] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurConsumingTime),
				new Integer32(monitoredInfo.getConsumingTime()));
		vbs[2] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurExeFlag),
				new Integer32(monitoredInfo.getExeState()));
		vbs[3] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colFirstStartTime),
				new OctetString(monitoredInfo.getStartDate()));
		vbs[4] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colExeDetail),
				new OctetString(monitoredInfo.getExeDetail()));
		return setTable(agent.getServer(), rowIdxOID, vbs);
	}
	
	/**
	 * Copies six columns of each row into a MethodMonitoredSnmpInfo. The casts rely on the name
	 * and start-time cells holding OctetString and the others Integer32, as initValues and
	 * genNewTableRow store them. searchMOTable throws when no table is found at oid.
	 */
	public ArrayList queryMethodMonitoredSnmpInfo(MOServer server, OID oid) throws Exception{
		MOTable table = searchMOTable(server, oid);
		ArrayList monitoredInfoList = new ArrayList();
		MethodMonitoredSnmpInfo snmpInfo = null; 
		Variable v = null;
		if(table == null){
			return monitoredInfoList;
		}

		MOTableModel model = table.getModel();
		// Rows come in the model's iteration order, and each one gets its own info object.
		for (Iterator it = model.iterator(); it.hasNext(); ) {
			snmpInfo = new MethodMonitoredSnmpInfo();
			//从表中已经获取了一行
			MOTableRow row = (MOTableRow) it.next();
			
			//method name
			v = row.getValue(MethodTable.idxMethodName);
			snmpInfo.setMethodName(((OctetString)v).toString());
			
			//first start time
			v = row.getValue(MethodTable.idxFirstStartTime);
			snmpInfo.setFirstStartTime(((OctetString)v).toString());
			
			//avg consuming time
			v = row.getValue(MethodTable.idxAvgConsumingTime);
			snmpInfo.setAvgConsumingTime(((Integer32)v).getValue());
			
			//executed count
			v = row.getValue(MethodTable.idxExeCount);
			snmpInfo.setExeCount(((Integer32)v).getValue());

			//fail count
			v = row.getValue(MethodTable.idxFailCount);
			snmpInfo.setFailCount(((Integer32)v).getValue());
			
			//max consuming time
			v = row.getValue(MethodTable.idxMaxConsumingTime);
			snmpInfo.setMaxConsumingTime(((Integer32)v).getValue());
			monitoredInfoList.add(snmpInfo);
		}
		return monitoredInfoList;
	}
	
	/**
	 * Looks up the managed object in the inclusive range from oid to getUpperOID(oid), in the null
	 * context. It throws, rather than returning null, when the object is absent or is not a table.
	 */
	private MOTable searchMOTable(MOServer server, OID oid) throws Exception {
		MOContextScope useTarget = new DefaultMOContextScope(null, oid, true, this.getUpperOID(oid), true);
		MOQuery query = new DefaultMOQuery(useTarget);
		ManagedObject mo = server.lookup(query);
		if (mo == null) {
			throw new Exception("按OID" + oid + "无法找到table对象");
		} else if (mo instanceof MOTable) {
			return (MOTable)mo;
		} else {
			throw new Exception("按OID" + oid + "mo对象不是MOTable类型");
		}

	}
	
	/**
	 * Adds one to the last arc, so the scope covers the OID and everything under it; for example
	 * 1.3.6.1.4 becomes 1.3.6.1.5.
	 */
	private OID getUpperOID(OID oid) {
		OID upperBound = new OID(oid);
		int lastID = oid.size() - 1;
		upperBound.set(lastID, oid.get(lastID) + 1);
		return upperBound;
	}
	
	/**
	 * 设置表
	 * @param server mo server 实例
	 * @param rowIndex 每新增一行相应的索引，不能相同也不能为空
	 * @param vbs 用于设置列值得vb数组，顺序是：methodName, consumingTime, exeState, startDate, exeDetail
	 * @return 设置结果，true or false
	 */
	public boolean setTable(MOServer server, OID rowIndex, VariableBinding[] vbs){
		// The table OID is the first binding's OID with its last two arcs dropped; the other
		// bindings are read only for their last arc. For bindings built in addOrUpdateMethodRow,
		// this is the passed tableOID minus its own last arc. When no table is found, nothing
		// changes and the result is false.
		synchronized (lock) {
			OID tableOID = getTableOIDByColumnOID(vbs[0].getOid());
			
		    MOTable table = getTableByOID(server, tableOID);
		    if(table != null){
		    	
		    	//从表中获取行号
		    	MOTableRow tableRow = getTableRowByRowIndex(table, rowIndex);
		    	//判断rows中是否已经包含待添加或者待删除的表row，true-包含，false-不包含
		    	if(tableRow != null){
		    		// An existing row is changed in place through its cell objects; a new row gets
		    		// its starting totals from genNewTableRow and is then added to the table.
		    		updateColumnValue(tableRow, vbs);
		    	}
				else{
					tableRow = genNewTableRow(table, rowIndex, vbs);
					table.addRow(tableRow);
				}
		    	// True means the row was written, whether it was new or updated.
		    	return true;
		    }
		    else{
		    	return false;
		    }
		}
	}
	
	/**
	 * 生成新的snmp表行对象
	 * @param table
	 * @param rowIndex
	 * @param vbs
	 * @return
	 */
	public MOTableRow genNewTableRow(MOTable table, OID rowIndex, VariableBinding[] vbs){
		// Sizes the row to the table's column count and fills in defaults first, so any column
		// without a binding starts as an empty string or zero.
		Variable[] values = new Variable[table.getColumnCount()];
		initValues(values);
		int column = 0;
		for (int i = 0; i < vbs.length; i++) {
			VariableBinding vb = vbs[i];
			OID columnOID = vb.getOid();
			int[] iArr = columnOID.toIntArray();
			// The column index is the last arc minus one; for example, a binding ending in .3 goes
			// to index 2, matching the idx constants.
			column = iArr[iArr.length - 1] - 1;
			
			//method name
			if(MethodTable.idxMethodName == column){
				values[MethodTable.idxMethodName] = vb.getVariable();
				
				// The call count starts at 1 only when canPlusCount accepts this name string;
				// otherwise it keeps the default 0.
				if(this.canPlusCount(vb.toValueString())){
					values[MethodTable.idxExeCount] = new Integer32(1);
				}
			}
			
			//consuming time
			else if(MethodTable.idxCurConsumingTime == column){
				values[MethodTable.idxCurConsumingTime] = vb.getVariable();
				
				// With a single call, the current, average and maximum times all equal that call's
				// time, for example 30 in each.
				values[MethodTable.idxAvgConsumingTime] = vb.getVariable();
				
				values[MethodTable.idxMaxConsumingTime] = vb.getVariable();
			}
			
			
			// exe state
			else if(MethodTable.idxCurExeFlag == column){
				//if exe state is fail, fail count starts at 1
				int exeState = vb.getVariable().toInt();
				if(exeState == -1){
					values[MethodTable.idxFailCount] = new Integer32(1);
				}
				else{
					values[MethodTable.idxFailCount] = new Integer32(0);
				}
				values[MethodTable.idxCurExeFlag] = vb.getVariable();
			}
			
			//concurrent
			else if(MethodTable.idxConcurrent == column){
				// The concurrent count starts at 1 whatever value the binding carries.
				values[MethodTable.idxConcurrent] = new Integer32(1);
			}
			
			//detail content
			else if(MethodTable.idxExeDetail == column){
				values[MethodTable.idxExeDetail] = vb.getVariable();
			}
			
			//start date
			else if(MethodTable.idxFirstStartTime == column){
				values[MethodTable.idxFirstStartTime] = vb.getVariable();
			}
		}
		
		// The row carries the given index and the filled array; setTable is what adds it to the
		// table.
		return new DefaultMOMutableRow2PC(rowIndex, values);
	}
	
	/**
	 * 初始化各列值
	 * @param values
	 */
	public void initValues(Variable[] values){
		//method name
		values[MethodTable.idxMethodName] = new OctetString("");
		//start date
		values[MethodTable.idxFirstStartTime] = new OctetString("");
		//consuming time
		values[MethodTable.idxCurConsumingTime] = new Integer32(0);
		//avg consuming time
		values[MethodTable.idxAvgConsumingTime] = new Integer32(0);
		//max consuming time
		values[MethodTable.idxMaxConsumingTime] = new Integer32(0);
		//exe times
		values[MethodTable.idxExeCount] = new Integer32(0);
		//fail times
		values[MethodTable.idxFailCount] = new Integer32(0);
		//exe state
		values[MethodTable.idxCurExeFlag] = new Integer32(0);
		//concurrent
		values[MethodTable.idxConcurrent] = new Integer32(0);
		//exe detail
		values[MethodTable.idxExeDetail] = new OctetString("");
	}
	
	/**
	 * 更新某行的各列的值
	 * @param tableRow
	 * @param vbs
	 */
	public void updateColumnValue(MOTableRow tableRow, VariableBinding[] vbs){
		// invokeCount is set by the name binding and read by the consuming-time binding. It stays
		// 0 if the name binding is absent or comes later in vbs.
		int column = 0;
		int invokeCount = 0;
		int concurrency = 0;
		int finishedCount = 0;
		for (int i = 0; i < vbs.length; i++) {
			VariableBinding vb = vbs[i];
			OID columnOID = vb.getOid();
			int[] iArr = columnOID.toIntArray();
			column = iArr[iArr.length - 1] - 1;
			
			//method name
			if(MethodTable.idxMethodName == column){
				String newMethodName = vb.toValueString();
				if(this.canPlusCount(newMethodName)){
					((Integer32)tableRow.getValue(MethodTable.idxExeCount)).setValue(tableRow.getValue(MethodTable.idxExeCount).toInt() + 1);
				}
				// The count is read after the possible increment, so it includes this report
				// whenever canPlusCount accepted the name.
				invokeCount = tableRow.getValue(MethodTable.idxExeCount).toInt();
				((OctetString)tableRow.getValue(MethodTable.idxMethodName)).setValue(newMethodName);
			}
			
			//consuming time
			else if(MethodTable.idxCurConsumingTime == column){
				//concurrent 减1后计算已完成次数，avg = (avg * (finished - 1) + cur) / finished
				((Integer32)tableRow.getValue(MethodTable.idxConcurrent)).setValue(tableRow.getValue(MethodTable.idxConcurrent).toInt() - 1);
				// Each consuming-time report lowers the concurrent cell by one, and only a
				// concurrent binding raises it.
				concurrency = tableRow.getValue(MethodTable.idxConcurrent).toInt();
				// Finished calls are the call count minus the concurrent count after its decrement. For
				// example, 5 calls with 1 still running gives 4.
				finishedCount = invokeCount - concurrency;
				
				int curConsumingTime = vb.getVariable().toInt();
				// finishedCount must be nonzero here. The mean is rounded to the nearest value, so
				// with avg 10, finished 3 and cur 15 the result is (10*2+15)/3 = 11.67, rounded to 12.
				int avgConsumingTime = (int)Math.rint((tableRow.getValue(MethodTable.idxAvgConsumingTime).toInt() * (finishedCount - 1) + curConsumingTime)
						/ (double) finishedCount);
				((Integer32)tableRow.getValue(MethodTable.idxAvgConsumingTime)).setValue(avgConsumingTime);
				
				//计算最大值
				int beforeConsumingTime = tableRow.getValue(MethodTable.idxMaxConsumingTime).toInt();
				// The maximum only grows: a report of 20 after a stored 35 leaves 35.
				if(curConsumingTime > beforeConsumingTime){
					((Integer32)tableRow.getValue(MethodTable.idxMaxConsumingTime)).setValue(curConsumingTime);
				}
				
				((Integer32)tableRow.getValue(MethodTable.idxCurConsumingTime)).setValue(curConsumingTime);
			}
			
			
			// exe state, if exe state is false,then plus 1
			else if(MethodTable.idxCurExeFlag == column){
				int exeState = vb.getVariable().toInt();
				// Every state is stored, and -1 also adds one to the fail count.
				if(exeState == -1){
					((Integer32)tableRow.getValue(MethodTable.idxFailCount)).setValue(tableRow.getValue(MethodTable.idxFailCount).toInt() + 1);
				}
				((Integer32)tableRow.getValue(MethodTable.idxCurExeFlag)).setValue(exeState);
			}
			
			//concurrent
			else if(MethodTable.idxConcurrent == column){
				((Integer32)tableRow.getValue(MethodTable.idxConcurrent)).setValue(tableRow.getValue(MethodTable.idxConcurrent).toInt() + 1);
			}
			
			//detail content
			else if(MethodTable.idxExeDetail == column){
				// Detail entries are held as one string joined by ';'. MethodTableUtil looks up an
				// existing entry by the guid it takes from the new detail.
				String orgDetail = tableRow.getValue(MethodTable.idxExeDetail).toString();
				String detail = orgDetail;
				StringBuffer newDetail = new StringBuffer();
				String currentDetail = vb.getVariable().toString();
				String guid = MethodTableUtil.resolveGuid(currentDetail);
				String existsDetail = MethodTableUtil.extractExistsDetail(guid, orgDetail);
				// With no entry for that guid, the new detail is appended after a ';'.
				if(StringUtil.isNullString(existsDetail)){
					((OctetString)tableRow.getValue(MethodTable.idxExeDetail)).setValue(orgDetail + ";" + currentDetail);
					//get the cell exec detail value which is after setting
					detail = tableRow.getValue(MethodTable.idxExeDetail).toString();
					String[] details = detail.split(";");
					// Beyond 100 entries only the newest 100 are kept. With 103 parts, the loop
					// copies parts 3 through 102 and joins them with ';', leaving no trailing
					// separator.
					if(details.length > 100){
						for (int j = details.length - 100; j < details.length; j++) {
							if(j == details.length - 1){
								newDetail.append(details[j]);
							}
							else{
								newDetail.append(details[j]).append(";");
							}
						}
						((OctetString)tableRow.getValue(MethodTable.idxExeDetail)).setValue(newDetail.toString());
					}
				}
				else{
					// An entry already present is replaced only when MethodTableUtil.existsEndDate
					// finds an end date in the new detail; otherwise the stored detail stays as it
					// is.
					if(MethodTableUtil.existsEndDate(currentDetail)){
						((OctetString)tableRow.getValue(MethodTable.idxExeDetail)).setValue(MethodTableUtil.replaceExeDetail(orgDetail, existsDetail, currentDetail));
					}
				}
			}
		}
	}
	
	/**
	 * 通过根据具体的OID地址值得到对应的table表对象
	 * @param server mo server 实例
	 * @param tableOID table表oid
	 * @return
	 */
	public MOTable getTableByOID(MOServer server, OID tableOID){
		// Uses the same range lookup as searchMOTable, but a missing object or a non-table yields
		// null, which setTable turns into false.
		MOContextScope useTarget = new DefaultMOContextScope(null, tableOID, true, this.getUpperOID(tableOID), true);
		MOQuery query = new DefaultMOQuery(useTarget);
		ManagedObject mo = server.lookup(query);
		if (mo == null) {
			return null;
		} else if (mo instanceof MOTable) {
			return (MOTable)mo;
		} else {
			return null;
		}
	}
	
	/**
	 * 通过思索OID寻址得到MOTableRow对象
	 * @param table MOTable对象
	 * @param rowIndex 行索引
	 * @return
	 */
	public MOTableRow getTableRowByRowIndex(MOTable table, OID rowIndex){
		// Returns null when the model has no row at rowIndex, which tells setTable to create one.
		MOTableModel model = table.getModel();

		//量类接口根据OID寻址
		if (!model.containsRow(rowIndex)) {
			return null;
		}
		
		return model.getRow(rowIndex);
	}
	
	/**
	 * 通过某列oid获得所属的table oid
	 * @param columnOID 列oid
	 * @return
	 */
	public OID getTableOIDByColumnOID(OID columnOID){
		// Drops the last two arcs, the column number and the arc before it; for example,
		// 1.3.6.1.4.1.1.2 gives 1.3.6.1.4.1. A column OID with fewer than two arcs gives a
		// negative array size.
		int[] arr = columnOID.toIntArray();
		int[] tableOIDArr = new int[arr.length - 2];
		for (int i = 0; i < tableOIDArr.length; i++) {
			tableOIDArr[i] = arr[i];
		}
		
		return new OID(tableOIDArr);
	}
	
	/**
	 * 以方法名作为统计的key，如果本次使用加1，删除key中methodName的实例
	 * @param methodName
	 * @return
	 */
	public boolean canPlusCount(String methodName){
		// Toggles per string. The first call for a string records it and returns true, and the
		// next call removes it and returns false, so calls for "a", "a", "a" give true, false,
		// true. Because addOrUpdateMethodRow passes name##guid, a pair of reports with the same
		// guid adds one to the call count.
		if (countMap.containsKey(methodName)) {
			countMap.remove(methodName);
			return false;
		}
		else{
			countMap.put(methodName, new Integer(1));
			return true;
		}
	}
	
	
	
	/**
	 * Sends three sample rows to a remote agent through RemoteSnmpClient instead of writing the
	 * local table. The target comes from the snmp.address system property, read as host and port
	 * separated by '/'. The vbs array is refilled before each send, and here the start time is the
	 * second binding, unlike in addOrUpdateMethodRow.
	 */
	public static void main(String[] args) {
		VariableBinding[] vbs = new VariableBinding[5];
		OID tableOID = new OID("1.3.6.1.4.1.1.10.1.1");
      		
		ISnmpClient client = new RemoteSnmpClient();
		String[] address = System.getProperty("snmp.address", "192.168.100.118/161").split("/");
		client.setTarget(address[0], address[1]);
		
		
		vbs[0] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colMethodName),
				new OctetString("test1"));
		vbs[1] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colFirstStartTime),
				new OctetString("2010-12-11 12:30:00"));
		vbs[2] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurConsumingTime),
				new Integer32(30));
		vbs[3] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurExeFlag),
				new Integer32(0));
		vbs[4] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colExeDetail),
				new OctetString("hello"));
		// Each row index is a one-arc OID, the same form addMethodRow produces. The three rows use
		// indexes 1, 3 and 2, in that order.
		OID rowIndex = new OID(new int[]{1});
		boolean result = client.setTable(rowIndex, vbs);
		
		vbs[0] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colMethodName),
				new OctetString("test3"));
		vbs[1] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colFirstStartTime),
				new OctetString("2010-12-11 12:30:00"));
		vbs[2] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurConsumingTime),
				new Integer32(30));
		vbs[3] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurExeFlag),
				new Integer32(0));
		vbs[4] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colExeDetail),
				new OctetString("hello"));
		 rowIndex = new OID(new int[]{3});
		 result = client.setTable(rowIndex, vbs);
		
		 
		 vbs[0] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colMethodName),
					new OctetString("test2"));
			vbs[1] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colFirstStartTime),
					new OctetString("2010-12-11 12:30:00"));
			vbs[2] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurConsumingTime),
					new Integer32(30));
			vbs[3] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colCurExeFlag),
					new Integer32(0));
			vbs[4] = new VariableBinding(new OID(tableOID.toString() + "." + MethodTable.colExeDetail),
					new OctetString("hello"));
			 rowIndex = new OID(new int[]{2});
			 result = client.setTable(rowIndex, vbs);		 
	}
}
