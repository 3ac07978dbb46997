/*
 * Cuts a source bitmap into jigsaw pieces whose count and grid come from the level's element
 * count. The constructor draws wavy seams with tab curves into an alpha-only bitmap from a seeded
 * random generator. It then labels each enclosed region by scanline flood fill, retrying with a
 * new seed until exactly cols*rows regions of adequate size appear. fillGaps merges the seam
 * pixels into neighbouring regions, and buildPieces cuts one bounding-box bitmap per region.
 * Finally the pieces get grid positions and neighbour links and are shuffled, and the seed is
 * stored so the same layout can be rebuilt.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseIntArray;

import androidx.core.graphics.ColorUtils;

import app.achievements.Settings;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class PieceGenerator {
    /**
     * Maps a level's element count to its grid as (cols, rows); each product equals its key, e.g.
     * 7*5 = 35 and 30*21 = 630.
     */
    private static final Map<Integer, Point> gridSizes = new HashMap<Integer, Point>() {{
        put(35,  new Point(7,  5));
        put(70,  new Point(10, 7));
        put(140, new Point(14, 10));
        put(280, new Point(20, 14));
        put(630, new Point(30, 21));
    }};
    /**
     * Seam wave height as a fraction of the row height (horizontal seams) or column width
     * (vertical seams), keyed like gridSizes.
     */
    private static final Map<Integer, Float> waveAmplitudes = new HashMap<Integer, Float>() {{
        put(35,  0.02f);
        put(70,  0.025f);
        put(140, 0.03f);
        put(280, 0.04f);
        put(630, 0.04f);
    }};
    /**
     * Neighbour offsets fillGaps uses: orthogonal ones are tried first and diagonal ones only when
     * none of those has an area.
     */
    private static final int[][] orthogonalOffsets = new int[][]{{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
    private static final int[][] diagonalOffsets = new int[][]{{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    private Level level;
    private List<GameCell> pieces; // generated pieces, shuffled
    private final int width, height;
    private final int cols, rows;
    /**
     * Source ARGB pixels, row-major with stride width; the constructor releases them once the
     * pieces are built.
     */
    private int[] pixels;

    /**
     * for each pixel of the source image: the id of the area it belongs to
     */
    private short[] areaIds;

    /**
     * alpha mask of the drawn seams
     * 0 in places where no seam was drawn
     */
    private byte[] alphaMask;

    /**
     * source of randomness for the seam shapes and the piece shuffle
     */
    private Random random = new Random();

    public PieceGenerator(Level difficulty, Bitmap bitmap) {
        this.level = difficulty;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // The element count must be one of the gridSizes and waveAmplitudes keys, because both
        // lookups are used without a check.
        final Point gridSize = gridSizes.get(difficulty.getElements());
        final float amp = waveAmplitudes.get(difficulty.getElements());
        this.cols = gridSize.x;
        this.rows = gridSize.y;


        // saving pixels from source image
        this.pixels = new int[width * height];
        // Copying all pixels up front lets createPiece read colours by the same index used for
        // areaIds and alphaMask.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        // Width 0 draws a one-pixel hairline, so each seam is a thin closed barrier; anti-aliasing
        // leaves partial alpha along it, which createPiece later turns into soft edges.
        p.setStrokeWidth(0);
        p.setStrokeCap(Paint.Cap.SQUARE);
        p.setStyle(Paint.Style.STROKE);

        final float colWidth = (float) width / cols;
        final float halfColWidth = colWidth * 0.5f;

        final float rowHeight = (float) height / rows;

        // Marks the x positions at 30% and 70% of each column, where horizontal seams swap their
        // wave for a tab; with colWidth 100 these are 30, 70, 130, 170, and so on.
        SparseIntArray blockedW = new SparseIntArray();
        for (int c = 0; c < cols; c++) {
            float base = c * colWidth;
            blockedW.put((int) (base + colWidth * 0.3f), 1);
            blockedW.put((int) (base + colWidth * 0.7f), 1);
        }
        SparseIntArray blockedH = new SparseIntArray();
        for (int r = 0; r < rows; r++) {
            float base = r * rowHeight;
            blockedH.put((int) (base + rowHeight * 0.3f), 1);
            blockedH.put((int) (base + rowHeight * 0.7f), 1);
        }

        areaIds = new short[width * height];

        // Average pixel count per piece; for a 700x500 image with 35 pieces it is 10000, so any
        // region under 2500 pixels rejects the attempt.
        float expectedSize = (float) (width * height) / (cols * rows);

        long start = System.currentTimeMillis();
        long start1 = System.currentTimeMillis();
        Path path = new Path();
        int areas;
        long seed;
        do {
            // A stored non-zero seed reproduces an earlier layout; zero means none is stored, so
            // the current time seeds a fresh one.
            seed = Settings.getLevelSeed(difficulty);
            if (seed == 0) {
                seed = System.currentTimeMillis();
            }
            random.setSeed(seed);
            // A new blank mask per attempt keeps seams from a rejected attempt out of the next
            // one.
            Bitmap alphaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(alphaBitmap);

            for (int r = 1; r < rows; r++) {
                path.reset();
                float base = r * rowHeight;
                // offset is a random phase, and freq gives a sine period of 2*freq pixels, between
                // one and two column widths.
                float offset = random.nextInt((int) rowHeight);
                float freq = halfColWidth + random.nextFloat() * halfColWidth;
                PointF prevPoint = null;
                for (int x = 0; x <= width; x++) {
                    // The wave swings by rowHeight*amp around the row boundary; with rowHeight 100
                    // and amp 0.02 that is plus or minus 2 pixels.
                    float y = base + rowHeight * (float) Math.sin(x * (Math.PI / freq) + offset) * amp;
                    if (x == 0) {
                        path.moveTo(x, y);
                    } else {
                        // between two marker columns the wave is replaced by a tab curve
                        if (blockedW.get(x, 0) == 0) {
                            // Straight segments are added only outside a tab, so points between
                            // the two markers are skipped.
                            if (prevPoint == null) {
                                path.lineTo(x, y);
                            }
                        } else {
                            if (prevPoint == null) {
                                prevPoint = new PointF(x, y);
                            } else {
                                final PointF midPoint = new PointF(x, y);
                                // The first marker stores prevPoint and the second closes the tab,
                                // so the curve spans from the 30% point to the 70% point of the
                                // column.
                                curveBorderH(path, prevPoint, midPoint);
                                prevPoint = null;
                            }
                        }
                    }
                }
                canvas.drawPath(path, p);
            }
            // Vertical seams mirror the horizontal ones using the row markers; their frequency
            // also comes from halfColWidth.
            for (int c = 1; c < cols; c++) {
                path.reset();
                float base = c * colWidth;
                float offset = random.nextInt((int) colWidth);
                float freq = halfColWidth + random.nextFloat() * halfColWidth;
                PointF prevPoint = null;
                for (int y = 0; y <= height; y++) {
                    float x = base + colWidth * (float) Math.sin(y * (Math.PI / freq) + offset) * amp;
                    if (y == 0) {
                        path.moveTo(x, y);
                    } else {
                        // between two marker rows the wave is replaced by a tab curve
                        if (blockedH.get(y, 0) == 0) {
                            if (prevPoint == null) {
                                path.lineTo(x, y);
                            }
                        } else {
                            if (prevPoint == null) {
                                prevPoint = new PointF(x, y);
                            } else {
                                PointF midPoint = new PointF(x, y);
                                curveBorderV(path, prevPoint, midPoint);
                                prevPoint = null;
                            }
                        }
                    }
                }
                canvas.drawPath(path, p);
            }


            // ALPHA_8 holds one byte per pixel, so the array is indexed like areaIds, and zero
            // bytes are pixels no seam touched.
            ByteBuffer buffer = ByteBuffer.allocate(alphaBitmap.getByteCount());
            alphaBitmap.copyPixelsToBuffer(buffer);
            alphaMask = buffer.array();

            areas = 0;
            for (int i = 0; i < alphaMask.length; i++) {
                // Each unlabeled seam-free pixel starts a new region; ids count up from 1, so a
                // successful attempt uses exactly 1..cols*rows.
                if (alphaMask[i] == 0 && areaIds[i] == 0) {
                    short areaId = (short) (++areas);
                    final int size = floodFill(i % width, i / width, areaId, 0);
                    // A one-pixel pocket is not kept as a piece: setting its mask to 1 turns it
                    // into seam so fillGaps merges it, and decrementing areas lets the next region
                    // reuse the id.
                    if (size == 1) {
                        alphaMask[i] = 1;
                        areaIds[i] = 0;
                        areas--;
                    } else if (size < expectedSize * 0.25f) {
                        areas = 0;
                        System.err.println("areaSize = " + size);
                        break;
                    }
                }
            }

            // On a wrong count the labels are cleared and the stored seed reset to 0, so the next
            // pass draws a new time-seeded layout instead of repeating this one.
            if (areas != cols * rows) {
                Arrays.fill(areaIds, (short) 0); //for found areas
                Settings.setLevelSeed(difficulty, 0);
                System.err.println("Areas = " + areas + " Retry");
                continue;
            }
            break;
        } while (true);

        System.err.println("finish drawing borders " + (System.currentTimeMillis() - start1));
        start1 = System.currentTimeMillis();
        // Must run before buildPieces so seam pixels belong to a piece instead of being left out
        // of every bitmap.
        fillGaps();
        System.err.println("fill alias pictures " + (System.currentTimeMillis() - start1));

        pieces = buildPieces();
        Map<String, GameCell> posMap = new HashMap<>();
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                // Pixel centre of grid cell (c, r); for width 700 and 7 columns, c = 0 gives x 50.
                final int targetX = (int) ((c + 0.5f) * ((float) width / cols));
                final int targetY = (int) ((r + 0.5f) * ((float) height / rows));
                // The area under the cell centre identifies the piece; the small wave amplitude
                // keeps that point inside the cell's own region.
                final short areaId = areaIds[targetY * width + targetX];
                for (GameCell piece : pieces) {
                    if (piece.getCellId() == areaId) {
                        piece.setTargetX(targetX);
                        piece.setTargetY(targetY);

                        piece.setPositionX(c);
                        piece.setPositionY(r);

                        posMap.put(c + "_" + r, piece);
                        // Columns are outer and rows inner, so the top (same column) and left
                        // (previous column) pieces are already in posMap when linked.
                        if (r > 0) {
                            GameCell top = posMap.get(c + "_" + (r - 1));
                            piece.setTopNeighbor(top);
                            top.setBottomNeighbor(piece);
                        }
                        if (c > 0) {
                            GameCell left = posMap.get((c - 1) + "_" + r);
                            piece.setLeftNeighbor(left);
                            left.setRightNeighbor(piece);
                        }
                        break;
                    }
                }
            }
        }

        // The full-image arrays are only needed during generation and are dropped so they can be
        // collected.
        this.pixels = null;
        this.alphaMask = null;
        this.areaIds = null;
        // Shuffling with the same seeded generator makes the starting order reproducible for a
        // stored seed as well.
        Collections.shuffle(pieces, random);
        // The seed is saved only after a successful layout, so the level can be rebuilt
        // identically.
        Settings.setLevelSeed(difficulty, seed);
        System.err.println("total " + (System.currentTimeMillis() - start));
    }

    /**
     * Replaces the straight run between two marker points with a tab bulging up or down: both
     * curves start and end at the endpoints and pass through a peak set off from the midpoint
     * along y.
     */
    private void curveBorderH(Path path, PointF prevPoint, PointF midPoint) {
        float terminalY = (prevPoint.y + midPoint.y) / 2f;
        float ctrlY = (prevPoint.y + midPoint.y) / 2f;
        float terminalX = (prevPoint.x + midPoint.x) / 2f;
        float ctrlX = (prevPoint.x + midPoint.x) / 2f;
        float distance = (float) Math.sqrt(
                (prevPoint.x - midPoint.x) * (prevPoint.x - midPoint.x) +
                        (prevPoint.y - midPoint.y) * (prevPoint.y - midPoint.y)
        );
        float radius = distance * 0.8f;

        // The bulge size is 70% to 110% of radius; with markers 40 px apart, radius is 32 and the
        // offset falls between about 22.4 and 35.2 px.
        float d1 = randomInRange(radius * 0.9f, radius * 0.2f);
        if (random.nextBoolean()) {
            d1 = -d1;
        }
        ctrlY += d1;
        ctrlX = randomInRange(ctrlX, radius * 0.1f);
        // The first cubic rises from prevPoint to the peak approaching from the left, the second
        // descends to midPoint, so the tab has a rounded head about 2*radius wide.
        path.cubicTo(terminalX, terminalY, ctrlX - radius, ctrlY, ctrlX, ctrlY);
        path.cubicTo(ctrlX + radius, ctrlY, terminalX, terminalY, midPoint.x, midPoint.y);
    }

    /**
     * Same tab as curveBorderH rotated a quarter turn: the bulge is along x and the head's control
     * points are spread along y.
     */
    private void curveBorderV(Path path, PointF prevPoint, PointF midPoint) {
        float terminalY = (prevPoint.y + midPoint.y) / 2f;
        float ctrlY = (prevPoint.y + midPoint.y) / 2f;
        float terminalX = (prevPoint.x + midPoint.x) / 2f;
        float ctrlX = (prevPoint.x + midPoint.x) / 2f;

        float distance = (float) Math.sqrt(
                (prevPoint.x - midPoint.x) * (prevPoint.x - midPoint.x) +
                        (prevPoint.y - midPoint.y) * (prevPoint.y - midPoint.y)
        );
        float radius = distance * 0.8f;

        float d1 = randomInRange(radius * 0.9f, radius * 0.2f);
        if (random.nextBoolean()) {
            d1 = -d1;
        }
        ctrlX += d1;
        ctrlY = randomInRange(ctrlY, radius * 0.1f);
        path.cubicTo(terminalX, terminalY, ctrlX, ctrlY - radius, ctrlX, ctrlY);
        path.cubicTo(ctrlX, ctrlY + radius, terminalX, terminalY, midPoint.x, midPoint.y);
    }

    /**
     * Returns a uniform value in [mid - range, mid + range); for mid 10 and range 2 it lies
     * between 8 and 12.
     */
    private float randomInRange(float mid, float range) {
        return mid - range + random.nextFloat() * (range * 2);
    }

    /**
     * Gives each pixel without an area (the seam pixels) the area id
     * of an adjacent pixel, repeating until no more pixels can be assigned
     */
    private void fillGaps() {
        // Assignments are gathered first and applied after the scan, so each pass grows the
        // regions by only one pixel ring and a pixel labeled in this pass does not spread its id
        // within the same pass.
        SparseIntArray gaps = new SparseIntArray();
        for (int i = 0; i < areaIds.length; i++) {
            if (areaIds[i] == 0) {
                final int x = i % width;
                final int y = i / width;

                boolean found = false;
                for (int[] offsets: orthogonalOffsets) {
                    int nx = x + offsets[0];
                    int ny = y + offsets[1];
                    // Neighbours in row 0 or column 0 are not consulted, and neither are those
                    // outside the image.
                    if (nx <= 0 || nx >= width || ny <= 0 || ny >= height) {
                        continue;
                    } else {
                        if (areaIds[ny * width + nx] != 0) {
                            gaps.put(i, areaIds[ny * width + nx]);
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    continue;
                }
                // A diagonal neighbour is used only when no orthogonal one has an area.
                for (int[] offsets: diagonalOffsets) {
                    int nx = x + offsets[0];
                    int ny = y + offsets[1];
                    if (nx <= 0 || nx >= width || ny <= 0 || ny >= height) {
                        continue;
                    } else {
                        if (areaIds[ny * width + nx] != 0) {
                            gaps.put(i, areaIds[ny * width + nx]);
                            break;
                        }
                    }
                }
            }
        }
        if (gaps.size() == 0) {
            return;
        }
        for (int i = 0; i < gaps.size(); i++) {
            int pos = gaps.keyAt(i);
            areaIds[pos] = (short) gaps.get(pos);
        }
        // Each pass labels at least one pixel, so recursion stops once a pass finds nothing to
        // assign.
        fillGaps();
    }
    /**
     * Scanline flood fill over pixels whose mask equals fill, writing areaId into areaIds and
     * returning the number of pixels labeled; a stack of seed points replaces recursion.
     */
    private int floodFill(int startX, int startY, short areaId, int fill) {
        int size = 0;
        Stack<Point> stack = new Stack<>();
        stack.push(new Point(startX, startY));
        while (!stack.isEmpty()) {
            Point p = stack.pop();
            int x1 = p.x;
            int y = p.y;
            // Walks left to the start of the run containing the seed; x1 ends one step past it,
            // hence the increment.
            while (x1 >= 0 && alphaMask[y * width + x1] == fill) {
                x1--;
            }
            x1++;
            boolean spanAbove = false;
            boolean spanBelow = false;
            //проход вправо
            while (x1 < width && alphaMask[y * width + x1] == fill) {
                // Every pixel of the run gets the id, and the pixels above and below are checked
                // as the walk moves right.
                areaIds[y * width + x1] = areaId;
                size++;
                //если на предыдущем шаге цикла сосед сверху оказался границей
                if (!spanAbove && y > 0 && alphaMask[(y - 1) * width + x1] == fill
                        && areaIds[(y - 1) * width + x1] != areaId) { //закрашен?
                    // One seed per contiguous fillable run above (and below); the span flag is
                    // reset when a seam pixel breaks the run so the next run gets its own seed.
                    stack.push(new Point(x1, y - 1));
                    spanAbove = true;
                } else if (spanAbove && y > 0 && alphaMask[(y - 1) * width + x1] != fill) {
                    spanAbove = false;
                }
                if (!spanBelow && y < height - 1 && alphaMask[(y + 1) * width + x1] == fill
                        && areaIds[(y + 1) * width + x1] != areaId) {
                    stack.push(new Point(x1, y + 1));
                    spanBelow = true;
                } else if (spanBelow && y < height - 1 && alphaMask[(y + 1) * width + x1] != fill) {
                    spanBelow = false;
                }
                x1++;
            }
        }
        return size;
    }

    /**
     * Builds a piece bitmap for the inclusive box x1..x2, y1..y2 and copies only pixels of this
     * area.
     */
    private GameCell createPiece(int x1, int x2, int y1, int y2, short areaId) {
        Bitmap bitmap = Bitmap.createBitmap(x2 - x1 + 1, y2 - y1 + 1, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pos = (y1 + y) * width + (x1 + x);
                // Pixels of other areas are left at 0, which is fully transparent.
                if (areaIds[pos] != areaId) {
                    continue;
                }
                // Alpha is 255 minus the mask byte, masked to 0..255: untouched pixels stay
                // opaque, seam pixels fade by their coverage, e.g. mask 0x80 gives alpha 0x7f.
                int color = this.pixels[pos];
                // apply alpha mask
                color = ColorUtils.setAlphaComponent(color, 0xff - (0xff & alphaMask[pos]));
                pixels[x + y * bitmap.getWidth()] = color;
            }
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new GameCell(areaId, x1, y1, bitmap);
    }

    /**
     * Finds each area's bounding box with two scans: per column the set of ids present gives lefts
     * and rights, per row it gives tops and bottoms.
     */
    private List<GameCell> buildPieces() {
        long start = System.currentTimeMillis();
        SparseIntArray lefts = new SparseIntArray();
        SparseIntArray rights = new SparseIntArray();

        SparseIntArray tmp = new SparseIntArray();
        for (int i = 0; i < width; i++) {
            tmp.clear();
            for (int j = 0; j < height; j++)
                tmp.put(areaIds[width * j + i], 1);

            for (int j = 0; j < tmp.size(); j++) {
                int areaId = tmp.keyAt(j);
                // MAX_VALUE marks an unseen id because 0 is a valid column; the first sighting
                // sets the left edge and each later one moves the right edge.
                if (lefts.get(areaId, Integer.MAX_VALUE) == Integer.MAX_VALUE) {
                    lefts.put(areaId, i);
                } else {
                    rights.put(areaId, i);
                }
            }
        }

        SparseIntArray tops = new SparseIntArray();
        SparseIntArray bottoms = new SparseIntArray();

        for (int i = 0; i < height; i++) {
            tmp.clear();
            for (int j = 0; j < width; j++)
                tmp.put(areaIds[width * i + j], 1);

            for (int j = 0; j < tmp.size(); j++) {
                int areaId = tmp.keyAt(j);
                if (tops.get(areaId, Integer.MAX_VALUE) == Integer.MAX_VALUE) {
                    tops.put(areaId, i);
                } else {
                    bottoms.put(areaId, i);
                }
            }
        }

        System.err.println("Searching areas = " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        List<GameCell> result = new ArrayList<>();
        // Ids run from 1 to rows*cols with no gaps, as ensured by the region count check in the
        // constructor.
        for (int cellId = 1; cellId <= rows * cols; cellId++) {
            int x1 = lefts.get(cellId);
            int x2 = rights.get(cellId);
            int y1 = tops.get(cellId);
            int y2 = bottoms.get(cellId);

            result.add(createPiece(x1, x2, y1, y2, (short) cellId));
        }
        System.err.println("Generating cells = " + (System.currentTimeMillis() - start));
        return result;
    }

    /**
     * The pieces come back in shuffled order, each already linked to its grid neighbours.
     */
    public List<GameCell> getPieces() {
        return pieces;
    }

    public int getCols() {
        return cols;
    }

    public int getHeight() {
        return height;
    }

    public Level getLevel() {
        return level;
    }

    public int getRows() {
        return rows;
    }

    public int getWidth() {
        return width;
    }
}
