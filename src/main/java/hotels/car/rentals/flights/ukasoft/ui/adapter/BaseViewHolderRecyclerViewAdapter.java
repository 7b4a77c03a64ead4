/*
 * Builds a RecyclerView list of booking and car detail cards, where the kind of card at each
 * position is read from an insertion-ordered map of position to view-type code. Subclasses supply
 * the data through getContractResult and getBookingInfo. They fill the map either directly through
 * getLinkedHashMapViewHolders or by calling addCarDetailsCard, which appends keys at the current
 * map size. onCreateViewHolder turns a view-type code into a layout and matching holder.
 * onBindViewHolder hands each holder its data plus a click listener that forwards taps to
 * whichever callback has been set. Callbacks and the change-booking flag are read at bind or click
 * time, so they may be set after construction.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Hotel;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.CarInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.viewholder.AfterBookingActionsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BaseViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.BusinessHoursViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarCompactGalleryViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarDetailsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarPickUpDropOffViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarVideoViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ChatBlockViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.EstimatedChargesViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.HotelDealsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ReservationDetailsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.ShareViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.TermsAndConditionsViewHolder;
import hotels.car.rentals.flights.ukasoft.model.viewholder.VoteViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnAfterBookingActionClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnBookingConfirmActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarBookingDetailsActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnChatButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnShareAppButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnShareCarButtonClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnTermsAndConditionsClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Abstract because the data behind each position comes from subclasses; this base keeps only the
 * position map, the optional click callbacks, the change-booking flag and the shared Context.
 */
