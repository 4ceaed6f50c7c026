/*
 * Runs one process-wide SNMP agent on the SNMP4J BaseAgent. A caller fills the public address,
 * community and class fields first; BaseAgent's init steps then call the protected hooks here to
 * open the UDP socket, build the session, register every MIB group and set up communities, views
 * and the trap target. Once the groups are registered, each MonitorItem with a logic class is
 * joined through a DataAdapter, which fills values on lookup or vets values on SET. The thread
 * pool, the sockets and the registered objects are each torn down by their own call.
 */
package cn.com.talvonia.snmp;

import cn.com.jdls.foundation.log.LogMgr;
import cn.com.talvonia.snmp.mib.Snmp4jTalvoniaMib;
import cn.com.talvonia.snmp.mib.logic.IMOColumnGetter;
import cn.com.talvonia.snmp.mib.logic.IMOColumnSetter;
import cn.com.talvonia.snmp.mib.logic.IMOGetter;
import cn.com.talvonia.snmp.mib.logic.IMOSetter;
import cn.com.talvonia.snmp.model.LogicTypeEnum;
import cn.com.talvonia.snmp.model.MonitorItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.agent.BaseAgent;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.MOContextScope;
import org.snmp4j.agent.MOServerLookupEvent;
import org.snmp4j.agent.MOServerLookupListener;
import org.snmp4j.agent.ManagedObject;
import org.snmp4j.agent.TalvoniaMOGroup;
import org.snmp4j.agent.mo.MOChangeEvent;
import org.snmp4j.agent.mo.MOChangeListener;
import org.snmp4j.agent.mo.MOMutableTableRow;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableCellInfo;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.snmp.RowStatus;
import org.snmp4j.agent.mo.snmp.SnmpCommunityMIB;
import org.snmp4j.agent.mo.snmp.SnmpNotificationMIB;
import org.snmp4j.agent.mo.snmp.SnmpTargetMIB;
import org.snmp4j.agent.mo.snmp.StorageType;
import org.snmp4j.agent.mo.snmp.TransportDomains;
import org.snmp4j.agent.mo.snmp.VacmMIB;
import org.snmp4j.agent.security.MutableVACM;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

/**
 * <p>模块描述: 业务SNMP Agent </p>
 * Serves the MIB classes that SnmpAgentLoader configures over SNMP v1/v2c, joins the GET and SET
 * logic classes of SnmpAgent.xml to their objects, and sends traps to one v2c target.
 */
public class BusinessAgent extends BaseAgent {
	/**
	 * getInstance(true) replaces this without stopping the previous agent, so nothing here closes
	 * the old agent's sockets or pool.
	 */
	private static BusinessAgent instance = null;

	/**
	 * Used as the community string, as the security name in the VACM groups and as the trap
	 * community, so one value governs requests and outgoing traps.
	 */
	public String communityName;
	/**
	 * Parsed by UdpAddress as "host/port" when the transport is created, so it must be set before
	 * init.
	 */
	public String agentAddress;
	public String targetAddress;
	/**
	 * Holds Class objects of TalvoniaMOGroup implementations, each with a no-argument constructor.
	 * They are instantiated in list order at registration.
	 */
	public ArrayList mibClassList = new ArrayList();
	/**
	 * Only the MonitorItem values are read here; the tests look items up by OID plus "_GET".
	 */
	public HashMap dataAdapterMap = new HashMap();
	public HashMap methodMonitoredMap = new HashMap();
	public OID log4jTrapOID;

	/**
	 * Holds the groups that passed validate and were registered; unregisterManagedObjects removes
	 * exactly these.
	 */
	private ArrayList mibList = new ArrayList();
	/**
	 * Four workers created with the agent; incoming requests run on them once initSnmpSession
	 * wires the dispatcher.
	 */
	private ThreadPool threadPool = ThreadPool.create("BusinessAgent", 4);

