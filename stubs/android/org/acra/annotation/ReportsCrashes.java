// Stand-in for ACRA's ReportsCrashes: the crash-report settings on the Application class,
// readable at run time. Nothing in the stand-ins acts on them.
package org.acra.annotation;

import org.acra.ReportingInteractionMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReportsCrashes {
    String mailTo();

    ReportingInteractionMode mode();

    int resToastText();
}
