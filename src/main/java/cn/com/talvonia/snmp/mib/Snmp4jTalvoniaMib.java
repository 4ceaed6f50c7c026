/*
 * Extends the SNMP4J agent with a custom subtree: scalars for uptime, the current date, the
 * application version and a read counter; three tables built through MethodTable and
 * DBConPoolTable; and eight read-only SOA scalars. The four custom scalars are created as field
 * initializers and the rest in the constructor, so every object exists before registerMOs hands
 * them all to an MOServer under one context. unregisterMOs removes the same set. init must run
 * before the uptime scalar is read, because that scalar's value comes from the SysUpTime stored
 * there. The inner scalar classes override getValue, so their values come from code run on every
 * read.
 */
package cn.com.talvonia.snmp.mib;

import cn.com.jdls.foundation.util.SysUtil;
import cn.com.talvonia.snmp.util.SnmpExtConstants;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOAccess;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.NotificationOriginator;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.snmp.DisplayStringScalar;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class Snmp4jTalvoniaMib extends AbstractTalvoniaMib {
	
	 private static final LogAdapter LOGGER =
	         LogFactory.getLogger(Snmp4jTalvoniaMib.class);

	//对默认的snmp4j的mib库进行扩展
	 private static MOFactory moFactory = DefaultMOFactory.getInstance();
	 
	 //MIB的树形有下面几个节点
	 public static final OID oidSnmp4jAgentHrSystemUptime =
	  new OID(new int[] { 1,3,6,1,4,1,1,1});
	 public static final OID oidSnmp4jAgentHrSystemDate =
		 new OID(new int[] { 1,3,6,1,4,1,1,2});
	 public static final OID oidSnmp4jAgentHrVersion =
		 new OID(new int[] { 1,3,6,1,4,1,1,3});
	 public static final OID oidRowIndexGenScalar =
	        new OID(new int[] {1,3,6,1,4,1,1,1,4}); //递增ID序列号
	 public static final OID oidSnmp4jAgentReturnMsg =
	     new OID(new int[]{1,3,6,1,4,1,1,4});
	 
	 
	//实现对系统运行时间的获取
	 private MOScalar snmp4jAgentHrSystemUptime =
         new Snmp4jAgentHrSystemUptime(
             oidSnmp4jAgentHrSystemUptime,MOAccessImpl.ACCESS_READ_ONLY);
	//实现显示当前系统日期对象的信息
	 private MOScalar snmp4jAgentHrSystemDate =
        new Snmp4jAgentHrSystemDate(
            oidSnmp4jAgentHrSystemDate,MOAccessImpl.ACCESS_READ_ONLY);
	
	//实现对用应用程序的版本设置
	private MOScalar snmp4jAgentHrVersion =
        new Snmp4jAgentHrVersion(
            oidSnmp4jAgentHrVersion,MOAccessImpl.ACCESS_READ_WRITE);
	
	//递增序号生成器
	 private MOScalar rowIndexGen =
        new RowIndexGenScalar(oidRowIndexGenScalar,
            MOAccessImpl.ACCESS_READ_ONLY,
            new Integer32());
	
	
	
	 //下面定义了服务器snmp4j数据表里一些结构的表的初始化
	 
	 //下面是对data source的映射集合
	 private MOTable dbPoolEntry;
	//下面是对数据访问层中调用方法的性能映射集合
	 private MOTable methodMonitoredEntry;
	//下面是对业务访问层中SOA映射的集合对象
	 private MOTable soaMonitoredEntry;
	 //下面定义了SOA表中的含有的字段表示
	 private MOScalar SOATotalServiceCount;
	 private MOScalar SOAEnabledServiceCount;
	 private MOScalar SOAConcurrent;
	 private MOScalar SOATimeoutServiceCount;
	 private MOScalar SOALxerrorServiceCount;
	 private MOScalar SOAWaitingforExecutings;
	 private MOScalar SOAMaxCapacityforExecutings;
	 private MOScalar SOAExecDetail;
	 private NotificationOriginator notificationOriginator;
	 private OctetString context;
	 /**
	  * Stays null until init runs, and the uptime scalar dereferences it on every read.
	  */
	 private SysUpTime sysUpTime;
	
	 /**
	  * Runs after the field initializers, so the four custom scalars already exist here; this body
	  * only adds the tables, built with the shared moFactory, and the SOA scalars.
	  */
	 public Snmp4jTalvoniaMib(){
		 
		 /**
	      * 初始化的目的是为snmp4j的提供自定义的扩展模块的开发
	      */
		 //下面是初始化初始化下snmp4j数据库表的信息
		 //1.初始化访问方法表
		 MethodTable methodTable = MethodTable.getInstance();
		 // The same createMethodTable call builds both the method table here and the SOA table
		 // below; only the OID differs (1.3.6.1.4.1.1.10.1.1 versus 1.3.6.1.4.1.1.9.11.1).
		 methodMonitoredEntry = methodTable.createMethodTable(new OID("1.3.6.1.4.1.1.10.1.1"), moFactory);
		 //2.初始化业务服务表
		 soaMonitoredEntry = methodTable.createMethodTable(new OID("1.3.6.1.4.1.1.9.11.1"), moFactory);
		 //3 初始化连接池类,把连接池显示绑定到mib表中去
		 DBConPoolTable dbPoolTable = DBConPoolTable.getInstance();
		 dbPoolEntry = dbPoolTable.createTable(new OID("1.3.6.1.4.1.1.8.1.1"), moFactory);
		 // init receives the exact MOTable instance created just above, which is also the one
		 // registerMOs later registers.
		 dbPoolTable.init(dbPoolEntry);
		 //下面定义soa的属性值
		 SOATotalServiceCount = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.1"));
		 SOAEnabledServiceCount = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.2"));
		 SOAConcurrent = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.3"));
		 SOATimeoutServiceCount = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.4"));
		 SOALxerrorServiceCount = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.5"));
		 SOAWaitingforExecutings = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.6"));
		 SOAMaxCapacityforExecutings = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.7"));
		 SOAExecDetail = SoaMoScalarFactory.getInstance().createSoaMoScalar(new OID("1.3.6.1.4.1.1.9.8"));
		 
	
	 }
	 
	 //下面是实现对服务器状态信息时间的服务
	 public class Snmp4jAgentHrSystemUptime extends MOScalar{
         public Snmp4jAgentHrSystemUptime(OID oid,
		                                  MOAccess access){
        	 // The empty OctetString is never returned, because getValue is overridden.
        	 super(oid,access,new OctetString());
         }
	
	     /**
	      * The class is non-static so it can reach the outer sysUpTime field, which init must have
	      * set before any read.
	      */
	     public Variable getValue(){
		     return   sysUpTime.get();
	     }
	 }
	 
	 //下面是显示当前系统日期的类的定义
	 
	 public class Snmp4jAgentHrSystemDate extends MOScalar{
		 public Snmp4jAgentHrSystemDate(OID oid,
                 MOAccess access){
			 
			 // No value is stored; getValue builds a new one on each read.
			 super(oid,access,null);
		 }
		 
		 public Variable getValue(){
			 // Each read yields a fresh 19-character timestamp in the pattern year-month-day
			 // hours:minutes:seconds.
			 return new OctetString(SysUtil.getSysDate("yyyy-MM-dd HH:mm:ss"));
		 }
	 }
	 
	 //下面是显示应用程序版本的设置信息
	 public class Snmp4jAgentHrVersion
     extends DisplayStringScalar {

     public Snmp4jAgentHrVersion(OID oid,
    		                     MOAccess access) {
       super(oid, access,new OctetString());
     }
     public Variable getValue() {
       // Reads always return SnmpExtConstants.AGENT_VERSION, whatever value the base
       // DisplayStringScalar holds.
       return new OctetString(SnmpExtConstants.AGENT_VERSION);
     }
   }
 
	 
	 
	 
	 //下面是一个请求序号生成器模块,每次读取时加一
	 
	 public class RowIndexGenScalar extends MOScalar {
	     /**
	      * The value must be an Integer32 because getValue casts it; the field initializer passes
	      * new Integer32(), which starts at 0.
	      */
	     public RowIndexGenScalar(OID oid,MOAccess access,Variable value) {
		    super(oid, access, value);
	     }
	      public Variable getValue() {
             // Increments the stored Integer32 in place and returns that same object. The first
             // read returns 1 and the second returns 2, and all readers share one count. Past
             // Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
             Integer32 v = (Integer32) super.getValue();
             v.setValue(v.getValue()+1);
             return v;
	      }
	    }
	 
	 /**
	  * sysUpTime is the value the uptime scalar reads, so call this before the agent serves
	  * requests.
	  */
	 public void init(NotificationOriginator notificationOriginator,
             OctetString context,
             SysUpTime sysUpTime) {
		this.notificationOriginator = notificationOriginator;
		this.context = context;
		this.sysUpTime = sysUpTime;
	 }
	 
	 
	   /**
	    * 在server注册mib,一览全部
	    */
	 public void registerMOs(MOServer server, OctetString context)
	            throws DuplicateRegistrationException {
	    // Registers fifteen objects in order; a DuplicateRegistrationException on any one stops
	    // the rest and leaves the earlier ones registered.
	    server.register(this.snmp4jAgentHrSystemUptime, context);
	    server.register(this.snmp4jAgentHrSystemDate, context);
	    server.register(this.snmp4jAgentHrVersion, context);
	    server.register(this.rowIndexGen, context);
	    server.register(dbPoolEntry, context);
	    server.register(methodMonitoredEntry, context);
	    server.register(soaMonitoredEntry, context);
	    server.register(SOATotalServiceCount, context);
	    server.register(SOAEnabledServiceCount, context);
	    server.register(SOAConcurrent, context);
	    server.register(SOATimeoutServiceCount, context);
	    server.register(SOALxerrorServiceCount, context);
	    server.register(SOAWaitingforExecutings, context);
	    server.register(SOAMaxCapacityforExecutings, context);
	    server.register(SOAExecDetail, context);
	    
	  }
	    
	 public void unregisterMOs(MOServer server, OctetString context) {
	    // Mirrors registerMOs object for object; pass the same context that was used there.
	    server.unregister(this.snmp4jAgentHrSystemUptime, context);
	    server.unregister(this.snmp4jAgentHrSystemDate, context);
	    server.unregister(this.snmp4jAgentHrVersion, context);
	    server.unregister(this.rowIndexGen, context);
		server.unregister(dbPoolEntry, context);
		server.unregister(methodMonitoredEntry, context);
		server.unregister(soaMonitoredEntry, context);
		server.unregister(SOATotalServiceCount, context);
		server.unregister(SOAEnabledServiceCount, context);
		server.unregister(SOAConcurrent, context);
		server.unregister(SOATimeoutServiceCount, context);
		server.unregister(SOALxerrorServiceCount, context);
		server.unregister(SOAWaitingforExecutings, context);
		server.unregister(SOAMaxCapacityforExecutings, context);
		server.unregister(SOAExecDetail, context);
	 }
	 
	    /*** 
	     * Defines the possible values of the RowStatus textual convention. 
	     */  
	    public static final class Snmp4jAgentDBPoolRowStatusEnum 
	    { 
	        /**
	         * The numbers follow the RowStatus convention, from 1 for active through 6 for
	         * destroy, so they must not be renumbered.
	         */
	        public static final int active = 1; 
	         public static final int notInService = 2; 
	         public static final int notReady = 3; 
	         public static final int createAndGo = 4; 
	        public static final int createAndWait = 5; 
	        public static final int destroy = 6; 
	   }

}