	private BusinessAgent() throws IOException {
		// Both paths name files that do not exist yet, so the agent starts without a stored boot
		// counter or configuration, and each new agent gets a fresh local engine ID.
		super(tempFile("boot"), tempFile("config"),
				new CommandProcessor(new OctetString(MPv3.createLocalEngineID())));
		// Assigned after super so the inherited server field holds a BusinessMOServer, which
		// getServer casts back.
		server = new BusinessMOServer();
	}

	private static File tempFile(String suffix) throws IOException {
		// createTempFile only reserves a unique name. Deleting the empty file keeps just the path,
		// and deleteOnExit removes whatever the agent later writes there.
		File file = File.createTempFile("BusinessAgent", "." + suffix);
		file.delete();
		file.deleteOnExit();
		return file;
	}

	/** The current agent, null before a load. */
	public static BusinessAgent getInstance() {
		return instance;
	}

	/** createNew makes a new agent the current one. */
	public static synchronized BusinessAgent getInstance(boolean createNew) throws IOException {
		// With createNew true, a second agent is built even when one exists; the old one is only
		// dropped from the field.
		if (createNew || instance == null) {
			instance = new BusinessAgent();
		}
		return instance;
	}

	public static synchronized void releaseInstance() {
		instance = null;
	}

	public BusinessMOServer getServer() {
		return (BusinessMOServer) server;
	}

	public void finishInit() {
		super.finishInit();
	}

	public void unregisterSnmpMIBs() {
		super.unregisterSnmpMIBs();
	}

	public void stopThreadTask() {
		threadPool.stop();
	}

