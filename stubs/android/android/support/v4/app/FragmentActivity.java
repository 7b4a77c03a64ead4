// Stand-in for the support library's FragmentActivity (served by no registry reached here).
// Glide 3.7 names it in Glide.with(FragmentActivity) and tests `context instanceof
// FragmentActivity`; the app's activities are androidx ones, so that test is false and Glide
// takes its plain-Activity path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
