package com.obtetec.gettaxi.data;

/**
 * Helpers for data from the dispatch server.
 */
public class DataUtil {

    /**
     * The name to show for a car group code. The app holds no table of group names (the server
     * sends car_group_name when it has one), so the code itself is shown; null gives "".
     */
    public static String groupFullName(String group) {
        return group == null ? "" : group;
    }
}
