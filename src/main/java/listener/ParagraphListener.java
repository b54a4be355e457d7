package listener;

/**
 * A paragraph page tells its reader host to show or hide the video panel, or to pause the player
 * before speech starts.
 */
public interface ParagraphListener {
  void showFooter();

  void hideFooter();

  void pausePlayer();
}
