// Stand-in for the support library's Fragment (served by no registry reached here). Glide 3.7
// names it in Glide.with(Fragment); the app only passes Contexts and androidx fragments' contexts,
// so the class just has to exist for that overload to resolve and never has an instance.
package android.support.v4.app;

public class Fragment {
}
