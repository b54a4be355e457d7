package billing;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for an app-store billing service (none is named in the tree and none can be had here).
 * A purchase is started and never completes: every product answers unpaid. Only a test's own
 * call to {@link #setPurchasedForTest} marks one paid.
 */
public final class Billing {
  /** The product that removes ads. */
  public static final String REMOVE_ADS = "remove_ads";

  private static final Set<String> purchased = new HashSet<>();

  private Billing() {
  }

  public static boolean isPurchased(String product) {
    return purchased.contains(product);
  }

  /** Starts the purchase flow; the stand-in store tells the user that it can't sell here. */
  public static void launchPurchase(Activity activity, String product) {
    Toast.makeText(activity, "Store unavailable: " + product + " not purchased", Toast.LENGTH_SHORT).show();
  }

  public static void setPurchasedForTest(String product, boolean isPurchased) {
    if (isPurchased) purchased.add(product); else purchased.remove(product);
  }
}
