package listener;

/**
 * The settings page reports each switch change (the switch's view id) to its host.
 */
public interface SwitchChangeListener {
  void onSwitchChanged(int id, boolean isOn);
}
