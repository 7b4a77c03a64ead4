/*
 * RecyclerView adapter that lays out car and booking detail cards from an ordered map of positions
 * to integer view types. getItemCount and getItemViewType read that map, createBaseViewHolder
 * inflates a layout for each type, and bindViewHolder fills each holder with data fetched from the
 * subclass through getContractResult and getBookingSummary. Click handlers call whichever public
 * listener field is set at click time and report the holder's current adapter position.
 * populateViewTypes appends the media and detail rows for a contract; rows of the other types
 * enter the map only through other writes to the public viewTypes field.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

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
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.BookingSummary;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.CarItemClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ChatClickListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ItemRemoveListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ReservationActionListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.ShareListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.TermsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and are cast
 * to BaseViewHolder in onBindViewHolder.
 */
public abstract class BaseCarAdapter extends RecyclerView.Adapter {


    /**
     * Every listener field is public and optional. Each one is read and null-checked inside the
     * click handler, so a listener set after binding still receives later clicks.
     */
    public CarItemClickListener itemClickListener;

    public ChatClickListener chatClickListener;

    public ShareListener shareListener;

    public BookingActionListener bookingActionListener;

    public ReservationActionListener reservationActionListener;

    public TermsListener termsListener;

    public ItemRemoveListener itemRemoveListener;

    /**
     * Used to inflate every layout and, in the hotel deals row, to start the activity that views
     * the link.
     */
    Context context;
    // Maps each adapter position to its view type
    public LinkedHashMap<Integer, Integer> viewTypes;

    /**
     * Passed to the type 7 and type 8 holders. populateViewTypes takes its own parameter of the
     * same name and never writes this field.
     */
    public boolean showDetails;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createBaseViewHolder returns a BaseViewHolder for every type,
        // including unknown ones.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }


    /**
     * Starts with an empty map, so the adapter shows no rows until types are put into viewTypes.
     */
    public BaseCarAdapter(Context context) {
        this.context = context;
        viewTypes = new LinkedHashMap<>();
    }

