package barcode.writer;

/**
 * Common base of the UPC/EAN writers in this package.
 */
abstract class UpcEanBase {
}
