/*
 * Keeps per-method call statistics in one table row by turning each column write into updates of
 * related columns. setValue takes a zero-based column position. Depending on the column, it counts
 * executions and failures, keeps a running average and maximum of call time, adjusts a concurrency
 * count, and merges semicolon-separated detail records keyed by guid. Only a method-name write
 * changes the execution count, and the start-time, average and concurrency branches read that
 * count. Their results therefore depend on the latest name write. The helper methods parse the
 * guid out of method names and detail records.
 */
package cn.com.talvonia.snmp.mib;

import cn.com.jdls.foundation.util.StringUtil;

import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

class MethodEntryRow extends DefaultMOMutableRow2PC {

    public MethodEntryRow(OID index, Variable[] values)
    {
        super(index, values);
    }

    public Variable getValue(int column)
    {
        return super.getValue(column);
    }

    /**
     * Writes are dispatched on the zero-based column position. Every branch stores the incoming
     * value through the superclass, except the concurrency and detail branches, and the start-time
     * branch when the count is not 1.
     */
    public void setValue(int column, Variable value)
    {
        if(MethodTable.idxMethodName == column){
        	values[column].toString();
        	String newName = value.toString();
        	
        	if(values[MethodTable.idxExeCount].toInt() == 0){//如果次数为0 说明表格被清空，执行表格的初始化
        		values[MethodTable.idxExeCount] = new Integer32(
			             1);
        	}else{
        		// The guid is the text after the last "##", so "query##abc" gives "abc". The count
        		// rises only when no detail record for that guid exists yet, so a second name
        		// write for a guid already in the detail leaves the count unchanged.
        		String sguid = resolveGuidFromMethodName(newName);
        		String orgExeDetail = values[MethodTable.idxExeDetail].toString();
        		// An empty detail column resets the count to 1 instead of incrementing it.
        		if(StringUtil.isNullString(orgExeDetail)){
        			values[MethodTable.idxExeCount] = new Integer32(
    			             1);
        		}else{
            		String extractedDetail = extractExistsDetail(sguid,orgExeDetail);
            		if(StringUtil.isNullString(extractedDetail)){
            			values[MethodTable.idxExeCount] = new Integer32(values[MethodTable.idxExeCount].toInt() + 1);
            		}
        		}
        	}
        	
        	super.setValue(column, value);
        }else if(MethodTable.idxCurConsumingTime == column){
        	int consumingTime = ((Integer32)value).getValue();
        	// On the first execution the average is simply this time.
        	if(values[MethodTable.idxExeCount].toInt() == 1){
        		values[MethodTable.idxAvgConsumingTime] = value;
        	}else{
        		// This is a running mean rounded to the nearest value. For example, average 10,
        		// count 3 and a new time of 15 give (10*2+15)/3 = 11.67, rounded to 12.
        		consumingTime = (int)Math.rint((values[MethodTable.idxAvgConsumingTime].toInt() * (values[MethodTable.idxExeCount].toInt()-1) + consumingTime)/(double)values[MethodTable.idxExeCount].toInt());
        		values[MethodTable.idxAvgConsumingTime] = new Integer32(consumingTime);
        	}
        	
        	// The maximum only grows; an equal time leaves it unchanged.
        	int maxConsumingTime = values[MethodTable.idxMaxConsumingTime].toInt();
        	int curConsumingTime = value.toInt();
        	if(curConsumingTime>maxConsumingTime){
        		values[MethodTable.idxMaxConsumingTime] = value;
        	}
        	
        	// Each reported time also lowers the concurrency count by one, offsetting the increase
        	// made by a concurrency write.
        	values[MethodTable.idxConcurrent] = new Integer32(values[MethodTable.idxConcurrent].toInt() - 1);
        	
        	super.setValue(column, value);
        }else if(MethodTable.idxCurExeFlag == column){
        	int curFlag = value.toInt();
        	// A flag of -1 adds one to the failure count; any other flag is only stored.
        	if(curFlag == -1){
        		values[MethodTable.idxFailCount] = new Integer32(values[MethodTable.idxFailCount].toInt() + 1);
        	}
        	
        	super.setValue(column, value);
        }else if(MethodTable.idxConcurrent== column){
        	// The incoming value is added to the current count instead of replacing it, and
        	// nothing changes while the execution count is 1.
        	if(values[MethodTable.idxExeCount].toInt() != 1){
        		values[MethodTable.idxConcurrent] = new Integer32(values[MethodTable.idxConcurrent].toInt() + value.toInt());
        	}
        }else if(MethodTable.idxExeDetail == column){
        	String orgDetail = values[MethodTable.idxExeDetail].toString();
    		String detail = orgDetail;
    		StringBuffer newDetail = new StringBuffer();
    		
    		String currentDetail = value.toString();
    		// The guid comes from the first comma-separated field of the new record, as in
    		// "guid=abc,...".
    		String sguid = resolveGuid(currentDetail);
        	String existsDetail = extractExistsDetail(sguid,orgDetail);
        	// An existing record for this guid is replaced only when the new record carries an end
        	// value; otherwise the old record is kept.
        	if(!StringUtil.isNullString(existsDetail)){
	        	if(existsEndDate(currentDetail)){
	        		values[MethodTable.idxExeDetail] = new OctetString(	
	        				replaceExeDetail(orgDetail,existsDetail,currentDetail)
	        				);
	        	}
        	}else{
        	
        		// A record for a new guid is appended after a ";" separator.
        		values[MethodTable.idxExeDetail] = new OctetString(
		        				new StringBuffer().append(orgDetail).append(";")
		        				.append(currentDetail).toString()
		        				);
        		
        		detail = values[MethodTable.idxExeDetail].toString();
        		String[] details = detail.split(";");
        		
        		// Past 100 entries only the last 100 are kept, each followed by ";". With 103
        		// entries, entries 3 through 102 survive.
        		if(details.length>100){
        			for(int i=details.length-100; i<details.length; i++){
        				newDetail.append(details[i]).append(";");
        			}
        			values[MethodTable.idxExeDetail] = new OctetString(
        					newDetail.toString()
		        			);
        		}
        		
        	}

    	}else if(MethodTable.idxFirstStartTime == column){
    		// The first start time is stored only while the count is 1, so later writes leave it
    		// unchanged.
    		if(values[MethodTable.idxExeCount].toInt() == 1){	
    			super.setValue(column, value);
    		}
    	}else{
        	super.setValue(column, value);
        }
    }
    
