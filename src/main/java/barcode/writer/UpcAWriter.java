/*
 * Encodes UPC-A by putting a 0 in front of the contents and passing them to the EAN-13 writer,
 * since a UPC-A code is an EAN-13 code whose leading digit is 0. Any format other than UPC_A is
 * rejected.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

/**
 * Renders a {@link BarcodeFormat#UPC_A} code as a {@link BitMatrix}.
 */
public final class UpcAWriter implements Writer {

  private final EAN13Writer ean13Writer = new EAN13Writer();

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    // Passes no hints, so the EAN-13 writer's defaults apply.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                         BarcodeFormat format,
                         int width,
                         int height,
                         Map<EncodeHintType, ?> hints) throws WriterException {
    if (format != BarcodeFormat.UPC_A) {
      throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
    }
    // For contents "036000291452" the EAN-13 writer receives "0036000291452"; hints are passed on
    // unchanged.
    return ean13Writer.encode('0' + contents, BarcodeFormat.EAN_13, width, height, hints);
  }

}
