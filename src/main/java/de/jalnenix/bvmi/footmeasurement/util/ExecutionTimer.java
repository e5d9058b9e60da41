package de.jalnenix.bvmi.footmeasurement.util;

import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects named timings in one static list shared by all callers; it is not synchronized, so use
 * it from a single thread.
 */
public class ExecutionTimer {

	private static List<Map.Entry<String, Long>> times = new ArrayList<Map.Entry<String, Long>>();
	
	public static void start(String tag) {
		times.add(new AbstractMap.SimpleEntry<String, Long>(tag, System.currentTimeMillis()));
	}
	
	public static void end(String tag) {
		for (int i = times.size() - 1; i >= 0; i--) {
			Map.Entry<String, Long> time = times.get(i);
			// Null tags match too. Only the latest entry with this tag is updated, so call end once
			// per start.
			if(time.getKey() == tag || (tag != null && tag.equals(time.getKey()))) {
				long start = time.getValue();
				time.setValue(System.currentTimeMillis()-start);
				break;
			}
		}
	}
	
	public static void toLog() {
		for (Map.Entry<String, Long> time : times) {
			Log.i(time.getKey(), String.valueOf(time.getValue()) + " ms");
		}
		// Clearing here means each timing is logged once.
		times.clear();
	}
}
