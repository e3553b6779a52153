package com.ralbetec.jalnoren.ad.ironsource.util;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * Stateless static helpers for IronSource results: readable error text and revenue-based unit
 * pricing.
 */
public class IronSourceAdUtils {

    /**
     * Maps known IronSource error codes to a readable description.
     *
     * @param errorCode the IronSource error code
     * @param finalErrorMessage the message returned for codes without a known description
     * @return the description for the code, or finalErrorMessage if the code is not known
     */
    public static String getErrorMessage(int errorCode, String finalErrorMessage) {
        // Only the listed codes replace the caller's message; the parameter itself is reused as
        // the result.
        switch (errorCode) {
            case 508:
                //Init failure of the mediation/Network. Calling a Demand Only API in non Demand Only mode. Calling a non Demand Only API in Demand Only mode
                finalErrorMessage = "Init failure of the mediation/Network.Calling a Demand Only API in non Demand Only mode. Calling a non Demand Only API in Demand Only mode";
                break;
            case 509:
                //Show Fail: No ads to show
                finalErrorMessage = "Show Fail: No ads to show";
                break;
            case 510:
                //Load Fail: Server response failed.Load Fail: Adapters loading failure
                finalErrorMessage = "Load Fail: Server response failed.Load Fail: Adapters loading failure";
                break;
            case 520:
                //Show Fail: No internet connection; ShouldTrackNetworkState is enabled.
                finalErrorMessage = "Show Fail: No internet connection; ShouldTrackNetworkState is enabled.Show Fail: No internet connection";
                break;
            case 524:
                //Show Fail: Placement %@ has reached its limit as defined per pace.Show Fail: Placement %@ has reached its capping limit
                //播出频率限制
                finalErrorMessage = "Show Fail: Placement %@ has reached its limit as defined per pace.Show Fail: Placement %@ has reached its capping limit";
                break;
            case 525:
                //Show Fail: Ad-unit has reached its limit as defined per pace.Show Fail: Ad-unit has reached its capping limit
                //播出频率限制
                finalErrorMessage = "Show Fail: Ad-unit has reached its limit as defined per pace.Show Fail: Ad-unit has reached its capping limit";
                break;
            case 526:
                //Show Fail: Ad unit has reached its daily cap per session
                finalErrorMessage = "Show Fail: Ad unit has reached its daily cap per session";
                break;
            case 1007:
                //Auction Fail: Auction request did not contain all required information
                finalErrorMessage = "Auction Fail: Auction request did not contain all required information";
                break;
            case 1022:
                //Show Fail: Cannot show an RV while another RV is showing
                finalErrorMessage = "Show Fail: Cannot show an RV while another RV is showing";
                break;
            case 1023:
                //Show Fail: Show RV called when there are no available ads to show
                finalErrorMessage = "Show Fail: Show RV called when there are no available ads to show";
                break;
            case 1036:
                //Show Fail: Cannot show an interstitial while another interstitial is showing
                finalErrorMessage = "Show Fail: Cannot show an interstitial while another interstitial is showing";
                break;
            case 1037:
                //Load Fail: Cannot load an interstitial while another interstitial is showing
                finalErrorMessage = "Load Fail: Cannot load an interstitial while another interstitial is showing";
                break;
            case 1055:
                //Load Fail: Load aborted due to a timeout
                finalErrorMessage = "Load Fail: Load aborted due to a timeout";
                break;
            case 1056:
                //Load Fail: Cannot load an interstitial while another interstitial is showing
                finalErrorMessage = "Load Fail: Cannot load an interstitial while another interstitial is showing";
                break;
            // Unknown codes return finalErrorMessage unchanged, including null if the caller
            // passed null.
            default:
                break;
        }
        return finalErrorMessage;
    }

    /**
     * Apply AdInfo revenue, multiplied by 1000, as the unit price when the unit's bidding type is 2.
     * Negative or non-numeric revenue values are discarded.
     * Does nothing if adInfo is null or the unit is null.
     */
    public static void applyRevenueAsPrice(AdPlacement.AdUnit adUnit, AdInfo adInfo) {
        // A missing unit or AdInfo leaves the price untouched rather than throwing.
        if (adInfo == null || adUnit == null) return;
        double revenue = adInfo.getRevenue();
        // Written as a negated comparison so NaN fails it too; a plain revenue < 0 check would let
        // NaN through to the price.
        if (!(revenue >= 0)) return;
        // Units with any other bidding type keep whatever price they already had.
        if (adUnit.getBiddingType() == 2) {
            // Revenue is scaled by 1000 and narrowed to float, so 0.0025 becomes a price of 2.5;
            // float keeps only about seven significant digits.
            adUnit.setPrice((float) (revenue * 1000));
        }
    }
}
