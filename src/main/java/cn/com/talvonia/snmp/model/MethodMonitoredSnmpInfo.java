/*
 * Mutable per-method statistics bean: first start time, method name, average and maximum consuming
 * time, execution and failure counts, last execution state and detail text.
 */
package cn.com.talvonia.snmp.model;

public class MethodMonitoredSnmpInfo
{
		/**
		 * firstStartTime and methodName have no initializer and stay null until set.
		 */
		private String firstStartTime;
		private String methodName;
		/**
		 * Counters and times start at 0 and detail at the empty string, so their getters return 0
		 * or an empty string until a setter runs.
		 */
		private int avgConsumingTime = 0;
		private int maxConsumingTime = 0;
		private int exeCount = 0;
		private int failCount = 0;
		private int lastExeState = 0;
		private String exeDetail = "";
		
		public String getFirstStartTime()
		{
			return firstStartTime;
		}
		public void setFirstStartTime(String firstStartTime)
		{
			this.firstStartTime = firstStartTime;
		}
		public String getMethodName()
		{
			return methodName;
		}
		public void setMethodName(String methodName)
		{
			this.methodName = methodName;
		}
		/**
		 * Stored as an int like the other times; the setters apply no range checks.
		 */
		public int getAvgConsumingTime()
		{
			return avgConsumingTime;
		}
		public void setAvgConsumingTime(int avgConsumingTime)
		{
			this.avgConsumingTime = avgConsumingTime;
		}
		public int getMaxConsumingTime()
		{
			return maxConsumingTime;
		}
		public void setMaxConsumingTime(int maxConsumingTime)
		{
			this.maxConsumingTime = maxConsumingTime;
		}
		public int getExeCount()
		{
			return exeCount;
		}
		public void setExeCount(int exeCount)
		{
			this.exeCount = exeCount;
		}
		public int getFailCount()
		{
			return failCount;
		}
		public void setFailCount(int failCount)
		{
			this.failCount = failCount;
		}
		public int getLastExeState()
		{
			return lastExeState;
		}
		public void setLastExeState(int lastExeState)
		{
			this.lastExeState = lastExeState;
		}
		public String getExeDetail()
		{
			return exeDetail;
		}
		public void setExeDetail(String exeDetail)
		{
			this.exeDetail = exeDetail;
		}
}
