// Pictures for the backend stand-in: placeholder PNGs (one plain colour, by path) and PNGs of a short code (image captcha, meal code), drawn with java.awt.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;
import javax.imageio.ImageIO;

final class Images {
    private static final Random RANDOM = new Random();

    private Images() {
    }

    /** A small PNG of one plain colour that the picture's path chooses, so that pictures side by side differ. */
    static byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(img);
    }

    /** A PNG showing the code; noisy = a captcha (tilted coloured letters, lines across). */
    static byte[] code(String text, boolean noisy) {
        int w = 24 * text.length() + 24, h = 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(noisy ? new Color(0xF2F2E6) : Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            Graphics2D c = (Graphics2D) g.create();
            c.translate(12 + 24 * i, 30);
            if (noisy) {
                c.rotate((RANDOM.nextDouble() - 0.5) * 0.6);
                c.setColor(new Color(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150)));
            } else {
                c.setColor(Color.BLACK);
            }
            c.drawString(String.valueOf(text.charAt(i)), 0, 0);
            c.dispose();
        }
        if (noisy) {
            g.setStroke(new BasicStroke(1.5f));
            for (int i = 0; i < 5; i++) {
                g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
                g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
            }
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
