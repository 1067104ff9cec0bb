/*
 * Stores named string values in one RMS record store, each record holding the name followed
 * directly by the value. Lookups scan the records for the first one that starts with the name.
 * Failures are swallowed, so reads then give the empty string and writes do nothing.
 */
package bbs.framework.helper;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class BBSRecStore {

	RecordStore rs;

	public BBSRecStore(String name) {
		try {
			rs = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
		}
	}

	public void close() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void write(String name, String value) {
		try {
			int id = find(name);
			// No separator is stored; name purchased with value 1 is stored as purchased1.
			byte[] data = (name + value).getBytes();
			if (id == -1)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(id, data, 0, data.length);
		} catch (Exception e) {
		}
	}

	public String read(String name) {
		String value = "";
		try {
			int id = find(name);
			if (id >= 0) {
				byte[] data = rs.getRecord(id);
				// Cutting off the name's length leaves just the value.
				value = new String(data, 0, data.length).substring(name
						.length());
				data = null;
			}
		} catch (Exception e) {
		}
		return value;
	}

	private int find(String name) {
		int id = -1;
		try {
			RecordEnumeration re = rs.enumerateRecords(null, null, true);
			while (re.hasNextElement()) {
				int tid = re.nextRecordId();
				byte[] data = rs.getRecord(tid);
				String value = new String(data, 0, data.length);
				data = null;
				// Matching is by prefix, and the scan stops at the first record that starts with
				// the name.
				if (value.startsWith(name)) {
					id = tid;
					break;
				}
			}
			re.destroy();
			re = null;
			String value = null;
		} catch (Exception e) {
		}
		return id;
	}
}