	public void shutDownSocket() {
		// The null check covers an agent whose transports were never created. Each mapping is
		// closed on its own, so one IOException does not leave the later sockets open.
		for (int i = 0; transportMappings != null && i < transportMappings.length; i++) {
			try {
				transportMappings[i].close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Sends a trap with the message bound at Snmp4jTalvoniaMib.oidSnmp4jAgentReturnMsg. */
	public void sendNotification(OID trapOID, String msg) {
		// The empty OctetString selects the default context; the trap goes to the targets tagged
		// "notify" by addNotificationTargets.
		notificationOriginator.notify(new OctetString(), trapOID, new VariableBinding[] {
				new VariableBinding(Snmp4jTalvoniaMib.oidSnmp4jAgentReturnMsg, new OctetString(msg)) });
	}

	/** Requests are processed on the agent's own thread pool. */
	protected void initSnmpSession() {
		// Wrapping BaseAgent's dispatcher moves PDU processing off the transport's listen thread
		// and onto threadPool.
		session = new Snmp(new MultiThreadedMessageDispatcher(threadPool, dispatcher));
		for (int i = 0; i < transportMappings.length; i++) {
			session.addTransportMapping(transportMappings[i]);
		}
	}

	/** A socket timeout makes close() wait for the listener, so the port is free once it returns. */
	protected void initTransportMappings() throws IOException {
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(agentAddress));
		transport.setSocketTimeout(500);
		transportMappings = new TransportMapping[] { transport };
	}

	protected void registerManagedObjects() {
		try {
			for (int i = 0; i < mibClassList.size(); i++) {
				// A group whose validate returns false is neither initialised, nor registered, nor
				// kept in mibList.
				TalvoniaMOGroup mib = (TalvoniaMOGroup) ((Class) mibClassList.get(i)).getDeclaredConstructor().newInstance();
				if (mib.validate()) {
					mib.init(notificationOriginator, getDefaultContext(), snmpv2MIB.getSysUpTime());
					mib.registerMOs(server, getDefaultContext());
					mibList.add(mib);
				}
			}
			// Adapters are joined only after every group is registered, because findObject
			// searches the server registry for their objects.
			for (Iterator it = dataAdapterMap.values().iterator(); it.hasNext();) {
				joinDataAdapter((MonitorItem) it.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A GET logic supplies the object's value at each lookup; a SET logic receives each value set
	 * there, and a result other than 0 fails the SET.
	 */
	private void joinDataAdapter(MonitorItem item) throws ReflectiveOperationException {
		// Items without a logic class are skipped, and their objects keep whatever value they
		// already hold.
		if (item.getLogicCls() == null) {
			return;
		}
		// Example: item OID 1.3.6.1.4.1.1.8.1.1.2 names column 2 of the table whose entry OID is
		// 1.3.6.1.4.1.1.8.1.1.
		ManagedObject mo = findObject(item.getOid());
		if (mo == null) {
			LogMgr.warn(this.getClass(), "SnmpAgent.xml中OID " + item.getOid() + " 没有对应的MIB对象");
			return;
		}
		// Each item gets its own logic instance, and it must fit DataAdapter's casts: IMOGetter or
		// IMOSetter for a scalar, IMOColumnGetter or IMOColumnSetter for a table.
		DataAdapter adapter = new DataAdapter(item.getLogicCls().getDeclaredConstructor().newInstance(), item.getOid(), mo);
		// Any type other than GET is treated as SET. findObject returns only scalars or tables, so
		// the MOTable cast in the last branch holds.
		if (item.getLogicType() == LogicTypeEnum.GET) {
			server.addLookupListener(adapter, mo);
		} else if (mo instanceof MOScalar) {
			((MOScalar) mo).addMOChangeListener(adapter);
		} else {
			((MOTable) mo).addMOChangeListener(adapter);
		}
	}

	/** The scalar registered at oid, or the table that has oid as a column. */
	private ManagedObject findObject(OID oid) {
		// Drops the last sub-identifier so the result can be compared with table entry OIDs;
		// scalars are matched on the full OID.
		OID columnParent = new OID(oid.getValue(), 0, oid.size() - 1);
		for (Iterator it = server.getRegistry().values().iterator(); it.hasNext();) {
			ManagedObject mo = (ManagedObject) it.next();
			if ((mo instanceof MOScalar && ((MOScalar) mo).getOid().equals(oid))
					|| (mo instanceof MOTable && ((MOTable) mo).getOID().equals(columnParent))) {
				return mo;
			}
		}
		return null;
	}

	protected void unregisterManagedObjects() {
		for (int i = 0; i < mibList.size(); i++) {
			((TalvoniaMOGroup) mibList.get(i)).unregisterMOs(server, getDefaultContext());
		}
		// Emptying the list stops a later unregister from walking groups that were already
		// removed.
		mibList.clear();
	}

	protected void addUsmUser(USM usm) {
	}

	protected void addNotificationTargets(SnmpTargetMIB targetMIB, SnmpNotificationMIB notificationMIB) {
		targetMIB.addDefaultTDomains();
		// The timeout of 200 is in hundredths of a second (2 s), with 1 retry. The tag "notify"
		// ties this address to the notify entry below, and "v2c" names the parameters row.
		targetMIB.addTargetAddress(new OctetString("trapTarget"), TransportDomains.transportDomainUdpIpv4,
				new OctetString(new UdpAddress(targetAddress).getValue()), 200, 1,
				new OctetString("notify"), new OctetString("v2c"), StorageType.permanent);
		targetMIB.addTargetParams(new OctetString("v2c"), MessageProcessingModel.MPv2c,
				SecurityModel.SECURITY_MODEL_SNMPv2c, new OctetString(communityName),
				SecurityLevel.NOAUTH_NOPRIV, StorageType.permanent);
		// The entry sends traps, not informs, to every target tagged "notify".
		notificationMIB.addNotifyEntry(new OctetString("default"), new OctetString("notify"),
				SnmpNotificationMIB.SnmpNotifyTypeEnum.trap, StorageType.permanent);
	}

	protected void addViews(VacmMIB vacm) {
		OctetString group = new OctetString("v1v2group");
		OctetString view = new OctetString("fullView");
		vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv1, new OctetString(communityName), group, StorageType.nonVolatile);
		vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv2c, new OctetString(communityName), group, StorageType.nonVolatile);
		// An empty context prefix with prefix matching covers every context, and read, write and
		// notify all use one view.
		vacm.addAccess(group, new OctetString(), SecurityModel.SECURITY_MODEL_ANY, SecurityLevel.NOAUTH_NOPRIV,
				MutableVACM.VACM_MATCH_PREFIX, view, view, view, StorageType.nonVolatile);
		// Subtree 1.3 with an empty mask includes every OID that starts with 1.3, for example
		// 1.3.6.1.4.1.1.9.1.
		vacm.addViewTreeFamily(view, new OID("1.3"), new OctetString(), VacmMIB.vacmViewIncluded, StorageType.nonVolatile);
	}

	protected void addCommunities(SnmpCommunityMIB communityMIB) {
		// Values in column order: community, security name (the value addViews puts in its group),
		// context engine ID, context name "public", empty transport tag, storage type, row status
		// active.
		Variable[] com2sec = new Variable[] { new OctetString(communityName), new OctetString(communityName),
				getAgent().getContextEngineID(), new OctetString("public"), new OctetString(),
				new Integer32(StorageType.nonVolatile), new Integer32(RowStatus.active) };
		MOTableRow row = communityMIB.getSnmpCommunityEntry().createRow(
				new OctetString(communityName).toSubIndex(true), com2sec);
		communityMIB.getSnmpCommunityEntry().addRow(row);
	}

	/** The agent's server, which can unregister every object at once. */
	public static class BusinessMOServer extends DefaultMOServer {
		public void unregisterAll() {
			// The keys are copied first because unregister removes entries from the registry being
			// walked.
			Object[] scopes = getRegistry().keySet().toArray();
			for (int i = 0; i < scopes.length; i++) {
				OctetString context = scopes[i] instanceof MOContextScope ? ((MOContextScope) scopes[i]).getContext() : null;
				unregister((ManagedObject) getRegistry().get(scopes[i]), context);
			}
		}
	}

	/** One logic class joined to its object; a column logic gets the row's first column as key. */
	private static class DataAdapter implements MOServerLookupListener, MOChangeListener {
		private Object logic;
		/**
		 * The last sub-identifier of the item OID: the column ID for a table, unused for a scalar.
		 */
		private int columnID;
		private ManagedObject mo;

		DataAdapter(Object logic, OID oid, ManagedObject mo) {
			this.logic = logic;
			this.columnID = oid.last();
			this.mo = mo;
		}

		public void lookupEvent(MOServerLookupEvent event) {
			if (mo instanceof MOScalar) {
				((MOScalar) mo).setValue(((IMOGetter) logic).getValue());
				return;
			}
			MOTable table = (MOTable) mo;
			int column = table.getColumnIndex(columnID);
			// Each table lookup refreshes this column in every row of the model, not only the
			// requested cell. Rows are updated, never added, and must be MOMutableTableRow.
			for (Iterator it = table.getModel().iterator(); it.hasNext();) {
				MOMutableTableRow row = (MOMutableTableRow) it.next();
				// The first column's value, as text, is the key the logic receives, such as a pool
				// name.
				row.setValue(column, ((IMOColumnGetter) logic).getValue(row.getValue(0).toString()));
			}
		}

		public void queryEvent(MOServerLookupEvent event) {
		}

		public void beforePrepareMOChange(MOChangeEvent event) {
			int result;
			if (mo instanceof MOScalar) {
				result = ((IMOSetter) logic).setValue(event.getNewValue());
			} else {
				MOTable table = (MOTable) mo;
				MOTableCellInfo cell = table.getCellInfo(event.getOID());
				// Every column with a setter has its own adapter on the same table, so changes to
				// other columns are ignored here.
				if (cell.getColumnID() != columnID) {
					return;
				}
				// An index with no row gives a null key to the logic. DataAdapterTest's SET on row
				// 9 takes this path and gets wrongValue.
				MOTableRow row = table.getModel().getRow(cell.getIndex());
				result = ((IMOColumnSetter) logic).setValue(row == null ? null : row.getValue(0).toString(), event.getNewValue());
			}
			// A nonzero result vetoes the change with wrongValue, so the SET is rejected; 0 lets
			// it proceed.
			if (result != 0) {
				event.setDenyReason(SnmpConstants.SNMP_ERROR_WRONG_VALUE);
			}
		}

		public void afterPrepareMOChange(MOChangeEvent event) {
		}

		public void beforeMOChange(MOChangeEvent event) {
		}

		public void afterMOChange(MOChangeEvent event) {
		}
	}
}
