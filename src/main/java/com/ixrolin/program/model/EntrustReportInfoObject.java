/*
 * Pairs one report with a map of HouseListObject values keyed by Integer; a lookup for an absent
 * key gets null from Map.get, and both fields stay null until set.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.Map;

public class EntrustReportInfoObject implements Serializable{

    private EntrustReportObject report;
    private Map<Integer, HouseListObject> house;

    public Map<Integer, HouseListObject> getHouse() {
        return house;
    }

    public EntrustReportObject getReport() {
        return report;
    }

    public void setHouse(Map<Integer, HouseListObject> house) {
        this.house = house;
    }

    public void setReport(EntrustReportObject report) {
        this.report = report;
    }

}
