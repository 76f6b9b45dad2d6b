// Stands in for the image side of the app's server: the AI generation and split services (a bead
// grid read from an uploaded image's own pixels, each cell the nearest palette colour) and the
// image store (PNGs drawn from grids; a plain colour, told apart by name, for avatars, banners,
// group QR codes and products).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class Images {
    /** Pixels a bead takes in a drawn pattern. */
    static final int CELL = 8;
    static final String UNKNOWN = "#BBBBBB";

    private Images() {}

    /** The grid of an image given columns wide (at most its width), or a refusal if it is no image. */
    static List<List<String>> grid(byte[] bytes, int columns, Map<String, String> palette) throws IOException {
        BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) throw new StubServer.ApiError(100001, "not an image");
        int width = image.getWidth(), height = image.getHeight();
        int cols = Math.min(columns, width);
        int rows = Math.max(1, Math.min(256, Math.round((float) height * cols / width)));
        List<List<String>> grid = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            List<String> row = new ArrayList<>();
            for (int c = 0; c < cols; c++) {
                int argb = image.getRGB((2 * c + 1) * width / (2 * cols), (2 * r + 1) * height / (2 * rows));
                row.add((argb >>> 24) < 128 ? "" : nearest(argb, palette));
            }
            grid.add(row);
        }
        return grid;
    }

    static boolean isImage(byte[] bytes) throws IOException {
        return bytes != null && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
    }

    private static String nearest(int rgb, Map<String, String> palette) {
        String best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Map.Entry<String, String> e : palette.entrySet()) {
            int other = Integer.parseInt(e.getValue().substring(1), 16);
            long dr = ((rgb >> 16) & 255) - (other >> 16), dg = ((rgb >> 8) & 255) - ((other >> 8) & 255), db = (rgb & 255) - (other & 255);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = e.getKey();
            }
        }
        return best;
    }

    static byte[] render(List<List<String>> grid, Map<String, String> palette) throws IOException {
        BufferedImage image = new BufferedImage(grid.get(0).size() * CELL, grid.size() * CELL, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int r = 0; r < grid.size(); r++) {
            for (int c = 0; c < grid.get(r).size(); c++) {
                String key = grid.get(r).get(c);
                g.setColor(key.isEmpty() ? Color.WHITE : Color.decode(palette.getOrDefault(key, UNKNOWN)));
                g.fillRect(c * CELL, r * CELL, CELL, CELL);
            }
        }
        return png(image);
    }

    static byte[] solid(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode() * 0x9E3779B9, 360) / 360f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
