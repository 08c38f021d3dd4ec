/*
 * Binary search over an array sorted in the order that compareWith defines; it returns the
 * matching index or -1.
 */
package com.evlato.weiqstore.search;

import android.util.Log;

public class BinarySearch <T extends Orderable<T>>{

    private static BinarySearch instance = new BinarySearch();

    public int search(T[] orderedS, Orderable<T> s ){
        int start = 0;
        int end = orderedS.length-1;

        while(start <= end){
            // Midpoint; for example, start 0 and end 6 give 3.
            int middle = (start + end)/2;
            int otherCompareValue = orderedS[middle].compareWith(s);

            // A negative result moves the search to the lower half, so compareWith must return
            // negative when the array element lies after the target.
            if(otherCompareValue < 0){
                end = middle - 1;
            }else if(otherCompareValue > 0){
                start = middle + 1;
            }else{
                return middle;
            }
            Log.d("BinarySearch",start + "/" + end);
        }
        // Also returned for an empty array, where end starts at -1 and the loop never runs.
        return -1;
    }

    public static BinarySearch getInstance(){
        if(instance == null){
            instance = new BinarySearch();
        }
        return instance;
    }
}
