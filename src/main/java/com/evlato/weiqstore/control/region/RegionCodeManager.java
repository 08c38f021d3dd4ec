/*
 * Singleton holding a fixed table of integer codes with empty labels, plus a copy sorted by
 * ascending code for lookup. The constructor builds the table, clones it, sorts the clone with a
 * comparator on code and logs every entry. findIndex wraps the wanted code in a bare RegionCode
 * and passes the sorted array to BinarySearch, which compares entries through
 * Orderable.compareWith.
 */
package com.evlato.weiqstore.control.region;

import android.util.Log;

import com.evlato.weiqstore.search.BinarySearch;
import com.evlato.weiqstore.search.Orderable;

import java.util.Arrays;
import java.util.Comparator;

public class RegionCodeManager {
	/**
	 * Static but assigned in the constructor, so each construction replaces both arrays.
	 */
	private static RegionCode[] regionCodes;
	private static RegionCode[] sortedRegionCodes;

	private static RegionCodeManager instance = new RegionCodeManager();

	private int counter = 0;

	private RegionCodeManager() {
		// regionCodes keeps table order; code 1 appears twice, so the sorted copy holds two
		// adjacent entries with code 1.
		regionCodes = new RegionCode[] {
				new RegionCode(86,""),
				new RegionCode(886,""),
				new RegionCode(852,""),
				new RegionCode(60,""),
				new RegionCode(65,""),
				new RegionCode(81,""),
				new RegionCode(82,""),
				new RegionCode(1,""),
				new RegionCode(1,""),
				new RegionCode(61,""),
				new RegionCode(64,""),
				new RegionCode(791,""),
				new RegionCode(244,""),
				new RegionCode(853,""),
				new RegionCode(55,""),
				new RegionCode(45,""),
				new RegionCode(49,""),
				new RegionCode(7,""),
				new RegionCode(33,""),
				new RegionCode(63,""),
				new RegionCode(358,""),
				new RegionCode(31,""),
				new RegionCode(420,""),
				new RegionCode(41,""),
				new RegionCode(46,""),
				new RegionCode(66,""),
				new RegionCode(58,""),
				new RegionCode(34,""),
				new RegionCode(39,""),
				new RegionCode(91,""),
				new RegionCode(62,""),
				new RegionCode(44,""),
				new RegionCode(84,"")

				};

		Log.d("RegionCodeManager", "REGION_CODES length : ****** " + regionCodes.length);

		// Array clone copies references only, so both arrays share the same RegionCode objects,
		// and sorting the clone leaves regionCodes in table order.
		sortedRegionCodes = regionCodes.clone();

		// Arrays.sort on objects is stable, so the two code-1 entries keep their table order.
		Arrays.sort(sortedRegionCodes, new Comparator(){


			@Override
            public int compare(Object lhs, Object rhs) {
	            return compareByCode((RegionCode)lhs, (RegionCode)rhs);
            }
			
			public int compareByCode(RegionCode lhs, RegionCode rhs) {
				if(lhs.code < rhs.code) {
					return -1;
				}else if(lhs.code > rhs.code) {
					return 1;
				}else {
					return 0;
				}
			}
		});

		for(int i = 0; i < sortedRegionCodes.length; i++)
			Log.d("RegionCodeManager",sortedRegionCodes[i].toString());
	}

	public static RegionCodeManager getInstance() {
		if (instance == null) {
			instance = new RegionCodeManager();
		}
		return instance;
	}

	/**
	 * Returns the internal array itself, so writing into it changes later findIndex lookups.
	 */
	public RegionCode[] getSortedRegionCodes() {
		return sortedRegionCodes;
	}

	/**
	 * Only code is set on the probe, so labels play no part in the match; the result is whatever
	 * BinarySearch reports.
	 */
	public int findIndex(int regionCode) {
		RegionCode code = new RegionCode();
		code.code = regionCode;
		return BinarySearch.getInstance().search(sortedRegionCodes, code);
	}


	public static class RegionCode implements Orderable{
		public int code = 0;
		public String label = "";

		public RegionCode() {

		}

		public RegionCode(int code, String label) {
			this.code = code;
			this.label = label;
		}

		@Override
		public int compareWith(Orderable target) {
			// The sign is the reverse of the sort comparator's: 86 against 1 returns -1 here,
			// where the comparator returns 1.
			return code > ((RegionCode)target).code ? -1 : (code < ((RegionCode)target).code ? 1: 0);
		}
		
		@Override
		public String toString(){
			return "{"+code+","+label+"}";
		}

	}
}
