package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;

/**
 * The {@code OnCarContractReceiveListener} interface defines callback method
 * to notify when car contract received
 *
 */
public interface OnCarContractReceiveListener {
    /**
     * Will be called when car contract received
     *
     * @param contractResult   contract result {@link hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult}
     */
    void onCarContractReceive(ContractResult contractResult);
}
