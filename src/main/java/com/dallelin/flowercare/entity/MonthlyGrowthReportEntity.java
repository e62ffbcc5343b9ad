/*
 * Holds one day's entry in a growth monthly report: a date string and a ReportMetrics with one
 * status code per metric.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

/*
* 成长月刊中单日的数据
* */
public class MonthlyGrowthReportEntity implements Serializable {
    private String date;
    /**
     * Null until setReport is called, so reading a code needs a null check first.
     */
    private ReportMetrics report;//监控与提醒


    /**
     * As in LatestGrowthReportEntity, date goes through getD and setD rather than getDate.
     */
    public String getD() {
        return date;
    }

    public void setD(String date) {
        this.date = date;
    }

    public ReportMetrics getReport() {
        return report;
    }

    public void setReport(ReportMetrics report) {
        this.report = report;
    }

    /**
     * Has the same five int fields and short accessor names as
     * DailyGrowthReportEntity.ReportEntity, yet is a separate class. Values pass between the two
     * only by copying each field, and unset fields read as 0.
     */
    public static class ReportMetrics implements Serializable {
        private int soilHumidity; //土壤湿度状态,code
        private int airHumidity; //空气湿度状态,code
        private int airTemperature; //空气温度状态,code
        private int lightMmol; //照度状态,code
        private int electricConductivity; //电导率状态,code

        public int getSH() {
            return soilHumidity;
        }

        public void setSH(int soilHumidity) {
            this.soilHumidity = soilHumidity;
        }

        public int getAH() {
            return airHumidity;
        }

        public void setAH(int airHumidity) {
            this.airHumidity = airHumidity;
        }

        public int getAT() {
            return airTemperature;
        }

        public void setAT(int airTemperature) {
            this.airTemperature = airTemperature;
        }

        public int getLM() {
            return lightMmol;
        }

        public void setLM(int lightMmol) {
            this.lightMmol = lightMmol;
        }

        public int getEC() {
            return electricConductivity;
        }

        public void setEC(int electricConductivity) {
            this.electricConductivity = electricConductivity;
        }
    }

}
