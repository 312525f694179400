package com.ralnetra;

import org.acra.CrashReportingApplication;

public class AcraCrashReport extends CrashReportingApplication {

  /**
   * Returned as the form key that receives crash reports.
   */
  @Override
    public String getFormId() {
        // key of the form that receives crash reports
        return "YOUR_FORM_ID";
    }
}
