package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarCompactGalleryViewHolder;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A photo tapped in a car's gallery opens the full-screen pager on that photo.
 */
public class ViewImagesTest extends AppTest {

    @Test
    public void tappedPhotoOpensThePagerOnIt() {
        final AboutActivity host = launch(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        final View gallery = LayoutInflater.from(host).inflate(R.layout.car_photo_compact_gallery, null);
        final ArrayList<Uri> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            photos.add(Uri.parse(server.baseUrl() + "files/car" + i + ".jpg"));
        }
        new CarCompactGalleryViewHolder(gallery).updateViews(host, null, photos);
        gallery.findViewById(R.id.secondPhotoSecondRow).performClick();

        final Intent open = nextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
        final ImageViewerActivity viewer = launch(ImageViewerActivity.class, open);
        final ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
