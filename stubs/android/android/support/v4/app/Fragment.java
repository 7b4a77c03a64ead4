// Stand-in for the old support library's Fragment, which Glide 3.7.0 names in its
// Glide.with(...) overloads: without it no call to Glide.with compiles. The app itself uses the
// androidx Fragment; nothing creates this one.
package android.support.v4.app;

public class Fragment {
}
