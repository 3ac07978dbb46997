/*
 * Expands a UPC-E code to its UPC-A digits, with the last of its six middle digits choosing where
 * the zeros go; it also holds a package-visible parity table.
 */
package barcode.writer;

/**
 * UPC-E patterns and the expansion of UPC-E codes to their UPC-A form.
 */
public final class UpcEWriter extends UpcEanBase {

  private static final int[] sixOnes = {1,1,1,1,1,1};
  static final int[][] parityPatterns = {
          {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
          {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A},
  };

  /**
   * Reads the number-system digit at index 0 and six digits at indexes 1 to 6, so input shorter
   * than 7 characters throws; an eighth character, the check digit, is copied to the end. For
   * "01234505" the sixth digit '0' takes the first case: "0" + "12" + "0" + "0000" + "345" + "5"
   * gives "012000003455". Every case builds 11 characters before the check digit.
   */
  public static String expandUpcE(String upce){
    char[] upceChars = new char[6];
    upce.getChars(1, 7, upceChars, 0);
    StringBuilder upceRebuild = new StringBuilder(12);
    upceRebuild.append(upce.charAt(0));


    switch(upceChars[5]){
      case '0':
      case '1':
      case '2':
        upceRebuild.append(upceChars, 0, 2);
        upceRebuild.append(upceChars[5]);
        upceRebuild.append("0000");
        upceRebuild.append(upceChars, 2, 3);
        break;
      case '3':
        upceRebuild.append(upceChars, 0, 3);
        upceRebuild.append("00000");
        upceRebuild.append(upceChars, 3, 2);
        break;
      case '4':
        upceRebuild.append(upceChars, 0, 4);
        upceRebuild.append("00000");
        upceRebuild.append(upceChars[4]);
        break;
      default:
        upceRebuild.append(upceChars, 0, 5);
        upceRebuild.append("0000");
        upceRebuild.append(upceChars[5]);
        break;
    }

    if(upce.length() >= 8) {
      upceRebuild.append(upce.charAt(7));
    }

    return upceRebuild.toString();
  }
}
