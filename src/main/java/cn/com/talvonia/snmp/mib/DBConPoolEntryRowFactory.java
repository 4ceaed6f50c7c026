/*
 * Row factory that DBConPoolTable installs in its table model. createRow builds each row as a
 * DBConPoolEntryRow, freeRow hands the row back to the superclass, and both methods are
 * synchronized on the factory.
 */
package cn.com.talvonia.snmp.mib;

import org.snmp4j.agent.mo.DefaultMOMutableRow2PCFactory;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

class DBConPoolEntryRowFactory extends DefaultMOMutableRow2PCFactory {

    public DBConPoolEntryRowFactory()
    {
    }

    public synchronized MOTableRow createRow(OID index, Variable[] values)
        throws UnsupportedOperationException
    {
        return new DBConPoolEntryRow(index, values);
    }

    public synchronized void freeRow(MOTableRow row)
    {
        super.freeRow(row);
    }
}
