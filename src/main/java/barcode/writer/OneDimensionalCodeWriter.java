package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * <p>Encapsulates functionality and implementation that is common to one-dimensional barcodes.</p>
 */
public abstract class OneDimensionalCodeWriter implements Writer {

  /**
   * Encode the contents to boolean array expression of one-dimensional barcode.
   * Side margins should not be included.
   *
   * @param contents barcode contents to encode
   * @return a {@code boolean[]} of horizontal pixels (false = white, true = black)
   */
  public abstract boolean[] encode(String contents);

  /**
   * @return a {@link BitMatrix} holding the rendered barcode
   */
  @Override
  public BitMatrix encode(String contents,
                         BarcodeFormat format,
                         int width,
                         int height,
                         Map<EncodeHintType,?> hints) throws WriterException {

    // Null contents throw NullPointerException here, before any encoding starts.
    if (contents.isEmpty()) throw new IllegalArgumentException("Found empty contents");

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: "
          + width + 'x' + height);
    }

    int sidesMargin = getDefaultMargin();
    if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
      // The hint is read through toString, so an Integer or a numeric String both work; anything
      // else throws NumberFormatException.
      sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }

    boolean[] code = encode(contents);
    return renderResult(code, width, height, sidesMargin);
  }

  /**
   * @return a {@link BitMatrix} of horizontal pixels (false = white, true = black)
   */
  private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
    int inputWidth = code.length;
    // Add quiet zone on both sides.
    int fullWidth = inputWidth + sidesMargin;
    // A width below code plus margin is widened, so multiple is at least 1; a height of 0 still
    // yields one row.
    int outputWidth = Math.max(width, fullWidth);
    int outputHeight = Math.max(1, height);

    // Every module is scaled by the same whole number; e.g. 95 modules, margin 10, width 300 give
    // fullWidth 105 and multiple 300 / 105 = 2.
    int multiple = outputWidth / fullWidth;
    // The scaled code is centered and the leftover pixels are split evenly; in that example (300 -
    // 95 * 2) / 2 = 55 pixels sit on the left.
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
      if (code[inputX]) {
        output.setRegion(outputX, 0, multiple, outputHeight);
      }
    }
    return output;
  }

  /**
   * @return the number of pixels to use for a margin to the left and right ("quiet zone")
   */
  public int getDefaultMargin() {
    // Default is 10;
      return 10;
  }

  /**
   * @param target encode black/white pattern into this array
   * @param pos position to start encoding at in {@code target}
   * @param pattern lengths of black/white runs to encode
   * @param startColor starting color - false for white, true for black
   * @return the number of elements added to target.
   */
  protected static int fillRuns(boolean[] target,
                                int pos,
                                int[] pattern,
                                boolean startColor) {
    // target must have room for the sum of pattern from pos on; a zero-length run writes nothing
    // but still flips the color.
    int numAdded = 0;
    boolean color = startColor;
    for (int len : pattern) {
      for (int j = 0; j < len; j++) {
        target[pos] = color;
        pos += 1;
      }
      numAdded += len;
      color = !color; // flip color after each segment
    }
    return numAdded;
  }

}
