/*
 * Holds one probed CS address with its measured delay and loss rate. sortByDelay sorts a list of
 * these in place by ascending delay and returns that same list; loss rate plays no part in the
 * order.
 */
package com.yx.network.http;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 记录cs地址列表测量延时时的数据模型
 *
 */
public class CsDelayInfo implements Cloneable, Comparable {
	public int lossRate;
	public int delay;
	public String ip;

	@Override
	public int compareTo(Object another) {
		return compareDelay((CsDelayInfo) another);
	}

	public int compareDelay(CsDelayInfo another) {
		return delay - another.delay;
	}

	public static ArrayList<CsDelayInfo> sortByDelay(ArrayList<CsDelayInfo> unsortedList) {
		Collections.sort(unsortedList);
		return unsortedList;
	}
}
