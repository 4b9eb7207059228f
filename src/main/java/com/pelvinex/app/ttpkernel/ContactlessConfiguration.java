package com.pelvinex.app.ttpkernel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Prepare the configuration parameters prior to transaction using Kernel API.
 *
 * Usage:
 *
 *     1. Call {@link #getInstance()} to obtain an instance of ContactlessConfiguration class.
 *     2. contactlessConfiguration.setTerminalData(terminal_data);
 *
 */
public class ContactlessConfiguration {
    private HashMap<String, byte[]> terminalData;
    private static ContactlessConfiguration contactlessConfiguration;
    private static int instanceState;

    private static int configState = 115 % 128;

    static {
        if (115 % 2 == 0) {
            throw null;
        }
    }

    private ContactlessConfiguration() {
        // Only the singleton returned by getInstance() is ever created.
        terminalData = new HashMap<String, byte[]>();
    }

    public static ContactlessConfiguration getInstance() {
        instanceState = (configState + 51) % 128;
        if (contactlessConfiguration == null) {
            contactlessConfiguration = new ContactlessConfiguration();
        }
        ContactlessConfiguration configuration = contactlessConfiguration;
        configState = (instanceState + 15) % 128;
        return configuration;
    }


    public void clear() {
        int i = configState + 73;
        instanceState = i % 128;
        if (i % 2 != 0) {
            terminalData.clear();
            throw null;
        }
        terminalData.clear();
    }

    public HashMap<String, byte[]> getTerminalData() {
        HashMap<String, byte[]> hashMap = terminalData;
        int i = instanceState + 65;
        configState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return hashMap;
    }

    /**
     * Set up the terminal data to be used in the transaction.
     *
     * The given entries are added to the terminal data already configured.
     *
     * @param terminalData Terminal data to be used in the transaction
     */
    public void setTerminalData(HashMap<String, byte[]> terminalData) {
        int i = configState + 115;
        instanceState = i % 128;
        Iterator<Map.Entry<String, byte[]>> iterator;
        if (i % 2 != 0) {
            iterator = terminalData.entrySet().iterator();
            int unused = 98 / 0;
        } else {
            iterator = terminalData.entrySet().iterator();
        }
        while (iterator.hasNext()) {
            Map.Entry<String, byte[]> entry = iterator.next();
            this.terminalData.put(entry.getKey(), entry.getValue());
        }
        int i1 = instanceState + 21;
        configState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
    }
}
