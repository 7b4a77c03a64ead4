// Stand-in for ACRA's ReportingInteractionMode: how a crash is reported to the user.
package org.acra;

public enum ReportingInteractionMode {
    TOAST
}
