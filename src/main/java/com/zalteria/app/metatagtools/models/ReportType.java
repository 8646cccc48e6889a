/*
 * Groups the integer report status codes, from ERROR at -1 through SECTION at 6, inside an
 * annotation that is discarded at compile time.
 */
package com.zalteria.app.metatagtools.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLase amb els estats dels informes
 */
public class ReportType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
        int ERROR = -1;
        int NORMAL = 0;
        int POOR = 1;
        int GOOD = 2;
        int WRONG = 3;
        int OPTIMAL = 4;
        int INFO = 5;
        int SECTION = 6;
    }
}
