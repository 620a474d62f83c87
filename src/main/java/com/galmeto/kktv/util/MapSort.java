/*
 * Reorders an Integer-to-Double map by key or by value by copying it into a TreeMap. sortByValue
 * wraps ValueComparator, whose comparisons look up values in the map given to it. The result
 * therefore keeps reading that original map whenever keys are compared.
 */
package com.galmeto.kktv.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对map进行排序
 *
 */
public class MapSort {
	
	/**
	 * Keys missing from the backing map have no value to compare, so putting or looking up such
	 * keys in the sorted map throws.
	 */
	private static class ValueComparator implements Comparator<Integer>{
		private Map<Integer, Double> map;
		
        public ValueComparator(Map<Integer, Double> map) {
        	this.map = map;  
        }
        // 值相同时按键排序,值相同的键也都会保留,且get/containsKey能找到每个键
        public int compare(Integer keyA, Integer keyB) {  
        	int result = map.get(keyA).compareTo(map.get(keyB));
        	return result != 0 ? result : keyA.compareTo(keyB);
        }
	}
	
	/**
	 * 对map根据值value进行降序或升序排序
	 * @param unsortedMap
	 * @param isDesc
	 * @return
	 */
    public static Map<Integer, Double> sortByValue(Map<Integer, Double> unsortedMap, boolean isDesc){
    	Map<Integer, Double> sortedMap = null;
    	if (isDesc) {
    		// reverseOrder flips the whole comparison, tie-break included. For {1:2.0, 2:1.0,
    		// 3:2.0}, ascending order is 2, 1, 3 and descending order is 3, 1, 2.
    		sortedMap = new TreeMap<Integer, Double>(Collections.reverseOrder(new ValueComparator(unsortedMap)));  
    		sortedMap.putAll(unsortedMap);
    	}else {
    		sortedMap = new TreeMap<Integer, Double>(new ValueComparator(unsortedMap));  
    		sortedMap.putAll(unsortedMap);
    	}
    	return sortedMap;
    }
    
    /**
     * 对map根据键key进行升序排序
     * @param unsortedMap
     * @return
     */
    public static Map<Integer, Double> sortByKey(Map<Integer, Double> unsortedMap){
    	Map<Integer, Double> sortedMap = new TreeMap<Integer, Double>();  
		sortedMap.putAll(unsortedMap);
    	return sortedMap;
    }

}
