/*
 * Orders city entries by their sort letters. "@" goes before every other value, "#" goes after
 * every other value, and the rest follow plain String order. It is a raw Comparator, so compare
 * casts both arguments to CityListEntity.
 */
package com.drabetro.cloud.activities.listview;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return compareCities((CityListEntity)o1, (CityListEntity)o2);  
    }
    
    public int compareCities(CityListEntity city1, CityListEntity city2) { 
        if (city1.getSortLetters().equals(city2.getSortLetters())) {
            return 0;
        } else if (city1.getSortLetters().equals("@")
                || city2.getSortLetters().equals("#")) {
            return -1;
        } else if (city1.getSortLetters().equals("#")
                || city2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return city1.getSortLetters().compareTo(city2.getSortLetters());
        }
        
    }     
}
