/*
 * Binds each cursor row, one car model, to a card, and lists below it the dealer offers fetched
 * for that row from CarSearchResultTempDataSource by the row's carExample and the current
 * CarFilter. onCreateViewHolder inflates the card and ViewHolder caches its views.
 * onBindViewHolder fills images, labels and the share button from cursor columns, then resets the
 * offer container and passes the offers to addCompanyVariants, which adds one child view per offer
 * through createCarInContainer. Clicks on the main picture, on an offer or on the share button go
 * out through the two listener fields, which may be null and are checked only when the click
 * happens.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.DeepLinkInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarSelectedListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnDeepLinkButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.base.CursorRecyclerViewAdapter;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.graphics.ImageUtil;

import java.util.List;

public class CarsCursorRecyclerViewAdapter extends CursorRecyclerViewAdapter<CarsCursorRecyclerViewAdapter.ViewHolder> {

  /**
   * Number of offers shown per card before "show more" is needed; for example 8 offers show 5 and
   * hide 3, and the button text is formatted with 3.
   */
  private static final int MAX_VISIBLE_CARS_COUNT_BY_DEFAULT = 5;
  /**
   * Both listener fields are read inside click handlers rather than at bind time, so a listener
   * set after rows are bound still receives their clicks.
   */
  OnCarSelectedListener onCarSelectedListener;
  OnDeepLinkButtonClickListener onDeepLinkButtonClickListener;
  /**
   * Created once in the constructor and queried on every bind, so each row bind performs its own
   * lookup of dealer variants.
   */
  private CarSearchResultTempDataSource carSearchResultTempDataSource;
  private CarFilter carFilter;

  /**
   * The filter given here narrows the variants looked up per row; updateCarFilter replaces it, and
   * only rows bound afterwards use the new one.
   */
  public CarsCursorRecyclerViewAdapter(Context context, Cursor cursor, CarFilter carFilter) {
    super(context, cursor);
    this.carFilter = carFilter;
    this.carSearchResultTempDataSource = new CarSearchResultTempDataSource(context);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position, final Cursor cursor) {
    // Looked up before the holder is reset below; a null or empty result leaves the offer
    // container empty and the picture without a click listener.
    List<CarSearchResultItem> dealerVariants = carSearchResultTempDataSource
        .getCarSearchResultItemsByTypeAndExample(cursor.getString(cursor.getColumnIndex("carExample")), carFilter);
    final String currency = cursor.getString(cursor.getColumnIndex("currency"));
    final String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
    final String videoUrl = cursor.getString(cursor.getColumnIndex("videoLink"));
    // With no image URL the pending Glide request and the drawable are both cleared, so a recycled
    // holder neither keeps the previous row's picture nor gets a late load into it.
    if (imageUrl != null) {
      Glide.with(getContext())
          .load(imageUrl)
          .error(2130837738)
          .centerCrop()
          .crossFade()
          .thumbnail(0.1f)
          .into(holder.imageViewPicture);
    } else {
      Glide.clear(holder.imageViewPicture);
      holder.imageViewPicture.setImageDrawable(null);
    }
    // Slogan and demo label are hidden when their column is null, so a recycled holder does not
    // keep the overlays of an earlier row.
    if (cursor.getString(cursor.getColumnIndex("bookNowImg")) != null) {
      holder.imageViewSlogan.setVisibility(View.VISIBLE);
      Glide.with(getContext())
          .load(cursor.getString(cursor.getColumnIndex("bookNowImg")))
          .thumbnail(0.1f)
          .into(holder.imageViewSlogan);
    } else {
      holder.imageViewSlogan.setVisibility(View.GONE);
    }
    if (cursor.getString(cursor.getColumnIndex("demoCarImg")) != null) {
      holder.imageViewDemoLabel.setVisibility(View.VISIBLE);
      Glide.with(getContext())
          .load(cursor.getString(cursor.getColumnIndex("demoCarImg")))
          .thumbnail(0.1f)
          .into(holder.imageViewDemoLabel);
    } else {
      holder.imageViewDemoLabel.setVisibility(View.GONE);
    }
    // Only the integer value 1 counts as automatic; any other value, including 0, selects the
    // other string.
    if (cursor.getInt(cursor.getColumnIndex("automaticTransmission")) == 1) {
      holder.textViewTransmissionDetails.setText(getContext().getString(2131230825));
    } else {
      holder.textViewTransmissionDetails.setText(getContext().getString(2131231263));
    }
    final int year = cursor.getInt(cursor.getColumnIndex("year"));
    final String make = cursor.getString(cursor.getColumnIndex("make"));
    final String carExample = cursor.getString(cursor.getColumnIndex("carExample"));
    final String carTypeName = CarSearchResultItem.getCarTypeName(getContext(), cursor.getString(cursor.getColumnIndex("carTypeName")));
    // A year of 0 is passed as an empty string instead of "0" when building the title.
    holder.textViewCarModel.setText(RentalAppUtils.makeTextWithSeparator(" ",
        year != 0 ? String.valueOf(year) : "",
        make,
        cursor.getString(cursor.getColumnIndex("carExample")), carTypeName));
    holder.textViewCancellation.setText(cursor.getString(cursor.getColumnIndex("cancellationText")));
    // The mileage type is appended with a space only when its column is non-null; miles "100" with
    // type "km" gives "100 km", and with a null type just "100".
    holder.textViewMileageDetails.setText(cursor.getString(cursor.getColumnIndex("miles"))
                                              + (!cursor.isNull(cursor.getColumnIndex("mileageType"))
        ? " " + cursor.getString(cursor.getColumnIndex("mileageType"))
        : ""));

    holder.textViewBookNowText.setText(cursor.getString(cursor.getColumnIndex("bookNowText")));
    int passengers = cursor.getInt(cursor.getColumnIndex("passengers"));

    // The plural form is chosen by the passenger count, and the same count is passed as the format
    // argument.
    holder.textViewSeatsCount.setText(getContext().getResources().getQuantityString(2131755009, passengers, passengers));

    // Values used by the share click are captured as finals here, so the handler uses the row that
    // was bound, not the cursor's later position.
    final String carId = cursor.getString(cursor.getColumnIndex("carId"));
    // Only cars from our own system can be shared via deep link
    if (carId != null && "our".equals(cursor.getString(cursor.getColumnIndex("system")))) {
      holder.imageButtonShareCar.setVisibility(View.VISIBLE);
      holder.imageButtonShareCar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (onDeepLinkButtonClickListener != null) {
            // Unlike the card title, this name passes a zero year as "0" and puts a ":" entry
            // after the type name.
            String carName = RentalAppUtils.makeTextWithSeparator(" ", carTypeName, ":", String.valueOf(year), make, carExample);
            DeepLinkInfo deepLinkInfo = new DeepLinkInfo(carName, carName, getContext().getString(2131231572));
            deepLinkInfo.setImageUrl(imageUrl);
            deepLinkInfo.setVideoUrl(videoUrl);
            onDeepLinkButtonClickListener.onDeepLinkButtonClick(view, DeepLinkUtil.generateGetResultsForCarDeepLink(getContext(), carId, "our"), deepLinkInfo);
          }
        }
      });
    } else {
      holder.imageButtonShareCar.setVisibility(View.GONE);
    }
    // The holder is recycled, so the previous row's offer views, picture click and show-more
    // button are reset here; addCompanyVariants restores them only when there are offers, and
    // without this reset offers would pile up across binds.
    holder.layoutCars.removeAllViews();
    holder.imageViewPicture.setOnClickListener(null);
    holder.buttonShowMore.setVisibility(View.GONE);

    if (dealerVariants != null) {
      if (!dealerVariants.isEmpty()) {
        addCompanyVariants(holder, dealerVariants, currency);
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated against the parent without attaching it, so the parent's layout params apply while
    // RecyclerView does the attaching.
    View itemView = LayoutInflater.from(getContext()).inflate(2130903093, parent, false);
    return new ViewHolder(itemView);
  }

  public void setOnDeepLinkButtonClickListener(OnDeepLinkButtonClickListener listener) {
    this.onDeepLinkButtonClickListener = listener;
  }

  public void setOnCarSelectedListener(OnCarSelectedListener onCarSelectedListener) {
    this.onCarSelectedListener = onCarSelectedListener;
  }

  public void updateCarFilter(CarFilter carFilter) {
    this.carFilter = carFilter;
  }

  // Shows the first variants right away and hides the rest behind the "show more" button
  private void addCompanyVariants(final ViewHolder holder, final List<CarSearchResultItem> list, String currency) {
    // Tapping the main picture selects the first offer, passing 0 as the second argument as the
    // single offers do.
    if (!list.isEmpty()) {
      holder.imageViewPicture.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onCarSelectedListener != null) {
            onCarSelectedListener.onCarSelected(list.get(0), 0);
          }
        }
      });
    }
    // For a list of 7, the first 5 are added VISIBLE, the other 2 GONE, and the button text is
    // formatted with 2.
    if (list.size() > MAX_VISIBLE_CARS_COUNT_BY_DEFAULT) {
      holder.buttonShowMore.setVisibility(View.VISIBLE);
      for (int i = 0; i < MAX_VISIBLE_CARS_COUNT_BY_DEFAULT; i++) {
        createCarInContainer(holder.layoutCars, currency, list.get(i), View.VISIBLE);
      }
      for (int i = MAX_VISIBLE_CARS_COUNT_BY_DEFAULT; i < list.size(); i++) {
        createCarInContainer(holder.layoutCars, currency, list.get(i), View.GONE);
      }
      holder.buttonShowMore.setText(getContext().getString(2131231492, list.size() - MAX_VISIBLE_CARS_COUNT_BY_DEFAULT));
      holder.buttonShowMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The button hides itself, and revealing starts at child index 5, which relies on the
          // container holding only these offer views in list order after the reset in
          // onBindViewHolder.
          v.setVisibility(View.GONE);
          if (holder.layoutCars != null) {
            for (int i = MAX_VISIBLE_CARS_COUNT_BY_DEFAULT; i < holder.layoutCars.getChildCount(); i++) {
              View view = holder.layoutCars.getChildAt(i);
              if (view != null) {
                view.setVisibility(View.VISIBLE);
              }
            }
          }
        }
      });

    } else {
      // With 5 or fewer offers all are shown and the button stays hidden.
      holder.buttonShowMore.setVisibility(View.GONE);
      for (final CarSearchResultItem item : list) {
        createCarInContainer(holder.layoutCars, currency, item, View.VISIBLE);
      }
    }
  }

  private void createCarInContainer(ViewGroup container, String currency, final CarSearchResultItem item, int visibility) {
    // Inflated with a null root, so attributes of the offer layout's root are not used as layout
    // params; addView gives the container's default params instead.
    View carVariant = LayoutInflater.from(this.getContext()).inflate(2130903131, null);
    carVariant.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onCarSelectedListener != null) {
          onCarSelectedListener.onCarSelected(item, 0);
        }
      }
    });
    TextView textViewSpecialText = (TextView) carVariant.findViewById(R.id.textViewSpecialText);
    View linearLayoutBookingInfo = carVariant.findViewById(R.id.linearLayoutBookingInfo);
    // Non-null special text replaces the booking block, so such an offer shows neither price,
    // period nor location.
    if (item.getSpecialText() != null) {
      textViewSpecialText.setVisibility(View.VISIBLE);
      textViewSpecialText.setText(item.getSpecialText());
      linearLayoutBookingInfo.setVisibility(View.GONE);
    } else {
      textViewSpecialText.setVisibility(View.GONE);
      linearLayoutBookingInfo.setVisibility(View.VISIBLE);
      TextView textViewLocationInfo = (TextView) carVariant.findViewById(R.id.textViewLocationInfo);
      TextView textViewPrice = (TextView) carVariant.findViewById(R.id.textViewPrice);
      TextView textViewPeriod = (TextView) carVariant.findViewById(R.id.textViewPeriod);
      TextView textViewTotalPrice = (TextView) carVariant.findViewById(R.id.textViewTotalPrice);
      // Both prices use the row's currency together with the item's own currency sign; the period
      // reads "/" followed by the base type.
      textViewTotalPrice.setText(PriceUtil.formatPrice(item.getBasePrice(), currency, item.getCurrencySign()));
      textViewPrice.setText(PriceUtil.formatPrice(item.getTotalPrice(), currency, item.getCurrencySign()));
      textViewPeriod.setText("/" + item.getBaseType());
      textViewLocationInfo.setText(item.getLocationInformation(getContext()));
    }
    ImageView imageViewPartnerLogo = (ImageView) carVariant.findViewById(R.id.imageViewCompanyLogo);
    // The logo is loaded only when one is given; otherwise the newly inflated view keeps its
    // layout default.
    if (item.getPartnerLogo() != null) {
      ImageUtil.showCirclePicture(getContext(), item.getPartnerLogo(), imageViewPartnerLogo, 0.001f);
    }
    // Visibility is set before the view is added, so hidden offers take no space until "show more"
    // reveals them.
    carVariant.setVisibility(visibility);
    container.addView(carVariant);
  }

  /**
   * Looks up the card's views once per inflated card, so binds reuse the cached references.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public Button buttonShowMore;
    public ImageView imageViewPicture;
    public ImageView imageViewImageCompany;
    public ImageView imageViewSlogan;
    public ImageView imageViewDemoLabel;
    public TextView textViewSeatsCount;
    public TextView textViewBookNowText;
    public TextView textViewTransmissionDetails;
    public TextView textViewMileageDetails;
    public TextView textViewCancellation;
    public TextView textViewCarModel;
    public View imageButtonShareCar;
    public ViewGroup layoutCarsByDealers;
    public ViewGroup layoutCars;

    public ViewHolder(View itemView) {
      super(itemView);
      // Both dividers may be absent from the layout and are hidden only when present.
      if (itemView.findViewById(R.id.dividerAboveDealers) != null) {
        itemView.findViewById(R.id.dividerAboveDealers).setVisibility(View.GONE);
      }
      if (itemView.findViewById(R.id.dividerAdditional) != null) {
        itemView.findViewById(R.id.dividerAdditional).setVisibility(View.GONE);
      }
      textViewCarModel = (TextView) itemView.findViewById(R.id.textViewCarModel);
      // Sets the right padding to the current left padding, keeping the title's horizontal padding
      // symmetric.
      textViewCarModel.setPadding(textViewCarModel.getPaddingLeft(), textViewCarModel.getPaddingTop(), textViewCarModel.getPaddingLeft(), textViewCarModel.getPaddingBottom());
      imageViewPicture = (ImageView) itemView.findViewById(R.id.imageViewPicture);
      // The picture is made clickable here, though its listener is set or cleared on each bind.
      imageViewPicture.setClickable(true);
      imageViewImageCompany = (ImageView) itemView.findViewById(R.id.imageViewImageCompany);
      imageViewSlogan = (ImageView) itemView.findViewById(R.id.imageViewSlogan);
      imageViewDemoLabel = (ImageView) itemView.findViewById(R.id.imageViewDemoLabel);
      textViewTransmissionDetails = (TextView) itemView.findViewById(R.id.textViewTransmissionDetails);
      textViewMileageDetails = (TextView) itemView.findViewById(R.id.textViewMileageDetails);
      textViewCancellation = (TextView) itemView.findViewById(R.id.textViewCancellation);

      imageButtonShareCar = itemView.findViewById(R.id.imageButtonShareCar);

      layoutCarsByDealers = (ViewGroup) itemView.findViewById(R.id.layoutCarsByDealers);
      layoutCars = (ViewGroup) itemView.findViewById(R.id.layoutCars);
      buttonShowMore = (Button) itemView.findViewById(R.id.buttonShowMore);
      textViewSeatsCount = (TextView) itemView.findViewById(R.id.textViewSeatsCount);
      textViewBookNowText = (TextView) itemView.findViewById(R.id.textViewBookNowText);
      // The dealer section may be absent from the layout; when present it is always made visible.
      if (layoutCarsByDealers != null) {
        layoutCarsByDealers.setVisibility(View.VISIBLE);
      }
    }
  }
}
