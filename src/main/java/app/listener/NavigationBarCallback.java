package app.listener;

import com.lanmeto.app.truyensongngu.model.BilingualStatus;

/**
 * A status list tells its host that the list or a favourite changed.
 */
public interface NavigationBarCallback {
  void refresh();

  void onStatusChanged(BilingualStatus status);
}
