/*
 * Carries one day's growth report: a status rating string plus three nested parts. ReportEntity
 * keeps one int code per metric for the day, StatEntity keeps one int statistic per metric, and
 * TreatedEntity keeps per-period lists of codes plus a light intensity list. The nested classes
 * are static and Serializable, which lets LatestGrowthReportEntity reuse them and lets a whole
 * report serialize together. Accessors only read or write their field, with no validation.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;
import java.util.List;

/*
* 每日成长报告的呈现，在报告月刊中，单日的实体数据
* */
public class DailyGrowthReportEntity implements Serializable {
    /**
     * A free-form string; this class does not limit it to any set of ratings.
     */
    private String status;//单日评级
    private ReportEntity report;//监控与提醒
    private StatEntity stat;//统计数据
    private TreatedEntity treated;//监测与提醒数据
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public ReportEntity getReport() {
        return report;
    }
    public void setReport(ReportEntity report) {
        this.report = report;
    }
    public StatEntity getStat() {
        return stat;
    }
    public void setStat(StatEntity stat) {
        this.stat = stat;
    }
    public TreatedEntity getTreated() {
        return treated;
    }
    public void setTreated(TreatedEntity treated) {
        this.treated = treated;
    }

    /**
     * The accessor names are short forms that differ from the field names: getSH and setSH work on
     * soilHumidity, getAH on airHumidity, getAT on airTemperature, getLM on lightMmol and getEC on
     * electricConductivity.
     */
    public static class ReportEntity implements Serializable {
        /**
         * Unset int fields read as 0, which cannot be told apart from a real code of 0.
         */
        private int soilHumidity; //土壤湿度状态,code
        private int airHumidity; //空气湿度状态,code
        private int airTemperature; //空气温度状态,code
        private int lightMmol; //光照强度状态,code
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

    /**
     * Has the same five metrics and the same short accessor names as ReportEntity; here each int
     * holds the day's value rather than a code.
     */
    public static class StatEntity implements Serializable {
        private int soilHumidity; //土壤湿度
        private int airHumidity; //空气湿度
        private int airTemperature; //空气温度
        private int lightMmol; //光照强度
        private int electricConductivity; //电导率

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

    /**
     * Holds lists instead of single values. Nothing requires the six lists to have the same
     * length, and any list never set stays null, so callers should check before iterating.
     */
    public static class TreatedEntity implements Serializable {
        private List<Integer> soilHumidity; //各时段土壤湿度状态,code
        private List<Integer> airHumidity; //各时段空气湿度状态,code
        private List<Integer> airTemperature; //各时段空气温度状态,code
        private List<Integer> lightMmol; //各时段光照强度状态,code
        private List<Integer> electricConductivity; //各时段电导率状态,code
        /**
         * The only list here without a matching field in ReportEntity or StatEntity; it is read
         * and written through getLI and setLI.
         */
        private List<Integer> lightIntensity;//光照强度

        public List<Integer> getSH() {
            return soilHumidity;
        }

        public void setSH(List<Integer> soilHumidity) {
            this.soilHumidity = soilHumidity;
        }

        public List<Integer> getAH() {
            return airHumidity;
        }

        public void setAH(List<Integer> airHumidity) {
            this.airHumidity = airHumidity;
        }

        public List<Integer> getAT() {
            return airTemperature;
        }

        public void setAT(List<Integer> airTemperature) {
            this.airTemperature = airTemperature;
        }

        public List<Integer> getLM() {
            return lightMmol;
        }

        public void setLM(List<Integer> lightMmol) {
            this.lightMmol = lightMmol;
        }

        public List<Integer> getEC() {
            return electricConductivity;
        }

        public void setEC(List<Integer> electricConductivity) {
            this.electricConductivity = electricConductivity;
        }

        public List<Integer> getLI() {
            return lightIntensity;
        }

        public void setLI(List<Integer> lightIntensity) {
            this.lightIntensity = lightIntensity;
        }
    }

}
