/*
 * Reads the app's published version by downloading its store listing page with jsoup and taking
 * the text of the first div whose itemprop is softwareVersion. It follows the same load-once
 * pattern as the other loaders: the constructor flags content as changed, the first start forces
 * the load, and stop cancels it. Any failure returns null, including a page without that element.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public final class AppVersionLoader extends AsyncTaskLoader {

    /**
     * Constructor of <code>AppVersionLoader</code>
     *
     * @param context used to retrieve the application context.
     */
    public AppVersionLoader(Context context) {
        super(context);
        onContentChanged();
    }

    @Override
    public final void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        return fetchVersion();
    }

    // Reads the published version from the store listing page.
    private String fetchVersion() {
        try {
            // The package name picks the listing, and hl=en requests the English page.
            final String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName() + "&hl=en";
            final org.jsoup.Connection doc = new org.jsoup.helper.HttpConnection();

            org.jsoup.select.Elements elements;
            org.jsoup.nodes.Element version = null;

            doc.url(url);

            elements = org.jsoup.select.Selector.select("div[itemprop=softwareVersion]", doc.get());
            version = elements.isEmpty() ? null : elements.get(0);

            return version.text();
        } catch (Exception exc) {exc.printStackTrace(); return null;}
    }
}
