/*
 * Checks the UPC writers against ZXing. UPC-A output equals the EAN-13 encoding of the same digits
 * with a 0 in front, and another format is refused. expandUpcE turns each UPC-E form into its full
 * UPC-A digits.
 */
package barcode.writer;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.EAN13Writer;
import org.junit.Test;

public class UpcWritersTest {
    @Test
    public void upcAIsEan13WithLeadingZero() throws Exception {
        assertEquals(new EAN13Writer().encode("003600029145", BarcodeFormat.EAN_13, 200, 50),
                new UpcAWriter().encode("03600029145", BarcodeFormat.UPC_A, 200, 50));
    }

    @Test(expected = IllegalArgumentException.class)
    public void upcARefusesOtherFormats() throws Exception {
        new UpcAWriter().encode("03600029145", BarcodeFormat.EAN_13, 200, 50);
    }

    @Test
    public void expandsEachUpcEForm() {
        // The digit before the check digit picks the form, and these inputs use 0, 3, 7, 2 and 4.
        // Seven-digit input gives eleven digits, while eight-digit input keeps its last digit as
        // the twelfth.
        assertEquals("01200000345", UpcEWriter.expandUpcE("0123450"));
        assertEquals("012200003456", UpcEWriter.expandUpcE("01234526"));
        assertEquals("01230000045", UpcEWriter.expandUpcE("0123453"));
        assertEquals("012340000057", UpcEWriter.expandUpcE("01234547"));
        assertEquals("01234500007", UpcEWriter.expandUpcE("0123457"));
    }
}