    /**
     * Each known type inflates its layout with attachToRoot false, because RecyclerView attaches
     * the item view itself. Any other type, such as 9 or 11, gets a BaseViewHolder wrapping an
     * empty View, so a stray type produces a blank row rather than an exception.
     */
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                return new CarDetailsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.car_item, parent, false));
            case 1:
                return new CarVideoViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.car_video_cardview, parent, false));
            case 2:
                return new CarCompactGalleryViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.car_photo_compact_gallery, parent, false));
            case 3:
                return new EstimatedChargesViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.estimated_charges, parent, false));
            case 4:
                return new CarPickUpDropOffViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.booking_pick_up_drop_off, parent, false));
            case 5:
                return new BusinessHoursViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.business_hours, parent, false));
            case 6:
                return new ChatBlockViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.chat_card_fragment, parent, false));
            case 7:
                return new AfterBookingActionsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.after_booking_actions, parent, false));
            case 8:
                return new ReservationDetailsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.booking_reservation_info, parent, false));
            case 10:
                return new VoteViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.deep_link_vote_fragment, parent, false));
            case 12:
                return new TermsAndConditionsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.terms_and_conditions, parent, false));
            case 13:
                return new ShareViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.share_item, parent, false));
            case 14:
                return new HotelDealsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.hotel_deals, parent, false));
            default:
                return new BaseViewHolder(new View(context));
        }

    }

    /**
     * Picks the branch from the map's type for the position, then checks the holder class with
     * instanceof, so a mismatched holder is left untouched instead of failing a cast. Types with
     * no case here are not bound. Each handler captures the final holder and calls
     * getAdapterPosition at click time, which stays correct after rows above it are inserted or
     * removed.
     */
    public void bindViewHolder(final BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // The remove click only hands the current position to itemRemoveListener; the
                // adapter itself changes neither its rows nor its map here.
                if (holder instanceof CarDetailsViewHolder) {
                    ((CarDetailsViewHolder) holder).updateViews(context,
                            getContractResult(position),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemRemoveListener != null) {
                                itemRemoveListener.onItemRemoved(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case 1:
                // Passes the video link, or null when either the contract result or its car info
                // is missing.
                if (holder instanceof CarVideoViewHolder) {
                    ((CarVideoViewHolder) holder).updateViews(context,
                            (getContractResult(position) != null && getContractResult(position).getCarInfo() != null)
                                    ? getContractResult(position).getCarInfo().getVideoLink() : null,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemClickListener != null) {
                                itemClickListener.onVideoClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case 2:
                if (holder instanceof CarCompactGalleryViewHolder) {
                    CarCompactGalleryViewHolder carPhotoCompactGalleryViewHolder = (CarCompactGalleryViewHolder) holder;
                    ContractResult contractResult = getContractResult(position);
                    Uri defaultUri = null;
                    // The gallery is updated only when car info exists and at least one image URI
                    // survives the filtering below; otherwise the holder keeps its previous state.
                    if (contractResult != null && contractResult.getCarInfo() != null) {
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        if (contractResult.getCarInfo().getImages() != null &&
                                !contractResult.getCarInfo().getImages().isEmpty()) {
                            // Null image strings are skipped and entries equal to Uri.EMPTY are
                            // removed afterwards; for example, images a, null and b give two URIs.
                            for (String image : contractResult.getCarInfo().getImages()) {
                                if (image != null) {
                                    imageUris.add(Uri.parse(image));
                                }
                            }
                            imageUris.removeAll(Collections.singleton(Uri.EMPTY));
                        }
                        if (!imageUris.isEmpty()) {
                            // The demo car image, when present, becomes the gallery's default URI;
                            // otherwise null is passed.
                            if (contractResult.getDemoCarImg() != null) {
                                defaultUri = Uri.parse(contractResult.getDemoCarImg());
                            }
                            carPhotoCompactGalleryViewHolder.updateViews(context, defaultUri, imageUris);
                        }
                    }
                }
                break;
            case 3:
                if (holder instanceof EstimatedChargesViewHolder) {
                    ((EstimatedChargesViewHolder) holder).updateViews(context,
                            getContractResult(position),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // One listener serves two views and dispatches by id: the taxes info
                            // view goes to onTaxesDetailsClick and the terms text to onTermsClick,
                            // while any other id does nothing.
                            switch (view.getId()) {
                                case R.id.infoTaxesAndFeesDetails:
                                    if (itemClickListener != null) {
                                        itemClickListener.onTaxesDetailsClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.textViewShowTermsAndCondition:
                                    if (itemClickListener != null) {
                                        itemClickListener.onTermsClick(holder.getAdapterPosition());
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            case 4:
                if (holder instanceof CarPickUpDropOffViewHolder) {
                    ((CarPickUpDropOffViewHolder) holder).updateViews(context,
                            getContractResult(position),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemClickListener != null) {
                                itemClickListener.onPickUpClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case 5:
                // Business hours get no click handling; the holder receives only the context and
                // the contract.
                if (holder instanceof BusinessHoursViewHolder) {
                    ((BusinessHoursViewHolder) holder).updateViews(context,
                            getContractResult(position));
                }
                break;
            case 6:
                if (holder instanceof ChatBlockViewHolder) {
                    ((ChatBlockViewHolder) holder).updateViews(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (chatClickListener != null) {
                                chatClickListener.onChatClick(holder.getAdapterPosition());
                            }
                        }
                    });
                }
                break;
            case 7:
                // The partner phone is null when there is no contract result. The shared handler
                // routes by id to the phone, chat or cancel callback, and its chat click reaches
                // the same chatClickListener as a type 6 row.
                if (holder instanceof AfterBookingActionsViewHolder) {
                    ((AfterBookingActionsViewHolder) holder).updateViews(showDetails,
                            getContractResult(position) != null ?
                                    getContractResult(position).getPartnerPhone() : null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.relativeLayoutRentalPhone:
                                    if (bookingActionListener != null) {
                                        bookingActionListener.onRentalPhoneClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.buttonFlatChatWithUs:
                                    if (chatClickListener != null) {
                                        chatClickListener.onChatClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.relativeLayoutBookingCancel:
                                    if (bookingActionListener != null) {
                                        bookingActionListener.onCancelBooking(holder.getAdapterPosition());
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            case 8:
                // Receives both the contract and the booking summary for the same position, plus
                // showDetails; its handler routes the pay, vote and share buttons to
                // reservationActionListener.
                if (holder instanceof ReservationDetailsViewHolder) {
                    ((ReservationDetailsViewHolder) holder).updateViews(context, getContractResult(position),
                            getBookingSummary(position), showDetails, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.buttonPayNow:
                                    if (reservationActionListener != null) {
                                        reservationActionListener.onPayNowClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.buttonVote:
                                    if (reservationActionListener != null) {
                                        reservationActionListener.onVoteClick(holder.getAdapterPosition());
                                    }
                                    break;
                                case R.id.imageButtonShareCarBooking:
                                    if (reservationActionListener != null) {
                                        reservationActionListener.onShareClick(holder.getAdapterPosition());
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            case 12:
                // The terms and share handlers pass no position, because their listener methods
                // take none.
                if (holder instanceof TermsAndConditionsViewHolder) {
                    ((TermsAndConditionsViewHolder) holder).updateViews(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.textViewShowTermsAndCondition:
                                    if (termsListener != null) {
                                        termsListener.onTermsAccepted();
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            case 13:
                if (holder instanceof ShareViewHolder) {
                    ((ShareViewHolder) holder).updateViews(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (shareListener != null) {
                                shareListener.onShareRequested();
                            }
                        }
                    });
                }
                break;
            case 14:
                if (holder instanceof HotelDealsViewHolder) {
                    // The hotel is read once at bind time and captured as final, so clicks use the
                    // hotel bound here; a null hotel turns every click into a no-op.
                    final Hotel hotel = getBookingSummary(position).getHotel();
                    ((HotelDealsViewHolder) holder).updateViews(context,
                            hotel,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (hotel != null) {
                                // All four thumbnails and the deals button share one action: open
                                // the hotel link when it is non-empty.
                                switch (view.getId()) {
                                    case R.id.imageViewFirst:
                                    case R.id.imageViewSecond:
                                    case R.id.imageViewThird:
                                    case R.id.imageViewFourth:
                                    case R.id.buttonShowHotelDeals:
                                        String hotelLink = hotel.getHotelLink();
                                        if (!TextUtils.isEmpty(hotelLink)) {
                                            // Open the hotel deals link only if some app can handle it
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hotelLink));
                                            // Without a resolvable activity, startActivity would
                                            // throw ActivityNotFoundException, so the click is
                                            // dropped instead.
                                            if (intent.resolveActivity(context.getApplicationContext()
                                                    .getPackageManager()) != null) {
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the number of map entries, so it changes only when viewTypes is
        // modified.
        return viewTypes.size();
    }

    /**
     * Must accept -1, since populateViewTypes calls it with that value instead of a real position.
     * A null return is checked in populateViewTypes and in the video, gallery and phone branches.
     */
    public abstract ContractResult getContractResult(int position);

    /**
     * Used by the reservation details and hotel deals rows; the hotel row calls getHotel on the
     * result directly.
     */
    public abstract BookingSummary getBookingSummary(int position);

    @Override
    public int getItemViewType(int position) {
        // The stored Integer is unboxed, so every position RecyclerView asks for must be a key in
        // viewTypes.
        return viewTypes.get(position);
    }

    /**
     * Appends rows after any existing entries without clearing the map, in this order: video (1)
     * when the link passes URLUtil.isValidUrl, gallery (2) when the image list is non-empty, then,
     * when showDetails is set, charges (3), pick-up and drop-off (4), and business hours (5) when
     * pickup hours data exists. Example: on an empty map with a valid video, no images,
     * showDetails true and hours present, the map becomes 0:1, 1:3, 2:4, 3:5.
     */
    public final void populateViewTypes(boolean showDetails) {
        // Nothing is added when the contract result is null, even if showDetails is true.
        if (getContractResult(-1) != null) {
            CarInfo carInfo = getContractResult(-1).getCarInfo();
            if (carInfo != null) {
                if (carInfo.getVideoLink() != null && URLUtil.isValidUrl(carInfo.getVideoLink())) {
                    viewTypes.put(viewTypes.size(), 1);
                }

                if (carInfo.getImages() != null && !carInfo.getImages().isEmpty()) {
                    viewTypes.put(viewTypes.size(), 2);
                }
            }

            if (showDetails) {
                viewTypes.put(viewTypes.size(), 3);
                viewTypes.put(viewTypes.size(), 4);
                if (getContractResult(-1).getPickupHoursData() != null) {
                    viewTypes.put(viewTypes.size(), 5);
                }
            }
        }
    }


}
