/*
 * Runs one numbered getter on an android.location.Address that arrives as the first element of the
 * argument list. AddressHandler calls call with its fixed n and the decoded message list, then
 * wraps the return value, or any runtime failure, in a reply envelope.
 */
package unnamed;

import android.location.Address;

import java.util.List;

/** The android.location.Address calls Dart makes on an instance the registrar holds. */
public final class AddressApi {

    public final ProxyApiRegistrar registrar;

    public AddressApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    /** args is [instance] or, for getAddressLine, [instance, index]; n numbers the calls. */
    public Object call(int n, List<?> args) {
        // The cast throws ClassCastException when the first argument is not an Address, and
        // AddressHandler turns that into an error envelope.
        Address address = (Address) args.get(0);
        switch (n) {
            case 0:
                return address.getAddressLine(((Number) args.get(1)).intValue());
            case 1:
                return address.hasLongitude();
            case 2:
                return address.getAdminArea();
            case 3:
                return address.getCountryCode();
            case 4:
                return address.getCountryName();
            case 5:
                return address.getFeatureName();
            case 6:
                return address.getLatitude();
            case 7:
                return address.getLocale();
            case 8:
                return address.getLocality();
            case 9:
                return address.getLongitude();
            case 10:
                return address.getMaxAddressLineIndex();
            case 11:
                return address.getPhone();
            case 12:
                return address.getPostalCode();
            case 13:
                return address.getPremises();
            case 14:
                return address.getSubAdminArea();
            case 15:
                return address.getSubLocality();
            case 16:
                return address.getSubThoroughfare();
            case 17:
                return address.getThoroughfare();
            case 18:
                return address.getUrl();
            // Every n outside 0 to 18 lands here, so an unknown call number answers hasLatitude
            // instead of failing.
            default:
                return address.hasLatitude();
        }
    }
}
