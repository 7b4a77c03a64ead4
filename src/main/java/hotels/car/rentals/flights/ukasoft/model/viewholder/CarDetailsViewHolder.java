/*
 * Fills a car offer card from a ContractResult: share button, model line, prices, transmission and
 * seats, mileage, cancellation text, demo-car warning and up to four images. The constructor runs
 * initViews first because every other method writes into the views it looks up. updateViews is the
 * entry point. A null result only hides the share button and leaves every other view as it was
 * last bound.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.CarInfo;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ImportantInformation;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.image.ImageLoader;

public class CarDetailsViewHolder extends BaseViewHolder {

	private TextView textViewCarBasePrice;
	private TextView textViewCarTotalPrice;
	private TextView textViewCarBasePriceCaptionRate;
	private TextView textViewCarModel;
	private TextView textViewSeatsCount;
	private TextView textViewTransmissionDetails;
	private TextView textViewMileageDetails;
	private TextView textViewMileageInfo;
	private TextView textViewCancellation;
	private ImageView imageViewPicture;
	private ImageView imageViewImageCompany;
	private ImageView imageViewSlogan;
	private ImageView imageViewDemoLabel;
	private TextView textViewCarDueNowPrice;

	private ImageButton imageButtonShareCar;
	private View layoutDemoCar;
	private View layoutMileage;
	private TextView textViewCarPicturesDemoInfo;
	private TextView textViewBookNowText;

	public CarDetailsViewHolder(View itemView) {
		super(itemView);
		initViews(itemView);
	}

	public void updateViews(Context context, ContractResult contractResult, View.OnClickListener shareOnClickListener) {
		// Sharing is offered only when the system value equals "our"; putting the constant first
		// makes a null system count as a mismatch.
		if (contractResult != null && "our".equals(contractResult.getSystem())) {
			imageButtonShareCar.setVisibility(View.VISIBLE);
			imageButtonShareCar.setOnClickListener(shareOnClickListener);
		} else {
			imageButtonShareCar.setVisibility(View.GONE);
		}

		if (contractResult != null) {
			textViewBookNowText.setText(contractResult.getBookNowText());
			updateCarInfoViews(context, contractResult.getCarInfo());
			// The currency is null when pricing is missing, and it is passed on to the price
			// formatters unchanged.
			updateImagesAndLabels(context, contractResult, contractResult.getPricing() != null ? contractResult.getPricing()
				.getCurrency() : null);
			showDemoCarInfo(contractResult);
			showMileage(contractResult);
		}
	}

	/**
	 * Uses the text of the first entry whose title equals "Mileage", ignoring case.
	 */
	private void showMileage(ContractResult contractResult) {
		if (contractResult == null || contractResult.getImportantInfoList() == null
			|| contractResult.getImportantInfoList().isEmpty()) {
			layoutMileage.setVisibility(View.GONE);
		} else {
			String mileageInfo = null;
			for (ImportantInformation information : contractResult.getImportantInfoList()) {
				if ("Mileage".equalsIgnoreCase(information.getTitle())) {
					mileageInfo = information.getText();
					break;
				}
			}
			// An absent or empty mileage text does not hide the layout here; only a null or empty
			// list does.
			if (!TextUtils.isEmpty(mileageInfo)) {
				layoutMileage.setVisibility(View.VISIBLE);
			}
			textViewMileageInfo.setText(mileageInfo);
		}
	}

	/**
	 * The warning is shown whenever it is non-null, even when it is an empty string.
	 */
	private void showDemoCarInfo(ContractResult contractResult) {
		if (contractResult == null || contractResult.getDemoCarImgWarning() == null) {
			layoutDemoCar.setVisibility(View.GONE);
		} else {
			layoutDemoCar.setVisibility(View.VISIBLE);
			textViewCarPicturesDemoInfo.setText(contractResult.getDemoCarImgWarning());
		}
	}

	private void initViews(View view) {
		textViewCarBasePrice = (TextView) view.findViewById(R.id.textViewCarBasePrice);
		textViewCarTotalPrice = (TextView) view.findViewById(R.id.textViewCarTotalPrice);
		textViewCarBasePriceCaptionRate = (TextView) view.findViewById(R.id.textViewCarBasePriceCaptionRate);
		textViewCarModel = (TextView) view.findViewById(R.id.textViewCarModel);
		imageViewPicture = (ImageView) view.findViewById(R.id.imageViewPicture);
		imageViewImageCompany = (ImageView) view.findViewById(R.id.imageViewImageCompany);
		imageViewSlogan = (ImageView) view.findViewById(R.id.imageViewSlogan);
		imageViewDemoLabel = (ImageView) view.findViewById(R.id.imageViewDemoLabel);
		textViewTransmissionDetails = (TextView) view.findViewById(R.id.textViewTransmissionDetails);

		textViewMileageDetails = (TextView) view.findViewById(R.id.textViewMileageDetails);
		textViewMileageInfo = (TextView) view.findViewById(R.id.textViewMileageInfo);
		textViewCancellation = (TextView) view.findViewById(R.id.textViewCancellation);
		textViewCarDueNowPrice = (TextView) view.findViewById(R.id.textViewCarDueNowPrice);
		imageButtonShareCar = (ImageButton) view.findViewById(R.id.imageButtonShareCar);

		layoutDemoCar = view.findViewById(R.id.layoutDemoCar);
		layoutMileage = view.findViewById(R.id.layoutMileage);
		textViewCarPicturesDemoInfo = (TextView) view.findViewById(R.id.textViewCarPicturesDemoInfo);
		textViewSeatsCount = (TextView) view.findViewById(R.id.textViewSeatsCount);
		textViewBookNowText = (TextView) view.findViewById(R.id.textViewBookNowText);
	}

	private void updateCarInfoViews(Context context, CarInfo carInfo) {
		// Transmission is a boxed Boolean, and null leaves both the transmission and seat texts
		// unchanged. The passenger count both picks the plural form and fills its placeholder.
		if (carInfo != null && carInfo.isAutomaticTransmission() != null) {
			textViewTransmissionDetails.setText(carInfo.isAutomaticTransmission()
				? R.string.car_info_automatic_transmissions : R.string.car_info_manual_transmissions);
			textViewSeatsCount.setText(context.getResources()
				.getQuantityString(R.plurals.text_view_title_passengers_count, carInfo.getPassengers(), carInfo.getPassengers()));
		}
	}

	private void updateImagesAndLabels(Context context, ContractResult contractResult, String currency) {
		if (contractResult != null) {
			showImages(context, contractResult.getImageUrl(), contractResult.getPartnerLogo(), contractResult.getBookNowImg(),
				contractResult.getDemoCarImg());

			// Base and total prices go through formatPriceWithSymbol, while the due-now amount
			// goes through formatPriceStringWithSymbol. All three use the same currency and sign.
			textViewCarBasePrice.setText(PriceFormatter.formatPriceWithSymbol(contractResult.getBasePrice(),
				currency, contractResult.getCurrencySign()));
			textViewCarTotalPrice.setText(PriceFormatter.formatPriceWithSymbol(contractResult.getTotalPrice(),
				currency, contractResult.getCurrencySign()));
			textViewCarDueNowPrice.setText(PriceFormatter.formatPriceStringWithSymbol(contractResult.getDueNow(),
				currency, contractResult.getCurrencySign()));

			// The model line joins year, make, example and type name with spaces, and a year of 0
			// becomes an empty string.
			textViewCarModel.setText(RentalAppUtils.makeTextWithSeparator(" ",
				new String[] {contractResult.getYear() != 0 ? String.valueOf(contractResult.getYear()) : "",
					contractResult.getMake(), contractResult.getCarExample(context), contractResult.getCarTypeName()}));
			// The rate caption is the base type after UiUtils.capitalize, with a leading slash.
			textViewCarBasePriceCaptionRate.setText("/" + UiUtils.capitalize(contractResult.getBaseType()));

			// The mileage type is appended after a space when present. A null miles value leaves
			// the earlier text in place, and so does a null cancellation text below.
			if (contractResult.getMiles() != null) {
				textViewMileageDetails.setText(contractResult.getMiles()
					+ (contractResult.getMileageType() != null ? " " + contractResult.getMileageType() : ""));
			}
			if (contractResult.getCancellationText() != null) {
				textViewCancellation.setText(contractResult.getCancellationText());
			}
		}
	}

	/**
	 * Each of the last three images is shown only when its URL is non-null and hidden otherwise.
	 * The car picture is cleared instead of hidden.
	 */
	private void showImages(Context context, String imageCarUrl, String partnerLogoUrl, String bookNowImgUrl,
							String demoImgUrl) {
		// A tenth-size thumbnail is shown while the full image loads.
		if (imageCarUrl != null) {
			Glide.with(context)
				.load(imageCarUrl)
				.centerCrop()
				.error(R.drawable.ic_image_not_found)
				.thumbnail(0.1f)
				.into(imageViewPicture);
		} else {
			// Glide.clear cancels any pending load into this recycled view, so an older request
			// cannot fill it later; the drawable is then removed.
			Glide.clear(imageViewPicture);
			imageViewPicture.setImageDrawable(null);
		}

		if (partnerLogoUrl != null) {
			imageViewImageCompany.setVisibility(View.VISIBLE);
			// The partner logo is loaded through ImageLoader, not directly through Glide.
			ImageLoader.loadImage(context, partnerLogoUrl, imageViewImageCompany);
		} else {
			imageViewImageCompany.setVisibility(View.GONE);
		}
		if (bookNowImgUrl != null) {
			imageViewSlogan.setVisibility(View.VISIBLE);
			Glide.with(context)
				.load(bookNowImgUrl)
				.error(R.drawable.ic_no_car_image)
				.thumbnail(0.1f)
				.into(imageViewSlogan);
		} else {
			imageViewSlogan.setVisibility(View.GONE);
		}

		if (demoImgUrl != null) {
			imageViewDemoLabel.setVisibility(View.VISIBLE);
			Glide.with(context)
				.load(demoImgUrl)
				.error(R.drawable.ic_no_car_image)
				.thumbnail(0.1f)
				.into(imageViewDemoLabel);
		} else {
			imageViewDemoLabel.setVisibility(View.GONE);
		}
	}
}
