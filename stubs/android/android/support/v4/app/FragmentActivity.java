// Stand-in for the old support library's FragmentActivity, which Glide 3.7.0 names in its
// Glide.with(...) overloads and tests with instanceof when given a Context: it must exist both to
// compile and at run time. The app's activities are androidx ones, so that test is always false.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
