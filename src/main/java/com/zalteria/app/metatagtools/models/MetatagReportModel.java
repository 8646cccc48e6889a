/*
 * Plain holder for one report row: title and content are fixed at construction, while status,
 * advice and the length message can be set later by whoever builds the report.
 */
package com.zalteria.app.metatagtools.models;

/**
 * One row of the report: a title and its content, a status (see ReportType.StatusType), and the
 * optional advice and length message.
 */
public class MetatagReportModel {

    private String title;
    private String content;
    private int status;
    private String advice;
    private String lengthMsg;

    /**
     * Leaves status at Java's int default of 0, and advice and lengthMsg null until they are set.
     */
    public MetatagReportModel(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public MetatagReportModel(String title, String content, @ReportType.StatusType int status) {
        this.title = title;
        this.content = content;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(@ReportType.StatusType int status) {
        this.status = status;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getLengthMsg() {
        return lengthMsg;
    }

    public void setLengthMsg(String lengthMsg) {
        this.lengthMsg = lengthMsg;
    }

    @Override
    public String toString() {
        // Unset advice and lengthMsg print as the text null inside the quotes.
        return "MetatagReportModel{" +
            "title='" + title + '\'' +
            ", content='" + content + '\'' +
            ", status=" + status +
            ", advice='" + advice + '\'' +
            ", lengthMsg='" + lengthMsg + '\'' +
            '}';
    }
}