    /**
     * 获取执行详细信息中的guid
     * @param currentExeDetail
     * @return
     */
    public String resolveGuid(String currentExeDetail){
		// Returns the part after "=" in the first comma field, so "guid=abc,start=1" gives "abc".
		// A field that does not split into exactly two parts on "=" gives null.
		String sguid = null;
		String[] component = currentExeDetail.split(",");
		if(component.length>0){
			String guidStr = component[0];
			String[] guidCom = guidStr.split("=");
			if(guidCom.length==2){
				sguid = guidCom[1];
			}
		}
		return sguid;
    }
    
    /**
     * 从方法的名称中解析guid
     * @param methodName
     * @return
     */
    public String resolveGuidFromMethodName(String methodName){
    	// lastIndexOf finds the final "##", so "a##b##c" gives "c".
    	return methodName.substring(methodName.lastIndexOf("##")+2, methodName.length());
    }
    
    /**
     * 从执行详细信息中提取某个方法的详细信息
     * @param sguid
     * @param orgExeDetail
     * @return
     */
    public String extractExistsDetail(String sguid, String orgExeDetail){
    	// A guid that StringUtil.isNullString flags returns null without searching.
    	if(StringUtil.isNullString(sguid)){
    		return null;
    	}
    	String extracted = null;
    	// The record runs from "guid=" plus the guid up to the next ";" or the end of the string.
    	// For "guid=a,x=1;guid=b" and guid a, the result is "guid=a,x=1".
    	int spos = orgExeDetail.indexOf(new StringBuffer().append("guid=").append(sguid).toString());
    	if(spos != -1){
    		int epos = orgExeDetail.indexOf(";", spos);
    		if(epos==-1){
    			epos = orgExeDetail.length();
    		}
    		extracted = orgExeDetail.substring(spos, epos);
    	}
    	return extracted;
    }
    
    /**
     * 判断方法的详细信息显示是否有结束时间
     * @param exeDetail
     * @return
     */
    public boolean existsEndDate(String exeDetail){
    	// Returns true only when there are at least four comma fields and the fourth has a value
    	// after "=". So "guid=a,s=1,c=2,end=9" qualifies and "guid=a,s=1,c=2,end=" does not.
    	String[] strCom = exeDetail.split(",");
    	if(strCom.length>3){
			String endDateStr = strCom[3];
			String[] endDateCom = endDateStr.split("=");
			if(endDateCom.length==2){
				if(!StringUtil.isNullString(endDateCom[1])){
					return true;
				}
			}
		}
		return false;
    }
    
    /**
     * 替换方法的执行详细信息
     * @param orgDetail
     * @param existsDetail
     * @param currentDetail
     * @return
     */
    public String replaceExeDetail(String orgDetail, String existsDetail, String currentDetail){
    	// The caller stores the returned string as the whole new detail column.
    	return StringUtil.replaceStr(orgDetail,existsDetail,currentDetail);
    }

}
