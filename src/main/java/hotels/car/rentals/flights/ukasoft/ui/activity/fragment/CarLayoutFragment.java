/*
 * Shows the details of one car and lets the user share it. The fragment gets two ContractResult
 * objects through its arguments: the first fills the details view and the second supplies the data
 * for sharing. Tapping the share button builds a Branch object and link properties and opens
 * BranchShareDialogFragment with this fragment as its target. The dialog's result returns under
 * REQUEST_CODE_GENERATE_SHARE_CAR_DATA. The link and car details then become a share intent,
 * started under REQUEST_CODE_DEEP_LINK_SHARE_CAR.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarDetailsViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class CarLayoutFragment extends CarBaseFragment implements View.OnClickListener{
    /**
     * Argument keys carry the simple class name as a prefix, so the key here is
     * "CarLayoutFragment.KEY_CONTRACT_RESULT"; onCreate reads the values back under the same keys.
     */
    private static final String KEY_CONTRACT_RESULT = CarLayoutFragment.class.getSimpleName() + ".KEY_CONTRACT_RESULT";
    private static final String KEY_CAR_ITEM = CarLayoutFragment.class.getSimpleName() + ".KEY_CAR_ITEM";

    /**
     * Marks the share chooser started from onActivityResult; this fragment does not handle its
     * result, which falls to the default branch.
     */
    private static final int REQUEST_CODE_DEEP_LINK_SHARE_CAR = 0;
    private static final int REQUEST_CODE_GENERATE_SHARE_CAR_DATA = 1;

    /**
     * Filled in onCreate; contractResult feeds the details view, while carItemInterface feeds the
     * share title, id and video link.
     */
    private ContractResult contractResult;
    private ContractResult carItemInterface;

    /**
     * Replaces whatever sits in containerId with a new instance tagged by the simple class name.
     * commit() is asynchronous, so the returned fragment may not be attached yet when the caller
     * gets it.
     */
    public static CarLayoutFragment initCarLayoutFragment(int containerId, FragmentManager fragmentManager, ContractResult contractResult, ContractResult carItemInterface) {
        CarLayoutFragment carLayoutFragment = newInstance(contractResult, carItemInterface);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, carLayoutFragment, CarLayoutFragment.class.getSimpleName());
        fragmentTransaction.commit();
        return carLayoutFragment;
    }

    /**
     * Both objects go into the arguments Bundle as Parcelables, so the framework can restore them
     * when it recreates the fragment.
     */
    public static CarLayoutFragment newInstance(ContractResult contractResult, ContractResult carItemInterface) {
        CarLayoutFragment fragment = new CarLayoutFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONTRACT_RESULT, contractResult);
        args.putParcelable(KEY_CAR_ITEM, carItemInterface);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing for a null carItem. The title joins year, car example and type name with
     * spaces, and a year of 0 becomes an empty string; a 2018 car gives "2018 <example> <type>". A
     * null car id becomes "", used as both the canonical id and the car_id parameter. The dialog
     * reports back to targetFragment.onActivityResult with requestCode.
     */
    public static void shareCar(ContractResult carItem, Fragment targetFragment, int requestCode, FragmentManager fromFragmentManager) {
        if (carItem != null) {
            String title = RentalAppUtils.makeTextWithSeparator(" ", carItem.getYear() != 0 ? String.valueOf(carItem.getYear()) : "",
                    carItem.getCarExample(targetFragment.getContext()), carItem.getCarTypeName());
            String carId = carItem.getCarId() != null ? carItem.getCarId() : "";
            BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier(carId)
                    .setTitle(title)
                    .setContentDescription(title)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            LinkProperties linkProperties = new LinkProperties()
                    .addControlParameter("action", "share_car")
                    .addControlParameter("car_id", carId)
                    .addControlParameter("system", "our");
            BranchShareDialogFragment fragment = BranchShareDialogFragment.newInstance(branchUniversalObject, linkProperties, carItem.getImageUrl());
            fragment.setTargetFragment(targetFragment, requestCode);
            fragment.show(fromFragmentManager, targetFragment.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        Bundle args = getArguments();
        if (args != null) {
            contractResult = args.getParcelable(KEY_CONTRACT_RESULT);
            carItemInterface = args.getParcelable(KEY_CAR_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_layout_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment, which implements View.OnClickListener, together with the details
        // data.
        CarDetailsViewHolder viewHolder = new CarDetailsViewHolder(view);
        viewHolder.updateViews(getContext(), contractResult, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share dialog's result is handled here; every other request code, the chooser's
        // included, goes to super.
        switch (requestCode) {
            case REQUEST_CODE_GENERATE_SHARE_CAR_DATA:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        if (data != null) {
                            String branchUrl = data.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_URL);
                            Uri imageUri = data.getParcelableExtra(BranchShareDialogFragment.EXTRA_KEY_IMAGE_URI);
                            // Builds the same year/example/type title as shareCar.
                            String title = RentalAppUtils.makeTextWithSeparator(" ", carItemInterface.getYear() != 0 ? String.valueOf(carItemInterface.getYear()) : "",
                                    carItemInterface.getCarExample(getContext()), carItemInterface.getCarTypeName());
                            // The video URL goes into the message only when URLUtil accepts it;
                            // otherwise an empty string fills that slot.
                            boolean hasVideo = carItemInterface != null && URLUtil.isValidUrl(carItemInterface.getVideoUrl());
                            Intent generateBranchLinkIntent = ShareIntentFactory.createShareIntent(getString(R.string.res_0x7f231576_sale_car_message, title,
                                    branchUrl, hasVideo ? carItemInterface.getVideoUrl() : ""), getString(R.string.res_0x7f231578_share_car_title, title));
                            startActivityForResult(generateBranchLinkIntent, REQUEST_CODE_DEEP_LINK_SHARE_CAR);
                        }
                        break;
                    // the share dialog reports a failed link generation with this result code
                    case 100:
                        // Hands the returned intent to DeepLinkUtil to show the error.
                        DeepLinkUtil.showDeepLinkError(getContext(), data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_car_button:
                // The dialog result comes back to this fragment under
                // REQUEST_CODE_GENERATE_SHARE_CAR_DATA.
                shareCar(carItemInterface, this, REQUEST_CODE_GENERATE_SHARE_CAR_DATA, getFragmentManager());
                break;
        }
    }
}
