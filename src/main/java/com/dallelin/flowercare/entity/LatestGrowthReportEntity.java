/*
 * Holds the most recent single-day growth report with its ym and date strings. It reuses
 * DailyGrowthReportEntity's nested ReportEntity, StatEntity and TreatedEntity, so both report
 * types share one shape for metric data.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;

/*
* 最近单日的成长报告,最近一段时间的数据
* */
public class LatestGrowthReportEntity implements Serializable {
    /**
     * Kept as an unparsed string alongside date; nothing checks that the two agree.
     */
    private String ym;
    private String date;
    private String status;//单日评级
    private DailyGrowthReportEntity.ReportEntity report;//监控与提醒
    private DailyGrowthReportEntity.StatEntity stat;//统计数据
    private DailyGrowthReportEntity.TreatedEntity treated;//监测与提醒数据


    /**
     * date is reached through getD and setD rather than getDate, so code that looks accessors up
     * by name must use D.
     */
    public String getD() {
        return date;
    }

    public void setD(String date) {
        this.date = date;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DailyGrowthReportEntity.ReportEntity getReport() {
        return report;
    }

    public void setReport(DailyGrowthReportEntity.ReportEntity report) {
        this.report = report;
    }

    public DailyGrowthReportEntity.StatEntity getStat() {
        return stat;
    }

    public void setStat(DailyGrowthReportEntity.StatEntity stat) {
        this.stat = stat;
    }

    public DailyGrowthReportEntity.TreatedEntity getTreated() {
        return treated;
    }

    public void setTreated(DailyGrowthReportEntity.TreatedEntity treated) {
        this.treated = treated;
    }
}
