package textlayout;

/**
 * What a TextHelper measures text for.
 */
public interface TextDelegate {
   void refreshText();
}
