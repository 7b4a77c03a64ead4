// Stand-in for Google's Play Install Referrer library (not served from Maven Central), which the
// Branch SDK calls when an activity starts: without it that start fails with NoClassDefFoundError.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