public abstract class BaseViewHolderRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Codes stored as values in the position map and used as case labels in both switches below,
     * so each must stay unique; a position whose code has no create case falls back to an empty
     * placeholder view.
     */
    static final int ITEM_VIEW_TYPE_CAR_DETAILS = 0;

    static final int ITEM_VIEW_TYPE_CAR_VIDEO = 1;

    static final int ITEM_VIEW_TYPE_COMPACT_GALLERY = 2;

    static final int ITEM_VIEW_TYPE_ESTIMATED_CHARGES = 3;

    static final int ITEM_VIEW_TYPE_PICKUP_DROP_OFF = 4;

    static final int ITEM_VIEW_TYPE_BUSINESS_HOURS = 5;

    static final int ITEM_VIEW_TYPE_CHAT_BLOCK = 6;

    static final int ITEM_VIEW_TYPE_AFTER_BOOKING_ACTIONS = 7;

    static final int ITEM_VIEW_TYPE_RESERVATION_DETAILS = 8;

    /**
     * Has an empty bind case and no create case, so a position with this code gets the bare
     * placeholder view from the default branch and nothing is bound to it.
     */
    static final int ITEM_VIEW_TYPE_SPECIAL_OFFER = 9;

    /**
     * Gets a VoteViewHolder on create, but its bind case does nothing, so the card shows its
     * layout exactly as inflated.
     */
    static final int ITEM_VIEW_TYPE_VOTE = 10;

    /**
     * Neither switch has a case for this code, so it falls to the default placeholder view on
     * create and is skipped on bind.
     */
    static final int ITEM_VIEW_TYPE_RESERVATION_DETAILS_WITH_ERROR = 11;

    static final int ITEM_VIEW_TYPE_TERMS_AND_CONDITIONS = 12;

    static final int ITEM_VIEW_TYPE_SHARE = 13;

    static final int ITEM_VIEW_TYPE_HOTEL_DEALS = 14;

    /**
     * Used both to inflate every card layout and to start the browser activity in
     * openLinkInBrowser.
     */
    private Context context;

    /**
     * Maps adapter position to view-type code, and its size is the item count. Keys are expected
     * to be exactly 0 to size-1, because getItemViewType looks up the position directly and a
     * missing key yields null, which throws when unboxed to int.
     */
    private LinkedHashMap<Integer, Integer> linkedHashMapViewHolders;

    /**
     * Click callbacks, all optional: each is null-checked when a click happens, so a tap with no
     * callback set does nothing. They are package-private so that subclasses in this package can
     * read them.
     */
    OnAfterBookingActionClickListener onAfterBookingActionClickListener;

    OnCarBookingDetailsActionListener onCarBookingDetailsActionListener;

    OnChatButtonClickListener onChatButtonClickListener;

    OnShareCarButtonClickListener onShareCarButtonClickListener;

    OnBookingConfirmActionListener onBookingConfirmActionListener;

    OnTermsAndConditionsClickListener onTermsAndConditionsClickListener;

    OnShareAppButtonClickListener onShareAppButtonClickListener;

    /**
     * Passed to the after-booking and reservation-details holders when they are bound, so a change
     * reaches only the cards bound after it.
     */
    private boolean isChangeBookingOptionsEnable;

    /**
     * Starts with an empty map, so the list shows no items until a subclass or caller adds
     * entries.
     */
    public BaseViewHolderRecyclerViewAdapter(Context context) {
        this.context = context;
        this.linkedHashMapViewHolders = new LinkedHashMap<>();
    }

    /**
     * Inflates each layout with attachToRoot false, so the parent's layout params apply while
     * RecyclerView attaches the view itself. Codes without a case here, such as 9 and 11, get a
     * BaseViewHolder wrapping a bare View, so creation always returns a holder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case ITEM_VIEW_TYPE_CAR_DETAILS:

                baseViewHolder = new CarDetailsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.car_details_block, parent, false));

                break;
            case ITEM_VIEW_TYPE_CAR_VIDEO:

                baseViewHolder = new CarVideoViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.car_video_details_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_COMPACT_GALLERY:

                baseViewHolder = new CarCompactGalleryViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.car_gallery_compact_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_ESTIMATED_CHARGES:

                baseViewHolder = new EstimatedChargesViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.estimated_charges_block, parent, false));

                break;
            case ITEM_VIEW_TYPE_PICKUP_DROP_OFF:

                baseViewHolder = new CarPickUpDropOffViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.pickup_dropoff_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_BUSINESS_HOURS:

                baseViewHolder = new BusinessHoursViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.business_hours_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_CHAT_BLOCK:

                // getContext() returns the same context field, so these branches inflate exactly
                // as the earlier ones do.
                baseViewHolder = new ChatBlockViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.chat_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_AFTER_BOOKING_ACTIONS:

                baseViewHolder = new AfterBookingActionsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.after_booking_action_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_RESERVATION_DETAILS:

                baseViewHolder = new ReservationDetailsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.reservation_details_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_VOTE:

                baseViewHolder = new VoteViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.vote_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_TERMS_AND_CONDITIONS:

                baseViewHolder = new TermsAndConditionsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.terms_and_conditions_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_SHARE:

                baseViewHolder = new ShareViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.share_content_block, parent, false));
                break;
            case ITEM_VIEW_TYPE_HOTEL_DEALS:

                baseViewHolder = new HotelDealsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.hotel_deals_block, parent, false));
                break;
            default:
                baseViewHolder = new BaseViewHolder(new View(getContext()));
        }


        return baseViewHolder;
    }

    /**
     * Dispatches on the position's view-type code and checks the holder's class before casting, so
     * a holder of another class is left untouched. Listeners read holder.getAdapterPosition() at
     * click time instead of capturing position, so the reported position stays current if items
     * move after binding.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {

        switch (getItemViewType(position)) {

            case ITEM_VIEW_TYPE_CAR_DETAILS:

                if (holder instanceof CarDetailsViewHolder) {
                    ((CarDetailsViewHolder) holder).updateViews(context, getContractResult(position), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (onShareCarButtonClickListener != null) {
                                onShareCarButtonClickListener.onShareCarButtonClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case ITEM_VIEW_TYPE_CAR_VIDEO:

                if (holder instanceof CarVideoViewHolder) {
                    ((CarVideoViewHolder) holder).updateViews(context, (getContractResult(position) != null && getContractResult(position).getCarInfo() != null) ? getContractResult(position).getCarInfo().getVideoLink() : null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCarBookingDetailsActionListener != null) {
                                onCarBookingDetailsActionListener.onCarVideoButtonClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }

                break;
            case ITEM_VIEW_TYPE_COMPACT_GALLERY:

                if (holder instanceof CarCompactGalleryViewHolder) {
                    CarCompactGalleryViewHolder carCompactGalleryViewHolder = (CarCompactGalleryViewHolder) holder;
                    ContractResult contractResult = getContractResult(position);
                    // Nothing is bound when the result or its car info is null.
                    if (contractResult != null && contractResult.getCarInfo() != null) {

                        ArrayList<Uri> gallery = new ArrayList<>();
                        // The gallery list is rebuilt on every bind, so it reflects the current
                        // image list of the result.
                        if(contractResult.getCarInfo().getImages() != null && !contractResult.getCarInfo().getImages().isEmpty()){
                            for (String src:contractResult.getCarInfo().getImages()) {
                                // Null image strings are skipped before parsing, so only present
                                // entries become Uri objects.
                                if(src != null){
                                    gallery.add(Uri.parse(src));
                                }
                            }
                            // removeAll with a singleton set drops every element equal to
                            // Uri.EMPTY, not just the first one.
                            gallery.removeAll(Collections.singleton(Uri.EMPTY));
                        }
                        // When no usable image remains, updateViews is not called, and a recycled
                        // holder keeps whatever it showed before.
                        if(!gallery.isEmpty()){
                            // The demo image is optional and is passed as null when the result has
                            // none.
                            carCompactGalleryViewHolder.updateViews(context, contractResult.getDemoCarImg() != null ? Uri.parse(contractResult.getDemoCarImg()) : null, gallery);
                        }
                    }
                }
                break;
            case ITEM_VIEW_TYPE_ESTIMATED_CHARGES:

                if (holder instanceof EstimatedChargesViewHolder) {

                    ((EstimatedChargesViewHolder) holder).updateViews(context, getContractResult(position), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One listener serves both buttons and tells them apart by view id;
                            // clicks on any other id are ignored.
                            switch (v.getId()) {
                                case R.id.terms_and_conditions_button:
                                    if (onCarBookingDetailsActionListener != null) {
                                        onCarBookingDetailsActionListener.onShowTermsAndCondition(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.taxes_fees_and_fix_you_price_button:
                                    if (onCarBookingDetailsActionListener != null) {
                                        onCarBookingDetailsActionListener.onShowTaxesAndFees(holder.getAdapterPosition());
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            case ITEM_VIEW_TYPE_PICKUP_DROP_OFF:

                if (holder instanceof CarPickUpDropOffViewHolder) {

                    ((CarPickUpDropOffViewHolder) holder).updateViews(context, getContractResult(position), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCarBookingDetailsActionListener != null) {
                                onCarBookingDetailsActionListener.onPickUpMapButtonClick(holder.getAdapterPosition());
                            }
                        }
                    });

                }
                break;
            case ITEM_VIEW_TYPE_BUSINESS_HOURS:

                if (holder instanceof BusinessHoursViewHolder) {
                    ((BusinessHoursViewHolder) holder).updateViews(context, getContractResult(position));
                }
                break;
            case ITEM_VIEW_TYPE_CHAT_BLOCK:

                if (holder instanceof ChatBlockViewHolder) {
                    ((ChatBlockViewHolder) holder).updateViews(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChatButtonClickListener != null) {
                                onChatButtonClickListener.onChatButtonClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case ITEM_VIEW_TYPE_AFTER_BOOKING_ACTIONS:

                if (holder instanceof AfterBookingActionsViewHolder) {
                    ((AfterBookingActionsViewHolder) holder).updateViews(isChangeBookingOptionsEnable, getContractResult(position) != null ? getContractResult(position).getPartnerPhone() : null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Three buttons share this listener: chat goes to the chat callback,
                            // while call and cancel go to the after-booking callback.
                            switch (v.getId()) {
                                case R.id.chat_button:

                                    if (onChatButtonClickListener != null) {
                                        onChatButtonClickListener.onChatButtonClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.call_phone_button:

                                    if (onAfterBookingActionClickListener != null) {
                                        onAfterBookingActionClickListener.onCallPhoneButtonClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.cancel_button:
                                    if (onAfterBookingActionClickListener != null) {
                                        onAfterBookingActionClickListener.onCancelReservationButtonClick(holder.getAdapterPosition());
                                    }
                                    break;
                            }
                        }
                    });

                }
                break;
            case ITEM_VIEW_TYPE_RESERVATION_DETAILS:

                if (holder instanceof ReservationDetailsViewHolder) {
                    ((ReservationDetailsViewHolder) holder).updateViews(getContext(), getContractResult(position), getBookingInfo(position), isChangeBookingOptionsEnable, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.vote_button:
                                    if (onBookingConfirmActionListener != null) {
                                        onBookingConfirmActionListener.onVoteButtonClick(holder.getAdapterPosition());
                                    }

                                    break;
                                case R.id.pay_button:
                                    if (onBookingConfirmActionListener != null) {
                                        onBookingConfirmActionListener.onPayNowButtonClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.share_btn:
                                    if (onBookingConfirmActionListener != null) {
                                        onBookingConfirmActionListener.onShareBookingActionClick(holder.getAdapterPosition());
                                    }

                                    break;
                            }
                        }
                    });

                }
                break;
            case ITEM_VIEW_TYPE_SPECIAL_OFFER:
                break;
            case ITEM_VIEW_TYPE_TERMS_AND_CONDITIONS:

                // termsAndConditionsClick takes no position, unlike the position-based callbacks
                // above.
                if (holder instanceof TermsAndConditionsViewHolder) {
                    ((TermsAndConditionsViewHolder) holder).updateViews(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.terms_and_conditions_button:

                                    if (onTermsAndConditionsClickListener != null) {
                                        onTermsAndConditionsClickListener.termsAndConditionsClick();
                                    }

                                    break;
                            }
                        }
                    });

                }
                break;
            case ITEM_VIEW_TYPE_VOTE:
                break;
            case ITEM_VIEW_TYPE_SHARE:

                // onShareAppButtonClick likewise takes no position, since the share card is not
                // tied to a booking.
                if (holder instanceof ShareViewHolder) {
                    ((ShareViewHolder) holder).updateViews(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onShareAppButtonClickListener != null) {
                                onShareAppButtonClickListener.onShareAppButtonClick();
                            }
                        }
                    });
                }
                break;
            case ITEM_VIEW_TYPE_HOTEL_DEALS:

                if (holder instanceof HotelDealsViewHolder) {
                    // The booking info is used without a null check, so getBookingInfo must return
                    // non-null for hotel-deal positions. The hotel itself may be null and is
                    // checked when clicked.
                    final Hotel hotel = getBookingInfo(position).getHotel();
                    ((HotelDealsViewHolder) holder).updateViews(context, hotel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Clicks do nothing without a hotel; the five ids below all lead to
                            // the same action.
                            if(hotel != null){
                                switch (v.getId()) {
                                    case R.id.hotel_logo:
                                    case R.id.discount_tag:
                                    case R.id.discount_tag_container:
                                    case R.id.top_of_the_week_logo:
                                    case R.id.top_of_the_week_layout:
                                        // The hotel link goes to openLinkInBrowser, which ignores
                                        // null or empty links.
                                        openLinkInBrowser(hotel.getHotelLink());
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
        }

    }

    /**
     * Supplies the contract data for a position. Most bind branches, and addCarDetailsCard,
     * null-check it before use; the other holders receive it as returned.
     */
    public abstract ContractResult getContractResult(int position);

    /**
     * Read by the reservation-details and hotel-deals branches of onBindViewHolder.
     */
    public abstract BookingSummary getBookingInfo(int position);

    @Override
    public int getItemCount() {
        // The count is the number of map entries, not the size of any data list.
        return linkedHashMapViewHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the stored code; see the key rule on the map field.
        return linkedHashMapViewHolders.get(position);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the map field itself, so callers can add or clear entries; the adapter is not
     * notified by this class when they do.
     */
    public LinkedHashMap<Integer, Integer> getLinkedHashMapViewHolders() {
        return linkedHashMapViewHolders;
    }

    /**
     * Appends cards for the result at index, keyed from the current map size. For example, with an
     * empty map, a valid video URL, a non-empty image list, isBookedCar true and pickup hours
     * present, it adds keys 0 to 4 with codes 1, 2, 3, 4 and 5. It never adds the car-details code
     * 0 and does not notify the adapter.
     */
    public void addCarDetailsCard(boolean isBookedCar, int index) {

        // Nothing at all is added when there is no result at index.
        if (getContractResult(index) != null) {

            CarInfo carInfo = getContractResult(index).getCarInfo();
            if(carInfo != null){
                //add video details section
                if(carInfo.getVideoLink() != null && URLUtil.isValidUrl(carInfo.getVideoLink())) {
                    linkedHashMapViewHolders.put(linkedHashMapViewHolders.size(), ITEM_VIEW_TYPE_CAR_VIDEO);
                }
                //add compact gallery view holder
                if (carInfo.getImages()!= null && !carInfo.getImages().isEmpty()) {
                    linkedHashMapViewHolders.put(linkedHashMapViewHolders.size(), ITEM_VIEW_TYPE_COMPACT_GALLERY);
                }
            }

            //add charges, pick up drop off and business hours details
            if(isBookedCar){
                linkedHashMapViewHolders.put(linkedHashMapViewHolders.size(), ITEM_VIEW_TYPE_ESTIMATED_CHARGES);
                linkedHashMapViewHolders.put(linkedHashMapViewHolders.size(), ITEM_VIEW_TYPE_PICKUP_DROP_OFF);
                // Business hours are added only when pickup hours data exists, so that card may be
                // missing even for a booked car.
                if(getContractResult(index).getPickupHoursData() != null){
                    linkedHashMapViewHolders.put(linkedHashMapViewHolders.size(), ITEM_VIEW_TYPE_BUSINESS_HOURS);
                }
            }
        }

    }

    /**
     * Setters below only replace the field; because listeners read these fields when a click
     * happens, a new value applies even to cards that are already bound.
     */
    public void setOnAfterBookingActionClickListener(OnAfterBookingActionClickListener onAfterBookingActionClickListener) {
        this.onAfterBookingActionClickListener = onAfterBookingActionClickListener;
    }

    public void setOnChatButtonClickListener(OnChatButtonClickListener onChatButtonClickListener) {
        this.onChatButtonClickListener = onChatButtonClickListener;
    }

    public void setOnCarBookingDetailsActionListener(OnCarBookingDetailsActionListener onCarBookingDetailsActionListener) {
        this.onCarBookingDetailsActionListener = onCarBookingDetailsActionListener;
    }

    public void setOnShareCarButtonClickListener(OnShareCarButtonClickListener onShareCarButtonClickListener) {
        this.onShareCarButtonClickListener = onShareCarButtonClickListener;
    }

    public void setOnBookingConfirmActionListener(OnBookingConfirmActionListener onBookingConfirmActionListener) {
        this.onBookingConfirmActionListener = onBookingConfirmActionListener;
    }

    public boolean isChangeBookingOptionsEnable() {
        return isChangeBookingOptionsEnable;
    }

    public void setChangeBookingOptionsEnable(boolean changeBookingOptionsEnable) {
        isChangeBookingOptionsEnable = changeBookingOptionsEnable;
    }

    public void setOnTermsAndConditionsClickListener(OnTermsAndConditionsClickListener onTermsAndConditionsClickListener) {
        this.onTermsAndConditionsClickListener = onTermsAndConditionsClickListener;
    }

    public void setOnShareAppButtonClickListener(OnShareAppButtonClickListener onShareAppButtonClickListener) {
        this.onShareAppButtonClickListener = onShareAppButtonClickListener;
    }

    /**
     * Does nothing for a null or empty url. resolveActivity against the application's package
     * manager checks that some app handles the VIEW intent, so startActivity runs only when a
     * handler exists; otherwise the click is silently dropped.
     */
    final void openLinkInBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }
}
