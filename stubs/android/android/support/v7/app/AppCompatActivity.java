// Stand-in for the support library's AppCompatActivity (served by no registry reached here).
// ucrop 2.2.0's UCropActivity extends it, so UCrop.getIntent (which names UCropActivity.class)
// needs the class to exist; the crop screen itself is not run on this host.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
