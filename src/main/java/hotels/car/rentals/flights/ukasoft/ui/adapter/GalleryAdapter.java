/*
 * Feeds a RecyclerView with a header row followed by one tile per car group. The header shows the
 * total car count, which updateTotalCount adds up over all groups, and either a show-all button or
 * a loading layout depending on showingAllCars. Each tile shows its group's count, text and
 * minimum price, with an image looked up by car type name in a map built once from the search
 * configuration. Clicks report the adapter position and car type name to the listener, or a null
 * name for show-all.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.Gallery;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.SearchResultConfiguration;
import hotels.car.rentals.flights.ukasoft.model.CarGroupByCarTypeName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GalleryAdapter extends RecyclerView.Adapter {
  private Context context;
  /**
   * Never null after construction, because updateTotalCount swaps in an empty list; getItemCount
   * depends on that.
   */
  public List<CarGroupByCarTypeName> carGroups;
  private int totalCarCount;
  /**
   * Built once in the constructor; when two galleries share a car type name the later one wins.
   */
  private Map<String, Gallery> galleryByCarType;
  public boolean showingAllCars;
  public OnCarTypeClickListener listener;

  public interface OnCarTypeClickListener {
    void onCarTypeClick(int position, String carTypeName);
  }

  public GalleryAdapter(Context context, SearchResultConfiguration searchResultConfiguration,
                        List<CarGroupByCarTypeName> carGroups) {
    this.context = context;
    this.carGroups = carGroups;
    updateTotalCount();
    if (searchResultConfiguration != null && searchResultConfiguration.getGallery() != null) {
      galleryByCarType = new HashMap<>(searchResultConfiguration.getGallery().size());
      for (Gallery gallery : searchResultConfiguration.getGallery()) {
        galleryByCarType.put(gallery.getCarTypeName(), gallery);
      }
    } else {
      galleryByCarType = new HashMap<>(0);
    }
  }

  /**
   * Always at least 1, since the header row is present even with no groups.
   */
  @Override
  public int getItemCount() {
    // One extra row for the header
    return carGroups.size() + 1;
  }

  /**
   * Must be called again after carGroups is replaced so the header count stays in step. For groups
   * with 2, 5 and 1 cars the total is 8. A null list becomes an empty list and leaves the old
   * total unchanged.
   */
  public void updateTotalCount() {
    if (carGroups == null) {
      carGroups = new ArrayList<>();
    } else {
      totalCarCount = 0;
      for (CarGroupByCarTypeName carGroup : carGroups) {
        totalCarCount += carGroup.getCountOfCars();
      }
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (position == 0) {
      GalleryHeaderViewHolder galleryHeaderViewHolder = (GalleryHeaderViewHolder) holder;
      // Shows the show-all block when showingAllCars is true, otherwise the loading block.
      if (showingAllCars) {
        galleryHeaderViewHolder.showAllLayout.setVisibility(View.VISIBLE);
        galleryHeaderViewHolder.loadingLayout.setVisibility(View.GONE);
      } else {
        galleryHeaderViewHolder.showAllLayout.setVisibility(View.GONE);
        galleryHeaderViewHolder.loadingLayout.setVisibility(View.VISIBLE);
      }
      galleryHeaderViewHolder.carsCountView
          .setText(context.getString(R.string.button_title_show_all_cars, totalCarCount));
      // A null car type name tells the listener that all cars were chosen.
      galleryHeaderViewHolder.showAllButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onCarTypeClick(position, null);
          }
        }
      });
    } else {
      // Position 1 maps to group 0 because of the header.
      final CarGroupByCarTypeName carGroup = carGroups.get(position - 1);
      final GalleryItemViewHolder viewHolder = (GalleryItemViewHolder) holder;
      if (carGroup != null) {
        Gallery gallery = galleryByCarType.get(carGroup.getCarTypeName());

        // Several buses use the plural bus word, several cars of another type use the
        // count-by-type text, and a single car of any type uses the single-car text. A count of 0
        // or below matches no branch, so a recycled tile keeps its previous text.
        if (carGroup.getCountOfCars() > 1 && context.getString(R.string.bus_car).equals(carGroup.getCarTypeName())) {
          viewHolder.categoryView.setText(context.getString(R.string.text_view_single_car,
              context.getString(R.string.buses_car)));
        } else if (carGroup.getCountOfCars() > 1 && !context.getString(R.string.bus_car).equals(carGroup.getCarTypeName())) {
          viewHolder.categoryView
              .setText(context.getString(R.string.text_view_car_count_by_car_type_name, carGroup.getCarTypeName()));
        } else if (carGroup.getCountOfCars() == 1 && context.getString(R.string.bus_car).equals(carGroup.getCarTypeName())) {
          viewHolder.categoryView
              .setText(context.getString(R.string.text_view_single_car, carGroup.getCarTypeName()));
        } else if (carGroup.getCountOfCars() == 1 && !context.getString(R.string.bus_car).equals(carGroup.getCarTypeName())) {
          viewHolder.categoryView
              .setText(context.getString(R.string.text_view_single_car, carGroup.getCarTypeName()));
        }

        viewHolder.priceView
            .setText(context.getString(R.string.text_view_car_price_by_base_type, carGroup.getMinBasePrice(),
                carGroup.getCurrency(), carGroup.getCarBaseType()));

        // Counts of four or more digits (1000 and up) use a smaller text size so they fit the
        // badge.
        if (carGroup.getCountOfCars() > 999) {
          viewHolder.carCountView.setTextSize(
              TypedValue.COMPLEX_UNIT_PX,
              context.getResources().getDimension(R.dimen.text_size_gallery_car_count_4_digits)
          );
        } else {
          viewHolder.carCountView.setTextSize(
              TypedValue.COMPLEX_UNIT_PX,
              context.getResources().getDimension(R.dimen.text_size_gallery_car_count)
          );
        }
        viewHolder.carCountView.setText(String.valueOf(carGroup.getCountOfCars()));
        if (gallery != null && gallery.getImage() != null) {
          Glide.with(context).load(gallery.getImage()).error(R.drawable.ic_image_not_found).centerCrop().thumbnail(0.1f)
              .into(viewHolder.imageView);
        } else {
          // Clearing cancels any load still pending for this recycled view, so it does not later
          // show another group's image.
          Glide.clear(viewHolder.imageView);
          viewHolder.imageView.setImageBitmap(null);
        }
        // Captures the bind-time position and this group's type name for the callback.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onCarTypeClick(position, carGroup.getCarTypeName());
            }
          }
        });
      } else {
        // A null group clears the texts but leaves the image and click listener from earlier
        // binds.
        viewHolder.categoryView.setText(null);
        viewHolder.carCountView.setText(null);
        viewHolder.priceView.setText(null);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // Any type other than 0 or 1 yields null; getItemViewType produces only those two.
    switch (viewType) {
      case 0:
        holder = new GalleryHeaderViewHolder(
            LayoutInflater.from(context).inflate(R.layout.gallery_header, parent, false));
        break;
      case 1:
        holder = new GalleryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false));
        break;
    }
    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    // Header at position 0, group tiles at every other position.
    return position == 0 ? 0 : 1;
  }

  /**
   * Stores the view type it was built for: 0 for the header and 1 for a tile.
   */
  public static class GalleryViewHolder extends RecyclerView.ViewHolder {
    private int viewType;

    GalleryViewHolder(View itemView, int viewType) {
      super(itemView);

      this.viewType = viewType;
    }
  }

  public static final class GalleryItemViewHolder extends GalleryViewHolder {
    public View container;
    public TextView carCountView;
    public TextView categoryView;
    public TextView priceView;
    public ImageView imageView;
    public LinearLayout descriptionLayout;

    GalleryItemViewHolder(View itemView) {
      super(itemView, 1);

      container = itemView.findViewById(R.id.layoutContainer);
      carCountView = itemView.findViewById(R.id.textViewCarModelCount);
      categoryView = itemView.findViewById(R.id.textViewCarCategoryName);
      priceView = itemView.findViewById(R.id.textViewCarPriceByType);
      imageView = itemView.findViewById(R.id.imageViewCar);
      descriptionLayout = itemView.findViewById(R.id.linearLayoutCarDescription);
    }
  }

  public static final class GalleryHeaderViewHolder extends GalleryViewHolder {
    public View showAllButton;
    public View loadingLayout;
    public View showAllLayout;
    public TextView carsCountView;

    GalleryHeaderViewHolder(View itemView) {
      super(itemView, 0);

      showAllButton = itemView.findViewById(R.id.buttonFlatShowAllCars);
      showAllLayout = itemView.findViewById(R.id.layoutShowAllCars);
      carsCountView = itemView.findViewById(R.id.textViewCarsCount);
      loadingLayout = itemView.findViewById(R.id.layoutLoadingCars);
    }
  }
}
