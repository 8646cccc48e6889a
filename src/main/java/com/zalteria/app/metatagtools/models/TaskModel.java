/*
 * Carries the state of one task: a status code, an error code and an optional extra string.
 * Callers pick the constructor that matches what they know. The nested annotations list the
 * allowed int values, but they have source retention, so nothing checks those values at run time
 * and the setters accept any int.
 */
package com.zalteria.app.metatagtools.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Objecte de tasca en execucio
 */
public class TaskModel {

    private int status;
    /**
     * Stays 0 when the one-argument constructor is used, and 0 is also ERR_CONNECTION_REFUSED, so
     * this field alone cannot tell the two cases apart.
     */
    private int errorCode;
    /**
     * Null unless the three-argument constructor or setExtra sets it; toString then prints it as
     * 'null' in quotes.
     */
    private String extra;

    public TaskModel(@TaskStatus int status) {
        this.status = status;
    }

    public TaskModel(@TaskStatus int status, @TaskError int error) {
        this.status = status;
        this.errorCode = error;
    }

    public TaskModel(@TaskStatus int status, @TaskError int error, String extra) {
        this.status = status;
        this.errorCode = error;
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "TaskModel{" +
            "status=" + status +
            ", errorCode=" + errorCode +
            ", extra='" + extra + '\'' +
            '}';
    }

    /**
     * Definicio dels codis d'estat d'una tasca
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskStatus {
        int WAITING = 0;
        int RUNNING = 1;
        int FINISHED = 2;
        int ERROR = 3;
    }

    /**
     * Definicio dels codis d'error d'una tasca
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskError {
        int ERR_CONNECTION_REFUSED = 0;
        int DNS_PROBE_FINISHED_NXDOMAIN = 1;
        int ERR_CERT_AUTHORITY_INVALID = 2;
        int ERR_CERT_COMMON_NAME_INVALID = 3;
        int TIMEOUT = 4;
        int UNSUPPORTED_MINE_TYPE = 5;
        int UKNOWN = 6;
        int HTTP_INTERNAL_ERROR = 500;
        int HTTP_NOT_FOUND = 404;
        int HTTP_UNAVAILABLE = 503;
        int HTTP_FORBIDDEN = 403;
    }

}
