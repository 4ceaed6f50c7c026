/*
 * Row factory that MethodTable installs in its table model. createRow builds every row as a
 * MethodEntryRow, so writes run through that row's statistics logic, and freeRow hands the row to
 * the superclass.
 */
package cn.com.talvonia.snmp.mib;

import org.snmp4j.agent.mo.DefaultMOMutableRow2PCFactory;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

class MethodEntryRowFactory extends DefaultMOMutableRow2PCFactory {

    public MethodEntryRowFactory()
    {
    }

    public synchronized MOTableRow createRow(OID index, Variable[] values)
        throws UnsupportedOperationException
    {
        return new MethodEntryRow(index, values);
    }

    public synchronized void freeRow(MOTableRow row)
    {
        super.freeRow(row);
    }
}
